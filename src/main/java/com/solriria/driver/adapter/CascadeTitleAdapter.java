/*
 * Binds each CascadeTitle to a row that shows only its name, using the adapter_cascade_title
 * layout.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.model.CascadeTitle;

import java.util.List;

public class CascadeTitleAdapter extends BaseQuickAdapter<CascadeTitle, BaseViewHolder> {

    public CascadeTitleAdapter(List<CascadeTitle> data) {
        super(R.layout.adapter_cascade_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CascadeTitle item) {
        helper.setText(R.id.name, item.getName());
    }
}
