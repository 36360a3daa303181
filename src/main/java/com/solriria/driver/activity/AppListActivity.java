/*
 * Shows a fixed list of map apps and opens the app-store entry of the one tapped. PACKAGES and
 * NAMES are parallel arrays combined into OpenStop items. The stop name holds the display name and
 * the address holds the package id, which the click handler reads back to build a market URI.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.AppListAdapter;
import com.work.api.open.model.client.OpenStop;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场：地图应用打不开时列出可以安装的地图应用，点一项到应用市场安装
 */
public class AppListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Must keep the same length and order as NAMES, because onInitValue indexes both with the same
     * i.
     */
    private static final String[] PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap",
            "com.tencent.map", "com.google.android.apps.maps"};
    private static final int[] NAMES = {R.string.text_minimap, R.string.text_baidu_map,
            R.string.text_tencent_map, R.string.text_google_map};

    private RecyclerView mRecyclerView;

    @Override
    public View onCustomContentView() {
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return mRecyclerView;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // An optional title arrives under this class's simple name. Without it, the default title
        // stays.
        String category = getIntent().getStringExtra(AppListActivity.class.getSimpleName());
        if (category != null) {
            setTitleName(category);
        }
        List<OpenStop> apps = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            OpenStop app = new OpenStop();
            app.setStopName(getString(NAMES[i]));
            app.setAddress(PACKAGES[i]);
            apps.add(app);
        }
        AppListAdapter adapter = new AppListAdapter(apps);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenStop app = (OpenStop) adapter.getItem(position);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getAddress())));
        } catch (Exception e) {
            ToastUtil.warning(this, R.string.text_map_dialog_error);
        }
    }
}
