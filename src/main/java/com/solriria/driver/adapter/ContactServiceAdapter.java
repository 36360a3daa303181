/*
 * Shows one phone number per row. The call listener is set again on each bind, so a recycled row
 * dials the number it now shows.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.util.PhoneUtils;

import java.util.List;

public class ContactServiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ContactServiceAdapter(List<String> data) {
        super(R.layout.adapter_contact_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.number, item);
        helper.getView(R.id.call).setOnClickListener(v -> PhoneUtils.dial(getContext(), item));
    }
}
