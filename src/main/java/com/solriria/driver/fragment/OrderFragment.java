/*
 * Shows the schedule list for one date in a pull-to-refresh list with load-more turned off. The
 * list loads when the view is created while already visible, on pull-down, and each time the page
 * becomes visible. Responses are told apart by event code: 0 fills the list and, for today's date,
 * stores the first entry's vehicleId; 1 follows a status update from a row button and refreshes; 2
 * opens the map page with one schedule's data. Row buttons reach onChildClick through the adapter.
 */
package com.solriria.driver.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solriria.driver.R;
import com.solriria.driver.activity.AMapActivity;
import com.solriria.driver.adapter.BaseHomeAdapter;
import com.solriria.driver.adapter.OrderAdapter;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BasePullRefreshFragment implements BaseHomeAdapter.OnChildClickListener {

    private ListView mListView;

    private String mDate;
    private OrderAdapter mAdapter;

    /** For the system, which re-creates the page with its arguments. */
    public OrderFragment() {
    }

    /**
     * The date is also kept in the arguments, so a page recreated through the empty constructor
     * can read it back in onInitView.
     */
    public OrderFragment(String date) {
        mDate = date;
        Bundle arguments = new Bundle();
        arguments.putString("date", date);
        setArguments(arguments);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Needs arguments set by the date constructor; without them getArguments returns null and
        // this throws.
        mDate = getArguments().getString("date");
        // The list already exists because customContentView built it during onCreateView, before
        // this hook runs.
        mListView = getListView();
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The pager shows its first page before creating it, so that page loads here.
        if (getUserVisibleHint()) {
            requestGet(Event.getSchedulings(mDate), null);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestGet(Event.getSchedulings(mDate), null);
    }

    @Override
    public View customContentView() {
        //取消加载更多
        setLoad(false);
        // Runs inside onCreateView; the returned wrapper becomes contentView and the shared
        // refresh widget.
        return createRefreshListView();
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        // super first forwards the response and stops the refresh animation, whether or not the
        // request succeeded.
        super.onResult(params);
        if (params.isSuccess()) {
            // Code 0 comes from the two-argument requestGet used for list loads.
            if (params.eventCode == 0) {
                JSONArray data = (JSONArray) params.get("data");
                mAdapter = new OrderAdapter(activity, data);
                mListView.setAdapter(mAdapter);
                mAdapter.setOnChildClickListener(this);
                if (data.length() > 0) {
                    // The date is compared as a yyyy-MM-dd string in the default time zone, so
                    // only today's page stores the first entry's vehicleId.
                    String toDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    if (toDay.equals(mDate)) {
                        String vehicleId = data.getJSONObject(0).getString("vehicleId");
                        SharedManager.putData("vehicleId", vehicleId);
                    }
                }
            } else if (params.eventCode == 1) {
                ToastUtil.show(activity, params.getMsg());
                // Reloads the list so the changed status is shown.
                doPullRefreshing();
            } else if (params.eventCode == 2) {
                JSONObject data = (JSONObject) params.get("data");
                Intent intent = new Intent(activity, AMapActivity.class);
                intent.putExtra("data", data.toString());
                startActivity(intent);
            }
        } else {
            ToastUtil.show(activity, params.getMsg());
        }
    }

    @Override
    public void onChildClick(View... view) {
        View v = view[0];
        // Expects the tag to hold the row's JSONObject; if it has no "id", id stays null and is
        // still sent.
        JSONObject item = (JSONObject) v.getTag();
        String id = null;
        try {
            id = item.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.have:
                showProgressLoading();
                // Event code 1 routes the response to the toast-and-refresh branch of onResult.
                requestGet(Event.updateSchedulingStatus(id, 64), null, 1);
                break;
            case R.id.route:
                showProgressLoading();
                // Event code 2 makes onResult open the map page with the returned schedule.
                requestGet(Event.getSchedulingFromId(id), null, 2);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activity is null before onCreate, so a visibility change that comes earlier is skipped
        // and the load in onInitView covers it.
        if (isVisibleToUser && activity != null) {
            requestGet(Event.getSchedulings(mDate), null);
        }
    }
}
