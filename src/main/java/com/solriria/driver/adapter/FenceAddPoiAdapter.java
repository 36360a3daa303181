/*
 * Lists AMap input tips as rows of adapter_fence_add_poi, each showing the tip's name and
 * district. BaseQuickAdapter calls convert for each bound row.
 */
package com.solriria.driver.adapter;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;

import java.util.List;

public class FenceAddPoiAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public FenceAddPoiAdapter(List<Tip> data) {
        super(R.layout.adapter_fence_add_poi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.district, item.getDistrict());
    }
}
