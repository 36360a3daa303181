/*
 * Edits one row of a table-type custom field. It reads the field from the intent, builds one
 * labelled input per column and pre-fills the inputs from the row chosen by "row_index". On
 * confirm it writes the row back into the full row list, serialises the whole list into the
 * field's value and returns the field to the caller. onInitValue must run first, because it fills
 * mRows and mEditors, and onRightClickListener depends on both.
 */
package com.work.base.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.IntentCompat;

import com.http.network.model.client.OpenCustomize;
import com.http.network.task.ObjectMapperFactory;
import com.pelrono.android.TakePhotoActivity;
import com.solriria.driver.view.MaterialEditTextClear;
import com.work.base.R;
import com.work.base.utils.TableRenderHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格类自定义字段的一行：每列一个输入框；"row_index" 为 -1 时新增一行，否则编辑这一行。
 * 确定后以 RESULT_OK 带回改好的 "customize_data"。
 */
public class SchedulingTableEditorActivity extends TakePhotoActivity {

    /**
     * The field being edited; the same object is updated and sent back, so the caller receives it
     * with its new value.
     */
    private OpenCustomize mCustomize;
    private int mRowIndex;
    /**
     * Holds all rows of the table as raw maps from column key to value. The entire list is written
     * back on save, not just the edited row.
     */
    private List<Map> mRows;
    /**
     * One editor per column, in column order; each editor's tag holds its column key.
     */
    private final List<MaterialEditTextClear> mEditors = new ArrayList<>();

    @Override
    public View onCustomTitleRight(TextView rightTextView) {
        rightTextView.setText(R.string.label_confirm);
        return rightTextView;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mCustomize = IntentCompat.getSerializableExtra(getIntent(), SchedulingTablePreviewActivity.CUSTOMIZE_DATA, OpenCustomize.class);
        // Without the field there is nothing to edit, so the screen closes before any rows or
        // editors are built.
        if (mCustomize == null) {
            finish();
            return;
        }
        setTitleName(mCustomize.getName());
        mRows = TableRenderHelper.getRows(mCustomize);
        // The default of -1 means a new row.
        mRowIndex = getIntent().getIntExtra("row_index", -1);
        // An index out of range is treated like -1: with 3 rows and row_index 5, the inputs start
        // empty and saving appends a fourth row.
        Map row = mRowIndex >= 0 && mRowIndex < mRows.size() ? mRows.get(mRowIndex) : null;
        LinearLayout container = findViewById(R.id.editor_container);
        for (OpenCustomize column : TableRenderHelper.getColumns(mCustomize)) {
            View view = mInflater.inflate(R.layout.scheduling_customize_editor, container, false);
            MaterialEditTextClear editor = view.findViewById(R.id.customize_editor);
            editor.setFloatingLabelText(column.getName());
            editor.setHint(column.getName());
            // The row is looked up by column key, so a column missing from the row starts empty,
            // and a stored number is shown as its text.
            Object value = row == null ? null : row.get(TableRenderHelper.getColumnKey(column));
            editor.setText(value == null ? "" : String.valueOf(value));
            // Tagging the editor with its key lets the save step rebuild the row without keeping a
            // separate list of columns.
            editor.setTag(TableRenderHelper.getColumnKey(column));
            mEditors.add(editor);
            container.addView(view);
        }
    }

    @Override
    public void onRightClickListener(View view) {
        // The new row holds only the current columns in editor order. A key in the old row that
        // matches no column is dropped when the row is replaced, and every value becomes a trimmed
        // string.
        Map<String, String> row = new LinkedHashMap<>();
        for (MaterialEditTextClear editor : mEditors) {
            row.put((String) editor.getTag(), editor.getText() == null ? "" : editor.getText().toString().trim());
        }
        // This uses the same range test as loading, so an edited row replaces its own slot and
        // anything else is appended.
        if (mRowIndex >= 0 && mRowIndex < mRows.size()) {
            mRows.set(mRowIndex, row);
        } else {
            mRows.add(row);
        }
        // Serialises the whole row list into the field's value, so the stored value always
        // reflects every row, including the one just changed.
        mCustomize.setValue(ObjectMapperFactory.getObjectMapper().model2JsonStr(mRows));
        setResult(RESULT_OK, new Intent().putExtra(SchedulingTablePreviewActivity.CUSTOMIZE_DATA, mCustomize));
        finish();
    }
}
