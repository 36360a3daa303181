/*
 * Binds message entries to a row showing type, title, formatted creation time and a read marker.
 */
package com.solriria.driver.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMessage;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<OpenMessage, BaseViewHolder> {

    public MessageAdapter(@Nullable List<OpenMessage> data) {
        super(R.layout.adapter_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMessage item) {
        helper.setText(R.id.title, item.getMsgType());
        helper.setText(R.id.content, item.getTitle());
        // `gmtCreated` is formatted by `DateUtil` as month, day, hour and minute.
        helper.setText(R.id.time, DateUtil.getMM_DD_HH_mm(item.getGmtCreated()));
        // The marker shows only when `getHasRead` returns 1. INVISIBLE, rather than GONE, keeps
        // the row layout from shifting.
        helper.getView(R.id.is_read).setVisibility(item.getHasRead() == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
