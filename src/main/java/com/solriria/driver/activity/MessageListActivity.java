/*
 * Shows the message centre as a paged list, where a tap reads a message and a long press deletes
 * it. Three requests share onResult, told apart by event code: 0 loads a page, 1 marks a message
 * read, and 2 removes one. Between a tap or delete and its answer, the list view's tag holds what
 * the answer needs: the row's JSON for a read, the row index for a delete. Each answer reads
 * whatever the latest request stored there.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.MessageListAdapter;
import com.solriria.driver.dialog.OnOpenItemClick;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.property.DialogSetting;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.SysUtil;
import com.solriria.driver.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BasePullRefreshActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private ListView mListView;
    /**
     * Null until the first page arrives, and again from each pull down until its answer comes
     * back.
     */
    private MessageListAdapter mAdapter;

    private int offset = 0;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = getListView();
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_color)));
        mListView.setDividerHeight(SysUtil.dipToPixel(this, 1));
        getPullToRefreshBase().setBackgroundColor(Color.WHITE);
    }


    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Result code 100 is set before anything loads, so the calling screen gets it however this
        // one closes.
        setResult(100);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        doPullRefreshing();
        setTitleName("消息中心");
    }


    @Override
    public View customContentView() {
        return createRefreshListView();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mAdapter = null;
        offset = 0;
        requestMessage();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Pages are ten rows each; the next one starts after the rows loaded, so a failed page is
        // asked for again, and a removed message skips none.
        offset = mAdapter == null ? 0 : mAdapter.getCount();
        requestMessage();
    }

    private void requestMessage() {
        // Every page request uses event code 0, so onResult routes it to the list branch.
        requestGet(Event.listMessage(offset), null, 0);
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if (params.isSuccess()) {
            if (params.eventCode == 0) {
                JSONArray array = (JSONArray) params.get("data");
                if (mAdapter == null) {
                    mAdapter = new MessageListAdapter(this, array);
                    mListView.setAdapter(mAdapter);
                    // After a first page, paging up stays on even if that page was short; it turns
                    // off only when a later page comes back empty.
                    setMore(getPullToRefreshBase(), true);
                } else {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        mAdapter.addItem(array.getJSONObject(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    setMore(getPullToRefreshBase(), array.length() != 0);
                }
            } else if (params.eventCode == 1) {
                // The tag holds the tapped row's JSON from onItemClick. Setting its hasRead to 2
                // here lets the adapter show the new state without a reload.
                JSONObject itemJson = (JSONObject) mListView.getTag();
                itemJson.put("hasRead", 2);
                mAdapter.notifyDataSetChanged();
                String id = itemJson.getString("id");
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else {
                // The tag holds the row index saved when the delete was chosen, and that row is
                // dropped locally.
                int position = (int) mListView.getTag();
                mAdapter.remove(position);
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // A failed refresh leaves the old rows shown, so their adapter is taken back.
            if (mAdapter == null && mListView.getAdapter() instanceof HeaderViewListAdapter) {
                mAdapter = (MessageListAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            }
            ToastUtil.show(this, params.getMsg());
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        JSONObject itemJson = mAdapter.get(position);
        try {
            int hasRead = itemJson.getInt("hasRead");
            String id = itemJson.getString("id");
            // A hasRead of 1 means the message opens only after the read request succeeds; any
            // other value opens it at once.
            if (hasRead == 1) {
                showProgressLoading();
                mListView.setTag(itemJson);
                requestGet(Event.readMessage(id), null, 1);
            } else {
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int row, long rowId) {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.isShowTitle = true;
        dialogSetting.title = "删除消息";
        dialogSetting.items = new String[]{"删除"};
        // The dialog has a single item, so any tap in it deletes.
        showListDialog(dialogSetting).setOnOpenItemClick(new OnOpenItemClick() {
            @SuppressWarnings("RedundantThrows")
            @Override
            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();
                // row is the long-pressed position, captured when the dialog was opened.
                JSONObject itemJson = mAdapter.get(row);
                try {
                    showProgressLoading();
                    mListView.setTag(row);
                    requestGet(Event.removeMessage(itemJson.getString("id")), null, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
