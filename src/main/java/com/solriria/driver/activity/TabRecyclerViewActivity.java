/*
 * Base screen with a tab strip above a pull-to-refresh list, where a subclass supplies the tab
 * titles and the adapter. onInitView places the list in the container, adds a divider and attaches
 * the adapter with this activity as item click listener. onInitValue then adds one tab per title.
 * The tab callbacks are empty here, so subclasses override them to react to tab changes.
 */
package com.solriria.driver.activity;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;

public abstract class TabRecyclerViewActivity<T extends BaseQuickAdapter> extends BaseActivity
        implements TabLayout.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {

    private TabLayout mTabLayout;
    protected T mAdapter;

    protected abstract String [] tabs();

    protected abstract T newAdapter();

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);
        LinearLayout container = findViewById(R.id.container);
        LinearLayout.LayoutParams layoutParams = getLayoutParams();
        // The list's layout parameters come from getLayoutParams, which subclasses may override;
        // by default it fills the container.
        container.addView(createRefreshRecyclerView(), layoutParams);

        RecyclerView recyclerView = this.getRecyclerView();
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mAdapter = this.newAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String [] tabs = this.tabs();
        for (String tab: tabs) {
            TabLayout.Tab newTab = mTabLayout.newTab();
            newTab.setText(tab);
            mTabLayout.addTab(newTab);
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not reach onTabSelected.
        mTabLayout.addOnTabSelectedListener(this);
    }

    protected TabLayout.Tab getTabSelected(){
        // Returns null when no tab is selected, since the selected position is then -1.
        return mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
    }

    protected LinearLayout.LayoutParams getLayoutParams(){
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_tab_recycler_view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {}

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
