/*
 * Lets the user pick one value from a comma-separated option string, with a search box that
 * narrows the list by substring. setTitle and setNewData must be called before onInitView, since
 * that is where the title text and the adapter are created from them. Picking a row passes the
 * row's text to OnCustomizeClickListener and closes the dialog, while the close icon only
 * dismisses.
 */
package com.solriria.driver.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.CustomizeValueAdapter;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomizeValueDialog extends BaseDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private EditText mSearch;
    private CustomizeValueAdapter mAdapter;

    private String mTitle;
    /**
     * Full option list; filtering never changes it, only the adapter's data.
     */
    private List<String> mData;

    private OnCustomizeClickListener onCustomizeClickListener;

    @Override
    public void onInitView() {
        super.onInitView();
        mSearch = findViewById(R.id.search);
        MaterialMenuView mMaterialCloseMenu = findViewById(R.id.close);
        mMaterialCloseMenu.setState(MaterialMenuDrawable.IconState.X);
        mMaterialCloseMenu.setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(mTitle);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mAdapter = new CustomizeValueAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getDialogContext()).colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        mSearch.addTextChangedListener(this);
    }

    @Override
    public float widthRatio() {
        return 1f;
    }

    public void setNewData(String data) {
        // String.split drops trailing empty parts, so "A,B," gives [A, B], while "A,,B" keeps an
        // empty middle option; spaces around commas are kept.
        this.mData = Arrays.asList(data.split(","));
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setOnCustomizeClickListener(OnCustomizeClickListener onCustomizeClickListener) {
        this.onCustomizeClickListener = onCustomizeClickListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(onCustomizeClickListener != null) {
            // Reads from the adapter rather than mData so the position matches the filtered list
            // currently shown.
            onCustomizeClickListener.onClick(mAdapter.getData().get(position));
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // Whitespace-only input counts as empty and restores the full list.
        if(!TextUtils.isEmpty(keyword)) {
            List<String> temp = new ArrayList<>();
            for (String option : mData) {
                // Case-sensitive substring match: keyword "B" over [A, B, AB] keeps [B, AB].
                if(option.contains(keyword)) {
                    temp.add(option);
                }
            }
            mAdapter.setNewData(temp);
        } else {
            mAdapter.setNewData(mData);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Detaches the watcher on dismissal; any exception here, such as a null search field,
            // is only logged.
            mSearch.removeTextChangedListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public interface OnCustomizeClickListener {
        /**
         * Receives the exact option text, including any spaces left by the split.
         */
        void onClick(String value);
    }
}
