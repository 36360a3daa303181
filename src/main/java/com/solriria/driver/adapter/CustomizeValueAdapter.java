/*
 * Binds each string to a row's name text using the adapter_customize_value layout.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;

import java.util.List;

public class CustomizeValueAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomizeValueAdapter(List<String> data) {
        super(R.layout.adapter_customize_value, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
    }

}
