/*
 * Shows one scheduling task to the driver and lets them complete or edit it. Start-up reads the
 * task id from the launching intent and requests the task; onResult then fills the fixed fields
 * and waypoint rows, and from there fires a fee request and an attachment request, whose replies
 * arrive as further onResult calls. The fee reply carries the custom fields, which addCustomize
 * inflates either into a trailing custom section or directly after a matching fixed row.
 * Completing sends a status update and, on success, finishes with Constants.ReloadCode; an edit
 * that returns that code reloads everything and sets the same code as this screen's result.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.DetailImageAdapter;
import com.solriria.driver.adapter.ListFileAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListFileReq;
import com.work.api.open.model.ListFileResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenFile;
import com.work.api.open.model.client.OpenRoute;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SchedulingTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mLayout1 holds the customer and contact rows and mLayout2 the date, time and stop rows;
     * addCustomize inserts custom rows into both by anchor. mCustomLayout's tag holds the list of
     * views made by the last addCustomize run, so the next run can remove them.
     */
    private LinearLayout mLayout1, mLayout2, mCustomLayout;
    private TextView mCustomerName, mContactsName, mContactsPhone, mStartPoint,
            mEndPoint, mStartDate, mStartTime, mEndDate, mEndTime, mJobFee, mDriverFee, mRemark;
    private RecyclerView mFileView;
    /**
     * Scheduling id taken from the launching intent; it is used for the detail request, the status
     * update and the editor's extra.
     */
    private String mId;
    private View mFileViewLayout, mCustomTitleLayout;
    private LinearLayout mWaysLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLayout1 = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mCustomerName = findViewById(R.id.customer_name);
        mContactsName = findViewById(R.id.contacts_name);
        mContactsPhone = findViewById(R.id.contact_phone);
        mStartPoint = findViewById(R.id.start_point);
        mWaysLayout = findViewById(R.id.ways_layout);
        mEndPoint = findViewById(R.id.end_point);
        mStartDate = findViewById(R.id.s_date);
        mStartTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.e_date);
        mEndTime = findViewById(R.id.e_time);
        mJobFee = findViewById(R.id.job_fee);
        mDriverFee = findViewById(R.id.driver_fee);
        mFileView = findViewById(R.id.file_view);
        mFileViewLayout = findViewById(R.id.file_view_layout);
        mRemark = findViewById(R.id.remark);
        mCustomTitleLayout = findViewById(R.id.custom_title_layout);
        mCustomLayout = findViewById(R.id.custom_layout);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mFileView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.complete).setOnClickListener(this);
        findViewById(R.id.editor).setOnClickListener(this);
        // The extra key is this class's simple name; a missing extra leaves mId null.
        this.mId = getIntent().getStringExtra("SchedulingTaskDetailActivity");
        requestData();
    }

    /**
     * Starts the detail load; the reply comes back to onResult as GetSchedulingFromIdResp, which
     * in turn triggers the fee and attachment requests. Called at start-up and again after an edit
     * returns Constants.ReloadCode.
     */
    private void requestData() {
        showProgressLoading();
        GetSchedulingFromIdReq req = new GetSchedulingFromIdReq();
        req.setSchedulingId(this.mId);
        Solriria.getSession().getSchedulingFromId(req, this, "detail");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.complete) {
            // The status update's reply is matched in onResult by the request type, not the
            // response type, and on success closes this screen with Constants.ReloadCode.
            showProgressLoading(false, false);
            UpdateSchedulingStatusReq req = new UpdateSchedulingStatusReq();
            req.setSchedulingId(this.mId);
            // Status 64 is the value sent when completing; a 1001 failure on this request is
            // handled in onResult by offering an inspection page.
            req.setSchedulingStatus(64);
            Solriria.getSession().updateSchedulingStatus(req, this);
        } else if (id == R.id.editor) {
            Intent intent = new Intent(this, EditorTaskActivity.class);
            intent.putExtra("EditorTaskActivity", this.mId);
            // Request code 0 is not checked in onActivityResult; only the result code matters
            // there.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editor reports a change, the same code is set as this screen's result so it
        // reaches the caller too, and the detail is fetched again, which rebuilds the waypoints,
        // fees, attachments and custom rows.
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    /**
     * Builds one row per custom field in two passes. The first pass (relocation false) removes the
     * rows of the previous run, appends rows without an anchor to mCustomLayout and collects
     * anchored items; the second pass, a recursive call with those items reversed and relocation
     * true, inflates fresh rows and inserts each straight after its anchor row. Every view made in
     * either pass goes into the tag list, including first-pass views for anchored items that are
     * never attached.
     */
    private void addCustomize(List<OpenCustomize> items, boolean relocation) {
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> list = (List<View>) mCustomLayout.getTag();
        List<OpenCustomize> refreshList = null;
        // Only the first pass clears; the second pass keeps adding to the same list object the
        // first pass just filled.
        if (!relocation) {
            refreshList = new ArrayList<>();
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
            } else {
                // Views from the last run may sit in mLayout1, mLayout2 or mCustomLayout, so each
                // is detached from whatever parent it has; first-pass views for anchored items
                // never got a parent, hence the null check.
                for (View view : list) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(view);
                    }
                }
                list.clear();
            }
        }
        for (OpenCustomize item : items) {
            View view;
            int showDriver = item.getShowDriver();
            // Types 7, 9 and 12 get an image strip, with 12 marked as video; every other type is a
            // text row, where type 13 shows the related name instead of the value.
            if (item.getType() != 7 && item.getType() != 9 && item.getType() != 12) {
                view = inflater.inflate(R.layout.scheduling_customize_text, mCustomLayout, false);
                TextView textView = view.findViewById(R.id.value);
                if (item.getType() == 13) {
                    textView.setText(item.getRelName());
                } else {
                    textView.setText(item.getValue());
                }
            } else {
                view = inflater.inflate(R.layout.scheduling_customize_detail_img, mCustomLayout, false);
                String image = item.getImage();
                List<String> imgs = new ArrayList<>();
                // Several images come as one string separated by semicolons, so "a.jpg;b.jpg"
                // gives two entries; without it a non-empty value becomes a single entry, and with
                // neither the strip is empty.
                if (!TextUtils.isEmpty(image)) {
                    String[] split = image.split(";");
                    imgs = new ArrayList<>(Arrays.asList(split));
                } else {
                    String value = item.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        imgs.add(value);
                    }
                }
                DetailImageAdapter adapter = new DetailImageAdapter(imgs);
                adapter.setVideo(item.getType() == 12);
                RecyclerView otherRecyclerView = view.findViewById(R.id.other_recycler_view);
                // Horizontal with reverse layout, so the first image is laid out from the end side
                // of the strip.
                otherRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
                otherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                        .color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                otherRecyclerView.setAdapter(adapter);
            }
            TextView textView = view.findViewById(R.id.name);
            textView.setText(item.getName());
            // Only showDriver 2 is visible; rows with any other value are still built, placed and
            // tracked, just hidden.
            if (showDriver != 2) {
                view.setVisibility(View.GONE);
            }
            // Find the row this item should follow; -1 means append to the custom layout
            int index;
            LinearLayout targetLayout;
            // A null driverPos is switched on as "null", which matches no case: the row is
            // appended.
            switch (String.valueOf(item.getDriverPos())) {
                // The anchor index is the position of the value's parent row inside mLayout1 or
                // mLayout2; contactsPhone and countryNumber share the phone row, and the start and
                // end keys each share their stop row.
                case "contactsPhone":
                case "countryNumber":
                    index = mLayout1.indexOfChild((View) mContactsPhone.getParent());
                    targetLayout = mLayout1;
                    break;
                case "customerName":
                    index = mLayout1.indexOfChild((View) mCustomerName.getParent());
                    targetLayout = mLayout1;
                    break;
                case "contactsName":
                    index = mLayout1.indexOfChild((View) mContactsName.getParent());
                    targetLayout = mLayout1;
                    break;
                case "startDate":
                    index = mLayout2.indexOfChild((View) mStartDate.getParent());
                    targetLayout = mLayout2;
                    break;
                case "startTime":
                    index = mLayout2.indexOfChild((View) mStartTime.getParent());
                    targetLayout = mLayout2;
                    break;
                case "startName":
                case "startStop":
                    index = mLayout2.indexOfChild((View) mStartPoint.getParent());
                    targetLayout = mLayout2;
                    break;
                case "endName":
                case "endStop":
                    index = mLayout2.indexOfChild((View) mEndPoint.getParent());
                    targetLayout = mLayout2;
                    break;
                case "endDate":
                    index = mLayout2.indexOfChild((View) mEndDate.getParent());
                    targetLayout = mLayout2;
                    break;
                case "endTime":
                    index = mLayout2.indexOfChild((View) mEndTime.getParent());
                    targetLayout = mLayout2;
                    break;
                default:
                    index = -1;
                    targetLayout = null;
                    break;
            }
            // If the anchor row is not a direct child of its layout, indexOfChild gives -1 and the
            // row is appended to mCustomLayout like an unanchored one. An anchored item is only
            // queued in the first pass; its first-pass view stays detached, and the second pass
            // inflates a new view and inserts it at index + 1, right after the anchor row.
            if (index == -1) {
                mCustomLayout.addView(view);
            } else {
                if (relocation) {
                    if (targetLayout != null) {
                        targetLayout.addView(view, index + 1);
                    }
                } else {
                    refreshList.add(item);
                }
            }
            list.add(view);
        }
        // Stored so the next first pass can detach these views; the second pass stores the same
        // list again.
        mCustomLayout.setTag(list);

        // Reversing keeps the server order for items sharing an anchor, since each is inserted at
        // the same index + 1: for A then B after customerName at index 0, B goes to 1, then A goes
        // to 1 and pushes B to 2, giving A, B.
        if (!relocation && refreshList != null && !refreshList.isEmpty()) {
            Collections.reverse(refreshList);
            addCustomize(refreshList,true);
        }
    }

    /**
     * Dispatches every network reply for this screen. Branches test the response type, except the
     * status update, which is matched on its request; on failure, code 1001 is acted on only for
     * the status update and any other code shows a warning toast.
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingFromIdResp) {
                // Fixed fields are simply overwritten on each load, so a reload after editing
                // needs no clearing for them.
                OpenScheduling data = ((GetSchedulingFromIdResp) response).getData();
                mCustomerName.setText(data.getCustomerName());
                mContactsName.setText(data.getContactsName());
                mContactsPhone.setText(data.getContactsPhone());
                mStartPoint.setText(data.getStartStop());
                mEndPoint.setText(data.getEndStop());
                mStartDate.setText(data.getStartDate());
                mStartTime.setText(data.getStartTime());
                mEndDate.setText(data.getEndDate());
                mEndTime.setText(data.getEndTime());
                mRemark.setText(data.getDriverMessage());

                // 加载途径点
                OpenRoute route = data.getRouteDetail();
                // Cleared first so a reload does not stack a second copy of the waypoint rows;
                // with no route or no waypoints the section stays empty.
                mWaysLayout.removeAllViews();
                if (route != null) {
                    List<OpenStop> waysPoints = route.getWaysPoints();
                    if (waysPoints != null && !waysPoints.isEmpty()) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        for (OpenStop point : waysPoints) {
                            // 创建默认的试图
                            View itemView = inflater.inflate(R.layout.item_ways_detail, mWaysLayout, false);
                            TextView address = itemView.findViewById(R.id.ways_address);
                            TextView dateTime = itemView.findViewById(R.id.ways_date_time);
                            TextView remark = itemView.findViewById(R.id.ways_remark);

                            address.setText(point.getAddress());
                            // 设置时间
                            String date = point.getArrDate();
                            String time = point.getArrTime();
                            if (TextUtils.isEmpty(date) && TextUtils.isEmpty(time)) {
                                dateTime.setVisibility(View.GONE);
                            } else {
                                dateTime.setVisibility(View.VISIBLE);
                                // Date and time are joined with a space and trimmed, so an empty
                                // date with time "08:30" gives " 08:30", then "08:30".
                                String formattedDateTime = (date + " " + time).trim();
                                dateTime.setText(formattedDateTime);
                            }

                            // 设置 备注
                            String arrRemark = point.getArrRemark();
                            if (TextUtils.isEmpty(arrRemark)) {
                                remark.setVisibility(View.GONE);
                            } else {
                                remark.setVisibility(View.VISIBLE);
                                remark.setText(arrRemark);
                            }

                            mWaysLayout.addView(itemView);
                        }
                    }
                }

                // 获取金额
                ComputeFeeReq computeFeeReq = new ComputeFeeReq();
                // Both follow-up requests use the id from the loaded task rather than mId, and are
                // sent only after a successful detail load.
                computeFeeReq.setId(data.getId());
                Solriria.getSession().computeFee(computeFeeReq, this);

                // 获取任务附件
                ListFileReq listFileReq = new ListFileReq();
                listFileReq.setId(data.getId());
                listFileReq.setTableName("scheduling");
                Solriria.getSession().listFile(listFileReq, this);
            } else if (response instanceof ListFileResp) {
                List<OpenFile> data = ((ListFileResp) response).getData();
                // An empty list hides the whole attachment section; otherwise the files are listed
                // read-only.
                if (!data.isEmpty()) {
                    mFileViewLayout.setVisibility(View.VISIBLE);
                    mFileView.setAdapter(new ListFileAdapter(data, this).setReadonly(true));
                } else {
                    mFileViewLayout.setVisibility(View.GONE);
                }
            } else if (request instanceof UpdateSchedulingStatusReq) {
                // A successful completion closes this screen with Constants.ReloadCode as its
                // result.
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof ComputeFeeResp) {
                OpenScheduling openScheduling = ((ComputeFeeResp) response).getData();
                mJobFee.setText(openScheduling.getJobFee());
                mDriverFee.setText(openScheduling.getDriverFee());
                // 添加自定义
                List<OpenCustomize> customize = openScheduling.getOpenExtend().getCustomize();
                addCustomize(customize, false);
                // The section and its title show only when mCustomLayout holds at least one child;
                // rows inserted next to fixed rows in mLayout1 or mLayout2 don't count.
                mCustomLayout.setVisibility(mCustomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                mCustomTitleLayout.setVisibility(mCustomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            BaseResp baseResp = (BaseResp) response;
            int code = baseResp.getCode();
            // Code 1001 on the status update opens a dialog with the server message; confirming
            // opens a web page whose address is a string resource formatted with 2 and the
            // scheduling id, the resource chosen by SolririaApplication.isCarOA(). For any other
            // request a 1001 shows nothing.
            if (code == 1001) {
                if (request instanceof UpdateSchedulingStatusReq) {
                    new ConfirmDialog()
                            .setContent(baseResp.getMessage())
                            .setConfirmTextResId(R.string.label_go_check)
                            .setOnConfirmListener((dialog) -> {
                                String url = getString( SolririaApplication.isCarOA() ? R.string.user_inspection_add_caroa : R.string.user_inspection_add, 2,
                                        ((UpdateSchedulingStatusReq) request).getSchedulingId());

                                WebHighActivity.startWebView(this, url);
                            })
                            .show(this.getSupportFragmentManager(), "inspection_add");
                }
            } else {
                // Every failure code other than 1001 shows the response message as a warning.
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }
}
