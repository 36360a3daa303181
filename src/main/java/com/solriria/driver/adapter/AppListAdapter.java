/*
 * Binds each OpenStop to a sticky list row, showing the stop name above its address.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenStop;

import java.util.List;

public class AppListAdapter extends StickyRecyclerAdapter<OpenStop> {

    public AppListAdapter(List<OpenStop> data) {
        super(R.layout.adapter_app_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        helper.setText(R.id.name, item.getStopName());
        helper.setText(R.id.sub_name, item.getAddress());
    }

}
