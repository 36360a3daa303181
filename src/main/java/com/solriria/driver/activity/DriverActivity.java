/*
 * Shows drivers in a searchable, paged sticky list. requestListData sends the keyword with the
 * base class's length and offset. onResult passes each page's items, a more-pages flag and the
 * total back to the base class.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;

import com.solriria.driver.R;
import com.solriria.driver.adapter.DriverAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListDriverReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.ToastUtil;

import java.util.List;

public class DriverActivity extends StickyRecyclerActivity<OpenDriver, DriverAdapter> {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.text_select_driver_more);
    }

    @Override
    protected void requestListData(String key) {
        super.requestListData(key);
        ListDriverReq model = new ListDriverReq();
        // An empty keyword is left off the request instead of being sent empty.
        if (!TextUtils.isEmpty(key)) {
            model.setKeyword(key);
        }
        model.setLength(getLength());
        model.setOffset(getOffset());
        Solriria.getSession().listDriver(model, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Replies of other types pass through without changing the list.
            if (response instanceof ListDriverResp) {
                final OpenDriver data = ((ListDriverResp) response).getData();
                final List<OpenDriver> list = data.getItems();
                setNewData(data.getItems());
                // More pages are assumed while any rows come back, so paging ends only after a
                // page returns none.
                setMore(!list.isEmpty());
                updateCount(data.getTotal());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected DriverAdapter getAdapter() {
        return new DriverAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.heji_siji;
    }

    @Override
    protected int getLength() {
        // Page size sent with each request; the offset comes from the base class.
        return 100;
    }

    @Override
    protected int getResCount() {
        return R.string.text_driver_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_driver_search;
    }

}
