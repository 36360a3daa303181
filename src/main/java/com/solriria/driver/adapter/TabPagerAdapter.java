/*
 * Supplies a fixed list of BaseFragment pages and their titles to the pager. Before returning a
 * fragment or its title, it hands that fragment the activity stored by setActivity.
 */
package com.solriria.driver.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    private BaseActivity activity;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * The activity is attached on each lookup, so call setActivity before the pager first asks for
     * pages; otherwise each fragment gets null.
     */
    @Override
    public BaseFragment getItem(int position) {
        fragments.get(position).setActivity(activity);
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setActivity(BaseActivity a) {
        activity = a;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        fragments.get(position).setActivity(activity);
        return fragments.get(position).getTitle();
    }
}
