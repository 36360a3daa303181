/*
 * Lets the user walk down a tree of options and returns the chosen path as one string. mTitles
 * holds one entry per level: earlier entries carry the chosen name, the last one carries the
 * prompt text, and each keeps the options of its level. choose either adds a level for a choice
 * with children or ends with the joined names, and backTo trims the list to a tapped level.
 * setName and setExtend must run before the view is built, since onInitView reads them.
 */
package com.solriria.driver.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.task.ObjectMapperFactory;
import com.solriria.driver.R;
import com.solriria.driver.adapter.CascadeAdapter;
import com.solriria.driver.adapter.CascadeTitleAdapter;
import com.solriria.driver.model.CascadeTitle;
import com.work.api.open.model.client.OpenCombineCombo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a value of a cascade field level by level from the field's extend JSON (a list of options,
 * each with its children). The levels chosen so far stand in a row of titles; tapping one goes
 * back to that level. A choice without children ends it: the names of the path, joined by "/",
 * go to the listener.
 */
public class CascadeDialog extends BaseDialog {

    private String mName;
    private List<OpenCombineCombo> mCombos;
    private OnSelectListener mOnSelectListener;
    /**
     * Never empty once the view is built; its last entry is the level whose options the list
     * shows.
     */
    private List<CascadeTitle> mTitles;

    private CascadeAdapter mAdapter;
    private CascadeTitleAdapter mTitleAdapter;

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.title)).setText(mName);

        RecyclerView titleView = findViewById(R.id.title_recycler);
        titleView.setLayoutManager(new LinearLayoutManager(getDialogContext(), LinearLayoutManager.HORIZONTAL, false));
        // Kept while the dialog is kept, so it opens again on the levels chosen before.
        if (mTitles == null) {
            mTitles = new ArrayList<>();
            mTitles.add(new CascadeTitle(getString(R.string.text_cascade_select), mCombos, 0));
        }
        mTitleAdapter = new CascadeTitleAdapter(mTitles);
        mTitleAdapter.setOnItemClickListener((adapter, view, position) -> backTo(position));
        titleView.setAdapter(mTitleAdapter);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        // The list starts on the deepest level, which is the top level on a first open.
        mAdapter = new CascadeAdapter(mTitles.get(mTitles.size() - 1).getCombineCombos());
        mAdapter.setOnItemClickListener((adapter, view, position) -> choose(mAdapter.getItem(position)));
        recyclerView.setAdapter(mAdapter);
    }

    private void choose(OpenCombineCombo combo) {
        int level = mTitles.size() - 1;
        // The current level's title turns into the chosen name, and its option list is kept so
        // backTo can show it again.
        mTitles.set(level, new CascadeTitle(combo.getName(), mTitles.get(level).getCombineCombos(), level));
        if (combo.getChildren() != null && combo.getChildren().size() > 0) {
            // A choice with children opens a new prompt level one deeper, and the list switches to
            // the children.
            mTitles.add(new CascadeTitle(getString(R.string.text_cascade_select), combo.getChildren(), level + 1));
            mTitleAdapter.notifyDataSetChanged();
            mAdapter.setNewData(combo.getChildren());
            return;
        }
        // A choice with no children ends the walk. For example, choosing A, then its leaf child B,
        // gives titles A and B and the value A/B.
        List<String> path = new ArrayList<>();
        for (CascadeTitle title : mTitles) {
            path.add(title.getName());
        }
        dismiss();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(TextUtils.join("/", path));
        }
    }

    private void backTo(int level) {
        List<OpenCombineCombo> combos = mTitles.get(level).getCombineCombos();
        // Removes the tapped level and all deeper ones, then puts that level back as a prompt with
        // the same options. For example, titles A, B, prompt with level 0 tapped leave one prompt
        // over the top options.
        mTitles.subList(level, mTitles.size()).clear();
        mTitles.add(new CascadeTitle(getString(R.string.text_cascade_select), combos, level));
        mTitleAdapter.notifyDataSetChanged();
        mAdapter.setNewData(combos);
    }

    public CascadeDialog setName(String name) {
        mName = name;
        return this;
    }

    /**
     * Unreadable JSON leaves no options.
     */
    public CascadeDialog setExtend(String extend) {
        try {
            mCombos = ObjectMapperFactory.getObjectMapper().json2List(extend, OpenCombineCombo.class);
        } catch (Exception e) {
            mCombos = null;
        }
        return this;
    }

    public CascadeDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public interface OnSelectListener {
        void onSelect(String value);
    }
}
