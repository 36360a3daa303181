/*
 * Drives SchedulingTablePreviewActivity with a type 14 OpenCustomize parsed from JSON: two columns
 * (goods, qty), two rows, and a row limit passed in. Rows are read from table_container, where
 * child 0 is the header and child r is data row r. Clicks go to views found by position in
 * fixed_action_container or by their shown text. The edit test chains the preview, the editor it
 * starts and the result passed back by hand, and customize_data carries the field in both
 * directions.
 */
package com.work.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.IntentCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.http.network.model.client.OpenCustomize;
import com.http.network.task.ObjectMapperFactory;
import com.work.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview of a table-type field (type 14): its rows shown, a row edited through
 * SchedulingTableEditorActivity and the edited field handed back; the row limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTablePreviewActivityTest {

    private static SchedulingTablePreviewActivity launch(int maxRows) throws Exception {
        // extend and value are JSON strings nested inside the JSON, hence the double escaping.
        // extend holds tableMaxRows and the column ids and names, and value holds the rows keyed
        // by column id.
        OpenCustomize customize = ObjectMapperFactory.getObjectMapper().json2Model("{\"id\":\"t1\",\"name\":\"装货明细\",\"type\":14,"
                + "\"extend\":\"{\\\"tableMaxRows\\\":" + maxRows + ",\\\"tableColumns\\\":[{\\\"id\\\":\\\"goods\\\",\\\"name\\\":\\\"货物\\\"},{\\\"id\\\":\\\"qty\\\",\\\"name\\\":\\\"数量\\\"}]}\","
                + "\"value\":\"[{\\\"goods\\\":\\\"钢材\\\",\\\"qty\\\":\\\"2\\\"},{\\\"goods\\\":\\\"木材\\\",\\\"qty\\\":\\\"5\\\"}]\"}", OpenCustomize.class);
        Intent intent = new Intent().putExtra("customize_data", customize).putExtra("is_read_only", false);
        return Robolectric.buildActivity(SchedulingTablePreviewActivity.class, intent).setup().get();
    }

    private static String cell(Activity activity, int row, int column) {
        LinearLayout table = activity.findViewById(R.id.table_container);
        // Row 0 is the header, so cell(0, 1) is 数量 and cell(2, 0) is the second data row's goods.
        // Each cell is a TextView at its column index.
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * when none does. It is used to press the editor's 确定 button without knowing its id.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsRowsAndHandsBackTheEditedRow() throws Exception {
        SchedulingTablePreviewActivity preview = launch(3);
        assertEquals("装货明细", ((TextView) preview.findViewById(R.id.tv_float_title)).getText().toString());
        // The count covers data rows only, not the header.
        assertEquals("共 2 行", ((TextView) preview.findViewById(R.id.tv_row_count_label)).getText().toString());
        assertEquals("数量", cell(preview, 0, 1));
        assertEquals("木材", cell(preview, 2, 0));

        // edit the second row: the editor opens on it
        LinearLayout actions = preview.findViewById(R.id.fixed_action_container);
        ((ViewGroup) actions.getChildAt(2)).getChildAt(0).performClick();
        // Child 2 of the action column lines up with table row 2, the second data row. Its first
        // child is the edit action, which must start the editor for a result.
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(SchedulingTableEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        SchedulingTableEditorActivity editor = Robolectric.buildActivity(SchedulingTableEditorActivity.class, started.intent).setup().get();
        LinearLayout fields = editor.findViewById(R.id.editor_container);
        // Child 1 of the editor's fields is the qty column, filled with 5 from the 木材 row.
        EditText qty = fields.getChildAt(1).findViewById(R.id.customize_editor);
        assertEquals("5", qty.getText().toString());
        qty.setText("6");
        findText(editor.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Robolectric does not carry results between activities by itself, so the editor's code
        // and intent are handed to the preview with the original request intent.
        shadowOf(preview).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("6", cell(preview, 2, 1));
        // Finishing the preview hands back RESULT_OK with the whole value rewritten as JSON, the
        // first row untouched and qty 6 in the second.
        preview.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        OpenCustomize result = IntentCompat.getSerializableExtra(shadowOf(preview).getResultIntent(), "customize_data", OpenCustomize.class);
        assertEquals("[{\"goods\":\"钢材\",\"qty\":\"2\"},{\"goods\":\"木材\",\"qty\":\"6\"}]", result.getValue());
    }

    @Test
    public void fitsTheTableBesideASideNavigationBar() throws Exception {
        SchedulingTablePreviewActivity preview = launch(3);
        // A 60 px right inset stands in for a navigation bar on the side, which the table must
        // keep clear of through its padding.
        ViewCompat.dispatchApplyWindowInsets(preview.getWindow().getDecorView(), new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 60, 0)).build());
        // the two columns share the width left inside the new paddings (at least 100dp each)
        LinearLayout table = preview.findViewById(R.id.table_container);
        // With made-up numbers: a 320 px screen at density 1 with paddings of 0 and 60 leaves 260
        // px. Half of that is 130, which is above 100, so each cell is 130 px wide.
        int width = preview.getResources().getDisplayMetrics().widthPixels - table.getPaddingLeft() - table.getPaddingRight();
        int cell = ((ViewGroup) table.getChildAt(0)).getChildAt(0).getLayoutParams().width;
        assertEquals(Math.max((int) (100 * preview.getResources().getDisplayMetrics().density), width / 2), cell);
    }

    @Test
    public void addsRowsUpToTheLimitOnly() throws Exception {
        SchedulingTablePreviewActivity preview = launch(2);
        // With 2 rows and a limit of 2, the label reads count/limit; a click shows a toast and
        // starts no editor.
        assertEquals("添加 (2/2)", ((TextView) preview.findViewById(R.id.tv_add_row_label)).getText().toString());
        preview.findViewById(R.id.ll_add_row).performClick();
        assertNull(shadowOf(preview).getNextStartedActivityForResult());
        assertEquals("最多 2 行", ShadowToast.getTextOfLatestToast());

        // a limit of 0 is no limit: a new row (-1) goes to the editor
        SchedulingTablePreviewActivity unlimited = launch(0);
        // Without a limit the label shows the count alone.
        assertEquals("添加 (2)", ((TextView) unlimited.findViewById(R.id.tv_add_row_label)).getText().toString());
        unlimited.findViewById(R.id.ll_add_row).performClick();
        // getIntExtra falls back to 0 here, so reading -1 proves the extra was set to mark a new
        // row.
        assertEquals(-1, shadowOf(unlimited).getNextStartedActivityForResult().intent.getIntExtra("row_index", 0));
    }
}
