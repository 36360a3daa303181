/*
 * Lists stops in a sticky-header list, labelling each row with its manufacturer name when present
 * and with the stop name otherwise.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenStop;

import java.util.List;

public class ListStopAdapter extends StickyRecyclerAdapter<OpenStop> {

    public ListStopAdapter(List<OpenStop> data) {
        super(R.layout.adapter_list_stop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        // A null manufacturer name and an empty one both fall back to the stop name.
        if (!TextUtils.isEmpty(item.getManufactorName())) {
            helper.setText(R.id.name, item.getManufactorName());
        } else {
            helper.setText(R.id.name, item.getStopName());
        }
    }

}
