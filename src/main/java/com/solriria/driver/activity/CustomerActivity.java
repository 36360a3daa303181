/*
 * Lists one customer's contacts in a searchable, paged sticky list. requestListData builds a
 * contacts request from the search keyword, the customer id and optional name passed in the
 * launching intent, and the base class's page length and offset. onResult drops a reply whose
 * keyword no longer matches the search box; otherwise it hands the page, the more-pages flag and
 * the total to the base class.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;

import com.solriria.driver.R;
import com.solriria.driver.adapter.CustomerAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.ToastUtil;

import java.util.List;

public class CustomerActivity extends StickyRecyclerActivity<OpenContacts, CustomerAdapter> {
    /**
     * Intent extra keys read by requestListData; the caller puts the customer id under the first
     * and an optional name under the second.
     */
    private static final String CUSTOMER_ID = "customerId";
    private static final String CUSTOMER_NAME = "customerName";

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_contacts_select);
    }

    @Override
    protected void requestListData(String key) {
        super.requestListData(key);
        showProgressLoading(false, null, 0, false);
        ListContactsReq model = new ListContactsReq();
        // An empty keyword is left unset instead of being sent as an empty string; the customer
        // name below is treated the same way.
        if (!TextUtils.isEmpty(key)) {
            model.setKeyword(key);
        }
        final String customerName = getIntent().getStringExtra(CUSTOMER_NAME);
        if (!TextUtils.isEmpty(customerName)) {
            model.setCustomerName(customerName);
        }
        // The id is sent as read, even when the extra is absent.
        model.setCustomerId(getIntent().getStringExtra(CUSTOMER_ID));
        model.setLength(getLength());
        model.setOffset(getOffset());
        Solriria.getSession().listContacts(model, this);
    }

    @Override
    protected CustomerAdapter getAdapter() {
        return new CustomerAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListContactsResp && request instanceof ListContactsReq) {
                final String searchKey = mSearch.getText().toString();
                final String key = ((ListContactsReq) request).getKeyword();
                // Stale reply check: if the box now holds "ab" but the reply was for "a", the list
                // is cleared and the reply ignored. An empty box accepts any reply.
                if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(key)) {
                    clearData();
                    return;
                }
                final OpenContacts data = ((ListContactsResp) response).getData();
                final List<OpenContacts> list = data.getItems();
                setNewData(list);
                // More pages are assumed while a page returns any rows, so paging stops only after
                // an empty page.
                setMore(!list.isEmpty());
                updateCount(data.getTotal());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheguan;
    }

    @Override
    protected int getLength() {
        // Page size sent as the length of every request; the offset comes from the base class.
        return 100;
    }

    @Override
    protected int getResCount() {
        return R.string.text_customer_people_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_customer_search;
    }

}
