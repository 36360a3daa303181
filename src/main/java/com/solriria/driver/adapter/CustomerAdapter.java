/*
 * Binds each OpenContacts to a sticky row with the contact name, a phone line built from country
 * number and phone, and an optional customer name. Visibility is set in every branch, because a
 * recycled row may keep the state of its previous item.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenContacts;

import java.util.List;

public class CustomerAdapter extends StickyRecyclerAdapter<OpenContacts> {

    public CustomerAdapter(List<OpenContacts> data) {
        super(R.layout.adapter_customer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenContacts item) {
        super.convert(helper, item);
        TextView mPhone = helper.getView(R.id.phone);
        // The phone line is always shown, even when the phone is empty.
        mPhone.setVisibility(View.VISIBLE);
        helper.setText(R.id.contacts_name, item.getContactsName());
        String phone = item.getPhone();
        mPhone.setText(getContext().getString(R.string.label_phone_label_code, item.getCountryNumber(), phone));
        String customerName = item.getCustomerName();
        // An empty or null customer name hides its view; any other value is shown.
        if (TextUtils.isEmpty(customerName)) {
            helper.getView(R.id.customer_name).setVisibility(View.GONE);

        } else {
            helper.getView(R.id.customer_name).setVisibility(View.VISIBLE);
            helper.setText(R.id.customer_name, customerName);
        }
    }

}
