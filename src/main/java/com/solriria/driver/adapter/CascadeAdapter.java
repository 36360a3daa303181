/*
 * Binds each combo item to a row with its name. The more indicator shows only when the item has at
 * least one child; null or empty children hide it.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenCombineCombo;

import java.util.List;

public class CascadeAdapter extends BaseQuickAdapter<OpenCombineCombo, BaseViewHolder> {

    public CascadeAdapter(List<OpenCombineCombo> data) {
        super(R.layout.adapter_cascade, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCombineCombo item) {
        helper.setText(R.id.name, item.getName());
        helper.setVisible(R.id.more, item.getChildren() != null && item.getChildren().size() > 0);
    }
}
