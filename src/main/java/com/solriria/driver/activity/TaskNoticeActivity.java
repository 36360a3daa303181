package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solriria.driver.R;
import com.solriria.driver.adapter.BaseHomeAdapter;
import com.solriria.driver.adapter.TaskNoticeAdapter;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.SysUtil;
import com.solriria.driver.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists schedule notices and lets the driver view a route or accept or refuse a schedule.
 */
public class TaskNoticeActivity extends BasePullRefreshActivity implements BaseHomeAdapter.OnChildClickListener {
    private TaskNoticeAdapter mAdapter;
    private ListView mListView;
    private boolean isMainSource;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Not null only because customContentView built a list container before this runs.
        mListView = getListView();
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        getPullToRefreshBase().setBackgroundColor(getResources().getColor(R.color.color_f0eff5));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Decides in finish whether to return a count to the caller or to open MainActivity.
        isMainSource = getIntent().getBooleanExtra("isMainSource", false);

        // Starts the first load through a programmatic pull, which reaches onPullDownToRefresh and
        // sends request 0.
        doPullRefreshing();

        ImageView right = new ImageView(this);
        right.setImageResource(R.mipmap.icon_profile);
        int width = SysUtil.dipToPixel(this, 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        right.setLayoutParams(layoutParams);
        customViewRight(right);

        setTitleName("任务通知");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestGet(Event.getSchedulings(), null, 0);
    }

    @Override
    public View customContentView() {
        // Must come before createRefreshListView, because the load flag is read at creation. This
        // turns off scroll loading.
        setLoad(false);
        return createRefreshListView();
    }

    @Override
    public void onResult(RequestParams requestParams) throws Exception {
        // Event codes: 0 loads the list, 1 is a status change followed by a reload, 2 returns one
        // schedule for the map screen.
        super.onResult(requestParams);
        if(requestParams.isSuccess()) {
            if(requestParams.eventCode == 0) {
                JSONArray data = (JSONArray) requestParams.get("data");
                // A new adapter replaces the old one on every reload.
                mAdapter = new TaskNoticeAdapter(this, data);
                mListView.setAdapter(mAdapter);
                mAdapter.setOnChildClickListener(this);
            } else if(requestParams.eventCode == 1) {
                ToastUtil.show(this, requestParams.getMsg());
                doPullRefreshing();
            } else if(requestParams.eventCode == 2) {
                JSONObject data = (JSONObject) requestParams.get("data");
                Intent intent = new Intent(this, AMapActivity.class);
                intent.putExtra("data", data.toString());
                startActivity(intent);
            }
        } else {
            ToastUtil.show(this, requestParams.getMsg());
        }
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        startActivityForResult(new Intent(this, UserInfoActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK arrives from UserInfoActivity after logout, and this screen closes too.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            // past this screen's finish, which would replace the result or open MainActivity
            super.finish();
        }
    }

    @Override
    public void onChildClick(View... views) {
        View view = views[0];
        // Each row's tag must be its schedule JSONObject. If "id" is missing, scheduleId stays
        // null and is still sent.
        JSONObject jsonObject = (JSONObject) view.getTag();
        String scheduleId = null;
        try {
            scheduleId = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.route:
                showProgressLoading();
                requestGet(Event.getSchedulingFromId(scheduleId), null, 2);
                break;
            case R.id.refused:
                showProgressLoading();
                // The refusal and the status update both use event 1, so a successful response
                // reloads the list.
                requestGet(Event.rejectScheduling(scheduleId), null, 1);
                break;
            case R.id.have:
                showProgressLoading();
                requestGet(Event.updateSchedulingStatus(scheduleId, 8), null, 1);
                break;
        }
    }

    @Override
    public void finish() {
        // In the main-source case this replaces any result set earlier (a logout's RESULT_OK
        // closes the screen without coming here).
        if(isMainSource){
            Intent result = new Intent();
            // the list may not have loaded yet
            result.putExtra("number", mAdapter == null ? 0 : mAdapter.getCount());
            setResult(1, result);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

}
