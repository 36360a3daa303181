/*
 * Pages through the user's messages twenty at a time with pull-to-refresh and opens
 * MessageDetailActivity for a tapped message, first marking it read on the server when needed.
 * Pull-down resets mOffset to zero and pull-up advances it, both through requestData. onResult
 * uses mOffset to choose between replacing and appending rows, and uses the page size to decide
 * whether more can be loaded. A successful read reply updates the row in place before the detail
 * page opens.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.MessageAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 消息中心：分页的消息列表，未读的点开时先设为已读，再打开详情。
 * 带 "id" 打开时（旧的消息列表）直接打开这条消息的详情。
 */
public class MessageActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * This is the page size, and also the test for whether another page may exist.
     */
    private static final int LENGTH = 20;
    private MessageAdapter mAdapter;
    /**
     * Offset of the page last requested; requestData sends it, and onResult reads it to decide
     * between replace and append.
     */
    private int mOffset = 0;

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new MessageAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            openDetail(id);
            // The list page closes itself, so when an id extra is given the list is never loaded.
            finish();
            return;
        }
        // This goes through the pull-down path, which resets the offset to zero before the first
        // request.
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mOffset = 0;
        setMore(true);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The offset is advanced before the request, e.g. 0, then 20, then 40 for the third page.
        mOffset += LENGTH;
        requestData();
    }

    private void requestData() {
        ListMessageReq req = new ListMessageReq();
        req.setOffset(mOffset);
        req.setLength(LENGTH);
        Solriria.getSession().listMessage(req, this);
    }

    private void openDetail(String id) {
        startActivity(new Intent(this, MessageDetailActivity.class).putExtra(MessageDetailActivity.class.getSimpleName(), id));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenMessage item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // 1 未读
        if (item.getHasRead() == 1) {
            showProgressLoading();
            ReadMessageReq req = new ReadMessageReq();
            req.setId(item.getId());
            // The item is passed along with the request so that onResult can update this same row
            // once the server confirms.
            Solriria.getSession().readMessages(req, this, item);
        } else {
            openDetail(item.getId());
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListMessageResp) {
                List<OpenMessage> data = ((ListMessageResp) response).getData();
                // At offset 0 the page replaces the list, so a pull-down drops the old rows; later
                // pages are appended.
                if (mOffset == 0) {
                    mAdapter.setNewData(data);
                } else {
                    mAdapter.addData(data);
                }
                // A full page of 20 allows another pull-up, while a page of 19 stops paging. If
                // the last page has exactly 20 rows, one more request is sent, and its empty reply
                // then stops paging.
                setMore(data.size() == LENGTH);
            } else if (request instanceof ReadMessageReq) {
                OpenMessage item = (OpenMessage) response.getPositionParams(0);
                // 2 marks the message as read, the opposite of the unread value 1 that onItemClick
                // tests.
                item.setHasRead(2);
                mAdapter.notifyDataSetChanged();
                openDetail(item.getId());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
