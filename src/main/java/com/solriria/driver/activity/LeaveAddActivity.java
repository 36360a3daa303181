/*
 * Form that creates a leave application or, when started with an "ApplyForDetailActivity" id
 * extra, loads that leave through getLeaveFromId and fills the fields for editing. Leave type and
 * approvers are picked in other activities and come back through onActivityResult. A workflow user
 * list fetched at start can instead fix the approvers and hide the picker. On submit, addLeave
 * validates the fields, then uploads attached non-http images one per pass through OSSHelper,
 * calling itself again after each successful upload. Only when no upload is pending does it send
 * AddLeaveReq; a successful add sets ReloadCode and finishes.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseManagerAdapter;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.GalleryImageFactory;
import com.solriria.driver.factory.OSSHelper;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.AddLeaveReq;
import com.work.api.open.model.GetLeaveFromIdReq;
import com.work.api.open.model.GetLeaveFromIdResp;
import com.work.api.open.model.GetWorkflowUserReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenLeave;
import com.work.api.open.model.client.OpenManager;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAddActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    //申请类型
    private static final int LEAVE_TYPE = 1;

    // 审批
    private static final int MANAGER = 3;

    //其他最大图片张数
    private static final int MAX_OTHER_IMG = 5;

    /**
     * Shows the leave type name as text and keeps the type id in its tag; addLeave reads only the
     * tag.
     */
    private EditText mLeaveType;
    private MaterialEditTextClear mStartDate;
    private MaterialEditTextClear mEndDate;
    private EditText mDay;
    private EditText mReason;
    private RecyclerView mOtherRecyclerView;
    private ExpenseManagerAdapter mAdapter;
    private RecyclerView mManagerView;
    private View mEmptyApproval;
    private View mAddManager;
    private CalendarDialog mStartCalendar;
    private CalendarDialog mEndCalendar;
    /**
     * Created on the first upload and reused for later ones.
     */
    private OSSHelper mOSSHelper;
    /**
     * Image list captured from the gallery adapter when submit is tapped. Its PhotoInfo paths are
     * overwritten in place after each upload, so later passes of addLeave see the new paths.
     */
    private List<PhotoInfo> mOthers;
    /**
     * Id of the leave being edited, empty for a new one. It is sent as the request id and decides
     * whether submit asks for confirmation.
     */
    private String mId;
    private EditText mSTime;
    private EditText mETime;
    /**
     * Both time pickers are built on first use and then reused.
     */
    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLeaveType = findViewById(R.id.leave_type);
        mStartDate = findViewById(R.id.start_date);
        mSTime = findViewById(R.id.s_time);

        mEndDate = findViewById(R.id.end_date);
        mETime = findViewById(R.id.e_time);

        mDay = findViewById(R.id.day);
        mReason = findViewById(R.id.reason);
        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mManagerView = findViewById(R.id.approval_view);
        mEmptyApproval = findViewById(R.id.empty_approval);
        mAddManager = findViewById(R.id.add_manager);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        //审批
        mManagerView.setLayoutManager(new LinearLayoutManager(this));
        mManagerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mManagerView.setAdapter(mAdapter);
        mLeaveType.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mAddManager.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // reverseLayout is true, so the horizontal image row is laid out from the end rather than
        // the start.
        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        // The submit handler and the edit load cast this adapter to OtherImageAdapter, so the
        // factory must return that type or those casts throw ClassCastException.
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));
        mStartDate.setAlwaysCleanBtn(false);
        mEndDate.setAlwaysCleanBtn(false);

        // Both dates default to today. Loading an existing leave overwrites them.
        mStartDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mEndDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));

        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);

        GetWorkflowUserReq workflowReq = new GetWorkflowUserReq();
        // Type 4 is the same value sent with AddLeaveReq here and CancelApprovalReq in the detail
        // screen.
        workflowReq.setType(4);
        Solriria.getSession().getWorkflowUserList(workflowReq, this);

        // This key is set by the editor menu item in LeaveDetailActivity.
        mId = getIntent().getStringExtra("ApplyForDetailActivity");
        if (!TextUtils.isEmpty(mId)) {
            // The progress indicator is shown only for the edit load; the workflow request above
            // runs without it.
            showProgressLoading();
            GetLeaveFromIdReq leaveReq = new GetLeaveFromIdReq();
            leaveReq.setId(mId);
            Solriria.getSession().getLeaveFromId(leaveReq, this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leave_type) {
            startActivityForResult(new Intent(this, LeaveTypeActivity.class), LEAVE_TYPE);
        } else if (id == R.id.start_date) {
            if (mStartCalendar == null) {
                mStartCalendar = CalendarDialog.newInstance(this, false);
                mStartCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int dayOfMonth) {
                        super.onSelectDate(year, month, dayOfMonth);
                        mStartCalendar.dismiss();
                        // month is incremented by one before formatting, so the listener's month
                        // is treated as zero-based; for example, year 2020, month 0 and day 5 are
                        // formatted from 2020, 1, 5.
                        mStartDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth));
                    }
                });
            }
            mStartCalendar.show(getSupportFragmentManager(), "start_date");
        } else if (id == R.id.s_time) {
            if (mStartTimePicker == null) {
                // Only the hour and minute columns of the picker are enabled. The chosen time is
                // written to the field through DateUtil.getHHmm.
                mStartTimePicker = new TimePickerBuilder(this, (date, v1) -> mSTime.setText(DateUtil.getHHmm(date.getTime())))
                        .setTitleText(getString(R.string.label_s_time))
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary)).build();
            }
            KeyboardUtils.hideSoftInput(this);
            mStartTimePicker.show();
        } else if (id == R.id.end_date) {
            if (mEndCalendar == null) {
                mEndCalendar = CalendarDialog.newInstance(this, false);
                mEndCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int dayOfMonth) {
                        super.onSelectDate(year, month, dayOfMonth);
                        mEndCalendar.dismiss();
                        mEndDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth));
                    }
                });
            }
            mEndCalendar.show(getSupportFragmentManager(), "end_date");
        } else if (id == R.id.e_time) {
            if (mEndTimePicker == null) {
                mEndTimePicker = new TimePickerBuilder(this, (date, v1) -> mETime.setText(DateUtil.getHHmm(date.getTime())))
                        .setTitleText(getString(R.string.label_e_time))
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary)).build();
            }
            KeyboardUtils.hideSoftInput(this);
            mEndTimePicker.show();
        } else if (id == R.id.add_manager) {
            //审批人
            List<OpenManager> data = mAdapter.getData();
            // Passes the current approvers, or null when there are none, under request code
            // MANAGER; the chosen list returns in onActivityResult.
            ExpenseManagerActivity.launcherManager(this, 16384, data.isEmpty() ? null : data, MANAGER);
        } else if (id == R.id.submit) {
            //提交
            OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
            if (adapter != null) {
                mOthers = adapter.getImageDataList();
            }
            addLeave();
        }
    }

    private void addLeave() {
        // The tag is set either by the type picker result or by the edit load. Without it, the
        // hint text is shown as the error and nothing is sent.
        String leaveTypeId = (String) mLeaveType.getTag();
        if (TextUtils.isEmpty(leaveTypeId)) {
            ToastUtil.error(this, mLeaveType.getHint().toString().trim());
            return;
        }
        // Dates are not checked here because they always start with today's value.
        String startDate = mStartDate.getText().toString();
        String endDate = mEndDate.getText().toString();
        String days = mDay.getText().toString().trim();
        if (TextUtils.isEmpty(days)) {
            ToastUtil.error(this, mDay.getHint().toString().trim());
            return;
        }
        String reason = mReason.getText().toString().trim();
        List<OpenManager> data = mAdapter.getData();
        // At least one approver is required, whether chosen by the user or supplied by the
        // workflow list.
        if (data.isEmpty()) {
            ToastUtil.error(this, R.string.toast_select_manager_empty);
            return;
        }
        // Five slots match MAX_OTHER_IMG and take the first five images in list order; slots
        // without an image stay empty strings. For example, two images fill pic1 and pic2, and
        // pic3 to pic5 stay "".
        String pic1 = "";
        String pic2 = "";
        String pic3 = "";
        String pic4 = "";
        String pic5 = "";
        if (mOthers != null && !mOthers.isEmpty()) {
            pic1 = mOthers.get(0).getPhotoPath();
            if (mOthers.size() > 1) {
                pic2 = mOthers.get(1).getPhotoPath();
            }
            if (mOthers.size() > 2) {
                pic3 = mOthers.get(2).getPhotoPath();
            }
            if (mOthers.size() > 3) {
                pic4 = mOthers.get(3).getPhotoPath();
            }
            if (mOthers.size() > 4) {
                pic5 = mOthers.get(4).getPhotoPath();
            }
        }
        //上传图片
        if (!TextUtils.isEmpty(pic1) && !pic1.startsWith("http")) {
            onUploadImage(mOthers.get(0));
            return;
        }
        if (!TextUtils.isEmpty(pic2) && !pic2.startsWith("http")) {
            onUploadImage(mOthers.get(1));
            return;
        }
        if (!TextUtils.isEmpty(pic3) && !pic3.startsWith("http")) {
            onUploadImage(mOthers.get(2));
            return;
        }
        if (!TextUtils.isEmpty(pic4) && !pic4.startsWith("http")) {
            onUploadImage(mOthers.get(3));
            return;
        }
        if (!TextUtils.isEmpty(pic5) && !pic5.startsWith("http")) {
            onUploadImage(mOthers.get(4));
            return;
        }

        AddLeaveReq req = new AddLeaveReq();
        req.setLeaveTypeId(leaveTypeId);
        req.setStartDate(startDate);
        // Start and end times are sent as they stand and may be empty, since no time choice is
        // enforced.
        req.setStartTime(mSTime.getText().toString());
        req.setEndTime(mETime.getText().toString().trim());
        req.setEndDate(endDate);
        req.setDays(days);
        req.setPic1(pic1);
        req.setPic2(pic2);
        req.setPic3(pic3);
        req.setPic4(pic4);
        req.setPic5(pic5);
        req.setReason(reason);

        // Builds extend as {"approval":[{"managerId":…,"name":…},…]} in adapter order. A
        // JSONException is only printed, and whatever was built is still sent.
        JSONObject extend = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (OpenManager datum : data) {
                JSONObject manager = new JSONObject();
                manager.put("managerId", datum.getId());
                manager.put("name", datum.getNickname());
                array.put(manager);
            }
            extend.put("approval", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setExtend(extend.toString());
        req.setType(4);
        req.setId(mId);
        // A new leave is sent at once; an edited one is sent only after the user confirms the
        // resubmit dialog.
        if (TextUtils.isEmpty(mId)) {
            showProgressLoading(false, false);
            Solriria.getSession().addLeave(req, this);
        } else {
            new ConfirmDialog().setContent(R.string.text_approval_resubmit).setOnConfirmListener(v -> {
                showProgressLoading(false, false);
                Solriria.getSession().addLeave(req, this);
            }).show(getSupportFragmentManager(), "resubmit");
        }
    }

    private void onUploadImage(PhotoInfo photoInfo) {
        // The listener is replaced on every call, so only the callback for the photo being
        // uploaded now is live.
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String requestFileName, String fileUrl) {
                if (photoInfo != null) {
                    photoInfo.setPhotoPath(requestFileName);
                }
                // Re-entering addLeave repeats validation and moves on to the next local image or
                // to the final request.
                addLeave();
            }

            @Override
            public void onError(String msg) {
                // On failure the chain stops. Tapping submit again restarts it from the first
                // image that is still local.
                ToastUtil.error(LeaveAddActivity.this, getString(R.string.toast_file_upload_error) + ">" + msg);
            }
        });
        String photoPath = photoInfo.getPhotoPath();
        mOSSHelper.asyncPut(photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent is ignored, and resultCode is not checked, so any returned intent with a
        // matching request code is applied.
        if (intent != null) {
            if (requestCode == LEAVE_TYPE) {
                // The type picker returns an OpenExpense under the "ExpenseTypeActivity" key; its
                // name is displayed and its id goes into the tag that addLeave validates.
                OpenExpense openExpense = (OpenExpense) intent.getSerializableExtra("ExpenseTypeActivity");
                mLeaveType.setText(openExpense.getTypeName());
                mLeaveType.setTag(openExpense.getId());
            } else if (requestCode == MANAGER) {
                List<OpenManager> openManagers = (List<OpenManager>) intent.getSerializableExtra("ExpenseManagerActivity");
                // The returned list replaces the approvers, and the empty placeholder follows
                // whether the list is null or empty.
                mAdapter.setNewData(openManagers);

                if (openManagers == null || openManagers.size() == 0) {
                    mEmptyApproval.setVisibility(View.VISIBLE);
                } else {
                    mEmptyApproval.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The add result is matched by request type; the other branches match on response
            // type.
            if (request instanceof AddLeaveReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof ListManagerResp) {
                List<OpenManager> data = ((ListManagerResp) response).getData();
                // When the workflow list has approvers, they are fixed: deletion is turned off and
                // the add button hidden. The early return leaves the picker available only when
                // the list is null or empty.
                if (data != null && data.size() > 0) {
                    mAdapter.setDelete(false);
                    mAdapter.setNewData(data);

                    //显示审批
                    mAddManager.setVisibility(View.GONE);
                    mEmptyApproval.setVisibility(View.GONE);
                    return;
                }
            } else if (response instanceof GetLeaveFromIdResp) {
                OpenLeave data = ((GetLeaveFromIdResp) response).getData();
                // The type id goes into the tag as well as the name, so resubmitting passes
                // addLeave's type check.
                mLeaveType.setText(data.getLeaveTypeName());
                mLeaveType.setTag(data.getLeaveTypeId());
                mStartDate.setText(data.getStartDate());
                mSTime.setText(data.getStartTime());
                mEndDate.setText(data.getEndDate());
                mETime.setText(data.getEndTime());
                mDay.setText(data.getDays());
                //图片
                String pic1 = data.getPic1();
                String pic2 = data.getPic2();
                String pic3 = data.getPic3();
                String pic4 = data.getPic4();
                String pic5 = data.getPic5();
                // Only non-empty saved pictures are added, keeping the pic1 to pic5 order.
                List<PhotoInfo> resultList = new ArrayList<>();
                if (!TextUtils.isEmpty(pic1)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(pic1);
                    resultList.add(photoInfo);
                }
                if (!TextUtils.isEmpty(pic2)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(pic2);
                    resultList.add(photoInfo);
                }
                if (!TextUtils.isEmpty(pic3)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(pic3);
                    resultList.add(photoInfo);
                }
                if (!TextUtils.isEmpty(pic4)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(pic4);
                    resultList.add(photoInfo);
                }
                if (!TextUtils.isEmpty(pic5)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(pic5);
                    resultList.add(photoInfo);
                }
                // A blank PhotoInfo goes to index 0 when fewer than five pictures exist; for
                // example, three saved pictures give [blank, pic1, pic2, pic3], and five give no
                // blank.
                if (resultList.size() < MAX_OTHER_IMG) {
                    resultList.add(0, new PhotoInfo());
                }
                OtherImageAdapter otherImageAdapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                otherImageAdapter.setNewData(resultList);
                mReason.setText(data.getReason());
            }

        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Recomputes the empty placeholder from the adapter's current list on every approver row
        // click.
        List<OpenManager> data = mAdapter.getData();
        mEmptyApproval.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
