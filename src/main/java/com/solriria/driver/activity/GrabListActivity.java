/*
 * Lists items open for grabbing and lets the driver grab one. Requests are told apart by event
 * code: 0 loads the whole list into a fresh TaskNoticeAdapter on each pull down, and 1 grabs the
 * row whose accept button was tapped. After a successful grab the list reloads, or the screen
 * closes if the adapter held no more than one row.
 */
package com.solriria.driver.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.BaseHomeAdapter;
import com.solriria.driver.adapter.TaskNoticeAdapter;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabListActivity extends BasePullRefreshActivity implements BaseHomeAdapter.OnChildClickListener {


    private ListView mListView;

    private TaskNoticeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = getListView();
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("抢单");
        doPullRefreshing();
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestGet(Event.listGrab(), null, 0);
    }


    @Override
    public View customContentView() {
        // Paging up is off, and each pull down fetches the whole list in one request.
        setLoad(false);
        return createRefreshListView();
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if (params.isSuccess()) {
            if (params.eventCode == 0) {
                JSONArray array = (JSONArray) params.get("data");

                // A new adapter replaces the old one on every load, so the click listener is set
                // again each time.
                mAdapter = new TaskNoticeAdapter(this, array) {
                    @Override
                    public void onBindData(int position, View v, ViewGroup group) throws Exception {
                        super.onBindData(position, v, group);
                        // a grab row is only grabbed: no route, no refusal
                        obtainView(R.id.route).setVisibility(View.GONE);
                        obtainView(R.id.refused).setVisibility(View.GONE);
                    }
                };
                mAdapter.setOnChildClickListener(this);
                mListView.setAdapter(mAdapter);

            } else if (params.eventCode == 1) {
                ToastUtil.show(this, params.getMsg());

                // The count is taken before any reload: with 3 rows the list is fetched again, and
                // with one row, the one just grabbed, the screen closes.
                if (mAdapter.getCount() > 1) {
                    doPullRefreshing();
                } else {
                    finish();
                }
            }
        } else if (params.eventCode == 1) {
            ToastUtil.show(this, params.getMsg());
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onChildClick(View... view) {
        // the rows are dispatch notices: only their accept button grabs
        if (view[0].getId() != R.id.have) return;
        // The button's tag holds its row's JSON, and that row's id is sent with the grab request.
        JSONObject tag = (JSONObject) view[0].getTag();
        try {
            String id = tag.getString("id");
            showProgressLoading();
            requestGet(Event.grabScheduling(id), null, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
