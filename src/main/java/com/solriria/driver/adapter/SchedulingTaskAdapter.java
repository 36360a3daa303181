/*
 * Fills each scheduling task row of a RecyclerView with contact, customer, dates, route, fees, the
 * driver message and extra custom fields, then chooses action buttons from the scheduling status,
 * the started flag, the scheduling type and cargo mode. Confirmed actions send status updates,
 * contact notices or a start request through the Solriria session, with progress and results
 * handled by the host fragment. Other taps open the edit or detail screens, web pages, map
 * navigation or the phone dialer, or insert a calendar event with a reminder. setCargo and
 * setCanEditFinishScheduling are read during binding, and getScheduling returns the row whose scan
 * button was tapped last.
 */
package com.solriria.driver.adapter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.EditorTaskActivity;
import com.solriria.driver.activity.ScanQRCodeActivity;
import com.solriria.driver.activity.SchedulingTaskDetailActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.utils.MapsUtils;
import com.solriria.driver.utils.SplitUtil;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.SharedUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

/**
 * Rows are bound one item at a time by the base adapter's convert callback, and every click
 * handler is attached there.
 */
public class SchedulingTaskAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {
    /**
     * Request code that scanGoods passes to ScanQRCodeActivity.start, so the fragment can match
     * the scan result and then call getScheduling.
     */
    public static final int SCAN_CODE = 0x0001;
    public static final int SCAN_CODE_CUSTOM = 0x0002;
    public static final int SIGN_CODE = 0x0003;
    /**
     * Marker token added to driver messages as one extra clickable span. nextInt(10000) gives 0 to
     * 9999, so the value is between 10000 and 19999: a five-digit string chosen once per process.
     * The span click handler compares tags against it to tell the "notify all contacts" link apart
     * from real phone numbers.
     */
    static final String ALL_NOTICE_CONTACTS = String.valueOf(new Random().nextInt(10000) + 10000);
    /**
     * When true, rows whose status is not 8, 16 or 32 still get an edit button. Set through
     * setCanEditFinishScheduling.
     */
    private boolean isCanEditFinishScheduling;
    /**
     * Switches convert, onCompleteTask and updateSchedulingStatus to the cargo flow: other labels,
     * buttons driven by taskStatus instead of schedulingStatus, and the driver task status
     * endpoint.
     */
    protected boolean isCargo;
    BaseFragment mFragment;
    private final LayoutInflater mInflater;
    /**
     * Item whose scan button was tapped last. It stays null until a scan click, and getScheduling
     * reads it back.
     */
    private OpenScheduling mScheduling;
    public SchedulingTaskAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(R.layout.adapter_scheduling_task, data);
        mFragment = fragment;
        // Inflater from the host activity, used to build one view per extension field in convert.
        mInflater = LayoutInflater.from(fragment.mActivity);
    }

    /**
     * Rows are recycled, so every optional block sets both VISIBLE and GONE and replaces or clears
     * its listeners. A branch that only showed a view would leave state from an earlier item in
     * this row. The cargo block at the end runs last and overrides labels and buttons set by the
     * status switch.
     */
    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {

        helper.setText(R.id.contacts_name, item.getContactsName());
        helper.setText(R.id.customer_name, item.getCustomerName());
        //订单类型
        View typeLayout = helper.getView(R.id.type_layout);
        TextView orderType = helper.getView(R.id.order_type);
        // An empty or null order type hides its whole block rather than showing a blank label.
        if (TextUtils.isEmpty(item.getOrderType())) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            orderType.setText(item.getOrderType());
        }
        //车牌号
        View plateNoLayout = helper.getView(R.id.plate_no_layout);
        TextView plateNo = helper.getView(R.id.plate_no);
        if (TextUtils.isEmpty(item.getPlateNo())) {
            plateNoLayout.setVisibility(View.GONE);
        } else {
            plateNoLayout.setVisibility(View.VISIBLE);
            plateNo.setText(item.getPlateNo());
        }
        //车牌号和订单类型都为空
        View typePlateNoLayout = helper.getView(R.id.type_plate_no_layout);
        // The shared row is hidden only when both values are empty. For example, type "A" with an
        // empty plate keeps the row and hides only the plate part.
        if (TextUtils.isEmpty(item.getOrderType()) && TextUtils.isEmpty(item.getPlateNo())) {
            typePlateNoLayout.setVisibility(View.GONE);
        } else {
            typePlateNoLayout.setVisibility(View.VISIBLE);
        }
        //司机名称
        View driverNameLayout = helper.getView(R.id.driver_name_layout);
        // The driver name block follows the same rule: it is shown only when the names are
        // non-empty.
        if (TextUtils.isEmpty(item.getDriverNames())) {
            driverNameLayout.setVisibility(View.GONE);
        } else {
            driverNameLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.driver_name, item.getDriverNames());
        }
        //途经点
        List<OpenStop> waysPoints = null;
        RecyclerView mWaysView = helper.getView(R.id.ways_view);
        if (item.getRouteDetail() != null) {
            // A recycled row may already own an adapter. In that case only the data is swapped
            // with setNewData, and the layout manager and touch forwarding are installed just once
            // per row view.
            SchedulingWaysAdapter mAdapter = (SchedulingWaysAdapter) mWaysView.getAdapter();
            waysPoints = item.getRouteDetail().getWaysPoints();
            if (mAdapter == null) {
                mWaysView.setLayoutManager(new LinearLayoutManager(getContext()));
                mWaysView.setAdapter(new SchedulingWaysAdapter(waysPoints));
                // Touches on the nested list are passed to the row's own onTouchEvent, so a tap on
                // the waypoints still reaches the row.
                mWaysView.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            } else {
                mAdapter.setNewData(waysPoints);
            }
            mWaysView.setVisibility(View.VISIBLE);
        } else {
            mWaysView.setVisibility(View.GONE);
        }
        //服务日期
        String date = DateUtil.getMM_dd(item.getStartDate()) + " " + item.getStartTime()
                + " 至 " + DateUtil.getMM_dd(item.getEndDate()) + " " + item.getEndTime();
        // The text is start month-day from DateUtil.getMM_dd plus start time, the separator 至,
        // then end month-day and end time. The separator is drawn in color_999999 by
        // StringUtils.getTextHighlight.
        helper.setText(R.id.date,
                StringUtils.getTextHighlight(date, "至",
                        ContextCompat.getColor(getContext(), R.color.color_999999)));
        //起始点
        helper.setText(R.id.start_point, item.getStartStop());
        helper.setText(R.id.end_point, item.getEndStop());
        //任务金额
        View customerFeeLayout = helper.getView(R.id.customer_fee_layout);
        TextView customerFee = helper.getView(R.id.customer_fee);
        // An empty job fee hides its row. The visibility set here is read back by the fee block
        // check.
        if (TextUtils.isEmpty(item.getJobFee())) {
            customerFeeLayout.setVisibility(View.GONE);
        } else {
            customerFeeLayout.setVisibility(View.VISIBLE);
            customerFee.setText(item.getJobFee());
        }
        //司机费用
        View driverFeeLayout = helper.getView(R.id.driver_fee_layout);
        TextView driverFee = helper.getView(R.id.driver_fee);
        // The driver fee row follows the same rule as the job fee row above.
        if (TextUtils.isEmpty(item.getDriverFee())) {
            driverFeeLayout.setVisibility(View.GONE);
        } else {
            driverFee.setText(item.getDriverFee());
            driverFeeLayout.setVisibility(View.VISIBLE);
        }
        //费用信息，两项都不显示时隐藏
        View feeLayout = helper.getView(R.id.fee_layout);
        // Reads the visibility just set by the two fee checks, so those checks must run first. The
        // block is hidden only when both rows are hidden.
        if (customerFeeLayout.getVisibility() != View.VISIBLE && driverFeeLayout.getVisibility() != View.VISIBLE) {
            feeLayout.setVisibility(View.GONE);
        } else {
            feeLayout.setVisibility(View.VISIBLE);
        }
        //司机留言
        View remarkLayout = helper.getView(R.id.remark_layout);
        TextView remark = helper.getView(R.id.remark);
        // The status is read once and reused for the driver message and for the phone extension
        // fields.
        int schedulingStatus = item.getSchedulingStatus();
        if (TextUtils.isEmpty(item.getDriverMessage())) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            // showDriverMessage uses the status to decide whether phone numbers in the message
            // become tappable links.
            showDriverMessage(item, remark, item.getDriverMessage(), schedulingStatus);
        }
        //操作按钮
        //特别提醒
        TextView mobileNotice = helper.getView(R.id.mobile_notice);
        TextView btnL = helper.getView(R.id.btn_l);
        TextView btnC = helper.getView(R.id.btn_c);
        TextView btnR = helper.getView(R.id.btn_r);

        TextView btn_passenger = helper.getView(R.id.btn_passenger);
        View alreadyTask = helper.getView(R.id.already_task);
        TextView mileage = helper.getView(R.id.mileage);
        // Mileage and all three buttons are reset before the status switch, because a recycled row
        // may still show buttons from an item in another status. Each case then shows only what it
        // needs.
        mileage.setVisibility(View.VISIBLE);
        btnL.setVisibility(View.GONE);
        btnC.setVisibility(View.GONE);
        btnR.setVisibility(View.GONE);
        // Type 1 rows get a passenger record button. Further down, their menus are reduced to
        // calling the contact instead of offering notices.
        if(item.getSchedulingType() == 1){
            btn_passenger.setVisibility(View.VISIBLE);
            btn_passenger.setOnClickListener(v->{
                startPassengerRecord(item);
            });
        }else {
            btn_passenger.setVisibility(View.GONE);
        }
        //已完成的任务
        alreadyTask.setVisibility(View.GONE);
        // Stays null for statuses other than 8, 16 and 32. Only a non-null array wires the notice
        // menu after the switch.
        String[] actions = null;
        int code = item.getSchedulingStatus();
        // A started value of 0 adds the "start travel" option to the menu in every active status.
        int start = item.getStarted();
        // Statuses 8, 16 and 32 share complete on the left and edit on the right, and differ in
        // the centre button and the menu. For example, status 16 with started 0 gives the menu
        // [start travel, call], and with started 1 just [call]. Any other status goes to the
        // default branch.
        switch (code) {
            case 8:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                // In status 8 the centre button notifies the customer, but only for rows whose
                // type is not 1.
                if(item.getSchedulingType() != 1){
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_notice_customer);
                    btnC.setOnClickListener(v -> onNoticeCustomer(item));
                }

                if (start == 0) {
                    actions = new String[]{getContext().getString(R.string.label_btn_notice_customer),
                            getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    actions = new String[]{getContext().getString(R.string.label_btn_notice_customer),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            case 16:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                // The centre "start travel" button appears only for rows whose type is not 1 and
                // whose started flag is not 1.
                if(item.getSchedulingType() != 1 && item.getStarted() != 1){
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_start_travel);
                    btnC.setOnClickListener(v-> startScheduling(item));
                }
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                if (start == 0) {
                    actions = new String[]{getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    actions = new String[]{getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            // Status 32 matches status 16, except that its menu also offers the "started point"
            // notice.
            case 32:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                if(item.getSchedulingType() != 1 && item.getStarted() != 1){
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_start_travel);
                    btnC.setOnClickListener(v-> startScheduling(item));
                }
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                if (start == 0) {
                    actions = new String[]{getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    actions = new String[]{getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            // Any other status is shown as done. The contact phone is plain text with its click
            // listener cleared, so an old menu from this recycled view is dropped. Mileage shows
            // "0" when empty, and edit appears only when isCanEditFinishScheduling is set.
            default:
                alreadyTask.setVisibility(View.VISIBLE);
                mobileNotice.setOnClickListener(null);
                mobileNotice.setText(item.getContactsPhone());
                mobileNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                String miles = TextUtils.isEmpty(item.getMileage()) ? "0" : item.getMileage();
                mileage.setText(getContext().getString(R.string.text_mileage, miles));
                if (isCanEditFinishScheduling) {
                    btnR.setVisibility(View.VISIBLE);
                    btnR.setText(R.string.label_btn_editor);
                    onEditorTask(btnR, item);
                }
                break;
        }
        //特别提醒
        if (actions != null) {
            // For type 1 rows the menu is replaced by a single call entry, whatever the
            // status-specific actions were.
            mobileNotice.setText(R.string.label_task_click_notice);
            onClickNotice(mobileNotice, item.getSchedulingType() == 1 ?
                    new String[]{getContext().getString(R.string.label_btn_call_phone)} :
                    actions, item);
        }
        LinearLayout extendView = helper.getView(R.id.extend_view);
        // Extension views are rebuilt on every bind. removeAllViews drops the children added for
        // the item this row showed before.
        extendView.removeAllViews();
        OpenExtend openExtend = item.getOpenExtend();
        if (openExtend != null) {
            List<OpenCustomize> customizeList = openExtend.getCustomize();
            for (OpenCustomize customize : customizeList) {
                int showDriver = customize.getShowDriver();
                String value = customize.getValue();
                // Only fields with showDriver equal to 2 are shown. All other fields are skipped.
                if (showDriver == 2) {
                    //此为显示层级
                    View extendItemView = null;
                    // Types 7, 9 and 12 become a horizontal strip of media, and type 12 is flagged
                    // as video for DetailImageAdapter. A field with neither value nor image adds
                    // no view.
                    if (customize.getType() == 7 || customize.getType() == 9 || customize.getType() == 12) {
                        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(customize.getImage())) {
                            extendItemView = null;
                        } else {
                            extendItemView = mInflater.inflate(R.layout.extend_item_img_array, extendView, false);
                            String image = customize.getImage();
                            List<String> imageList = new ArrayList<>();
                            // A non-empty image string takes precedence and is split on ";". For
                            // example, "a.jpg;b.jpg" gives two entries. Otherwise the single value
                            // is used.
                            if (!TextUtils.isEmpty(image)) {
                                String[] imageArrays = image.split(";");
                                imageList = new ArrayList<>(Arrays.asList(imageArrays));
                            } else {
                                if (!TextUtils.isEmpty(value)) {
                                    imageList.add(value);
                                }
                            }
                            DetailImageAdapter imageAdapter =
                                    new DetailImageAdapter(R.layout.adapter_detail_image_item, imageList)
                                            .setVideo(customize.getType() == 12);
                            RecyclerView mRecyclerView = extendItemView.findViewById(R.id.other_recycler_view);
                            LinearLayoutManager mImageLayout = new LinearLayoutManager(getContext());
                            mImageLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
                            // Reverse layout on a horizontal manager lays the entries out starting
                            // from the end edge.
                            mImageLayout.setReverseLayout(true);
                            mRecyclerView.setLayoutManager(mImageLayout);
                            // The strip is freshly inflated on each bind, so the decoration is
                            // added once per list. Color 0 makes the 10dp gap between entries
                            // transparent.
                            mRecyclerView.addItemDecoration(
                                    new VerticalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.dp_10).build()
                            );
                            mRecyclerView.setAdapter(imageAdapter);
                        }

                    } else {
                        // All other types show one text view, and only when the value is
                        // non-empty. Type 13 displays getRelName instead of the stored value.
                        if (!TextUtils.isEmpty(value)) {
                            extendItemView = mInflater.inflate(R.layout.extend_item_text, extendView, false);
                            TextView name = extendItemView.findViewById(R.id.value);
                            if (customize.getType() == 13) {//员工字段显示员工名称而不是id
                                name.setText(customize.getRelName());
                            } else {
                                name.setText(customize.getValue());
                            }
                            // For type 8 the number itself is not shown: the text becomes a tap
                            // prompt. The real number and the field id go to setPhoneClick.
                            if (customize.getType() == 8) {
                                //电话颜色
                                name.setTextColor(ContextCompat.getColor(getContext(), R.color.color_44A2FF));
                                // Statuses 8, 16 and 32 get the notice prompt, which leads to a
                                // menu. Other statuses get the call prompt, which dials directly.
                                if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                                    name.setText(getContext().getString(R.string.label_task_click_notice));
                                } else {
                                    name.setText(getContext().getString(R.string.label_task_click_call));
                                }
                                setPhoneClick(name, item.getId(), schedulingStatus, customize.getValue(), customize.getId());
                            }
                        }
                    }
                    // The label comes from the field's name. Adding only inflated views keeps the
                    // child count below equal to the number of fields actually shown.
                    if (extendItemView != null) {
                        TextView label = extendItemView.findViewById(R.id.name);
                        label.setText(customize.getName());
                        extendView.addView(extendItemView);
                    }
                }
            }
        }
        // The container hides itself when no field qualified.
        extendView.setVisibility(extendView.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        List<String> all;
        // Navigation choices are start, then each waypoint address in order, then end. With no
        // waypoints the list is just [start, end].
        if (waysPoints != null && !waysPoints.isEmpty()) {
            all = new ArrayList<>();
            all.add(item.getStartStop());
            for (OpenStop stop : waysPoints) {
                all.add(stop.getAddress());
            }
            all.add(item.getEndStop());
        } else {
            all = new ArrayList<>();
            all.add(item.getStartStop());
            all.add(item.getEndStop());
        }
        View navView = helper.getView(R.id.nav);
        navView.setVisibility(View.VISIBLE);
        // getAllPoints supplies the coordinates that onMapNav looks up by matching addresses.
        onMapNav(navView, all, item.getAllPoints());
        TextView labelCustomer = helper.getView(R.id.label_customer);
        labelCustomer.setText(R.string.label_customer);
        View customerLayout = helper.getView(R.id.customer_layout);
        customerLayout.setVisibility(View.VISIBLE);
        //添加到日历
        View addCalendarView = helper.getView(R.id.add_calendar);
        // The start date and start time strings are joined the same way addCalendar joins them.
        // The reminder button appears only when that moment is still in the future.
        long startDate = DateUtil.getLongTime(item.getStartDate() + " " + item.getStartTime());
        //仅作提醒，未开始的任务
        if (startDate > Calendar.getInstance().getTimeInMillis()) {
            addCalendarView.setOnClickListener(v -> {
                String[] permissions = new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                };
                // Missing calendar read/write permissions are requested through the fragment.
                // addCalendar runs only after they are granted, and a denial shows an error toast.
                if (!mFragment.hasPermission(permissions)) {
                    mFragment.onPermissionChecker(permissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            addCalendar(item);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.error(getContext(), R.string.toast_calendar_permission_fail);
                        }
                    });
                } else {
                    addCalendar(item);
                }
            });
            addCalendarView.setVisibility(View.VISIBLE);
        } else {
            addCalendarView.setVisibility(View.GONE);
        }
        // Expense actions use a two-entry picker, and the list position decides which page opens.
        View addExpense = helper.getView(R.id.add_expense);
        addExpense.setOnClickListener(v -> {
            String[] options = {
                    getContext().getString(R.string.label_expense_upload),
                    getContext().getString(R.string.label_expense_list)

            };

            // Position 0 opens the expense upload page and position 1 the expense list. Both URLs
            // are string resources formatted with the scheduling id, using the CarOA variants when
            // SolririaApplication.isCarOA() is true.
            mFragment.mActivity.showPickerPopup(options, (parent, v1, position, id) -> {
                if (position == 0) {
                    //上报费用
                    WebHighActivity.startWebView(getContext(), getContext().getString(
                            SolririaApplication.isCarOA() ? R.string.user_expense_caroa_add : R.string.user_expense_add,
                            item.getId()));
                } else {
                    //费用列表
                    WebHighActivity.startWebView(getContext(), getContext().getString(
                            SolririaApplication.isCarOA() ? R.string.user_expense_caroa : R.string.user_expense,
                            item.getId()));
                }
            });

        });
        // Cargo mode overrides much of the above. It hides expense, calendar, navigation and the
        // point layout, shows the task number in the contact name view and the remark instead of
        // the driver message, and resets the three buttons.
        if (isCargo) {
            addExpense.setVisibility(View.GONE);
            addCalendarView.setVisibility(View.GONE);
            helper.setVisible(R.id.point_layout, false);
            mobileNotice.setText(R.string.text_click_goods);
            mobileNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            // The notice text becomes a plain label, and the listener that may have been set by
            // onClickNotice is cleared.
            mobileNotice.setOnClickListener(null);
            customerLayout.setVisibility(View.GONE);
            labelCustomer.setText(R.string.label_cargo_number);
            //显示备注
            if(TextUtils.isEmpty(item.getRemark())){
                remarkLayout.setVisibility(View.GONE);
            }else {
                remarkLayout.setVisibility(View.VISIBLE);
                remark.setText(item.getRemark());
            }
            TextView number = helper.getView(R.id.contacts_name);
            number.setText(item.getTaskNumber());
            navView.setVisibility(View.GONE);
            // Cargo buttons depend on taskStatus, not on the schedulingStatus used by the switch
            // above.
            int status = item.getTaskStatus();

            btnL.setVisibility(View.GONE);
            btnC.setVisibility(View.GONE);
            btnR.setVisibility(View.GONE);

            alreadyTask.setVisibility(View.GONE);
            // Task status 4 gets scan on the left and complete on the right. The early return
            // skips the finished marker. Every other task status shows the marker and hides
            // mileage.
            if (status == 4) {
                btnL.setVisibility(View.VISIBLE);
                btnC.setVisibility(View.GONE);
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnR, item);
                //扫描代码
                btnL.setText(R.string.label_goods_scan_goods);
                scanGoods(btnL, item);
                return;
            }
            alreadyTask.setVisibility(View.VISIBLE);
            mileage.setVisibility(View.GONE);
        }else {
            // Shows the point layout again outside cargo mode, because rows are recycled.
            helper.setVisible(R.id.point_layout, true);
        }
    }

    /**
     * Opens the passenger record web page for this scheduling, using the CarOA resource when
     * isCarOA() is true.
     */
    private void startPassengerRecord(OpenScheduling scheduling){
        if (SolririaApplication.isCarOA()) {
            WebHighActivity.startWebView(getContext(), getContext().getString(
                    R.string.user_passenger_record_caroa,
                    scheduling.getId()));
            return;
        }
        WebHighActivity.startWebView(getContext(), getContext().getString(
                R.string.user_passenger_record,
                scheduling.getId()));
    }

    /**
     * Handles taps on a type 8 extension phone field. For statuses 8, 16 and 32 a menu offers
     * notice customer, started point and call. The first two confirm first and then call
     * noticePhone with status "32" or "16" plus the field id cId. Any other status dials the
     * number directly.
     */
    private void setPhoneClick(View view, String id, int status, String phone, String cId) {
        view.setOnClickListener(v -> {
            if (status == 8 || status == 16 || status == 32) {
                mFragment.mActivity.showPickerPopup(
                        new String[]{getContext().getString(R.string.label_btn_notice_customer),
                                getContext().getString(R.string.label_btn_started_point),
                                getContext().getString(R.string.label_btn_call_phone)},
                        (parent, v1, position, id1) -> {
                            switch (position) {
                                case 0: {
                                    showConfirm(
                                            R.string.text_confirm_notice_customer,
                                            v2 -> noticePhone(
                                                    id, phone, String.valueOf(32), cId));
                                }
                                break;
                                case 1: {
                                    showConfirm(R.string.text_confirm_start_point,
                                            v2 -> noticePhone(id,
                                                    phone,
                                                    String.valueOf(16), cId));
                                }
                                break;
                                case 2: {
                                    PhoneUtils.dial(getContext(), phone);
                                }
                                break;
                            }
                        }
                );
            } else {
                PhoneUtils.dial(getContext(), phone);
            }
        });
    }

    /**
     * 司机留言显示格式
     */
    protected void showDriverMessage(OpenScheduling item, TextView message, String info, int schedulingStatus) {
        // Phone numbers found by SplitUtil.getNumbersMobile decide how the message is shown. In
        // statuses 1, 4, 8, 16 and 32, numbers become clickable spans, or the text is shown as is
        // when there are none. In any other status with numbers, the text goes through
        // StringUtils.replace instead of becoming links.
        String id = item.getId();
        List<String> phones = SplitUtil.getNumbersMobile(info);
        if (schedulingStatus == 1 || schedulingStatus == 4 || schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32 || phones.isEmpty()) {
            if (!phones.isEmpty()) {

                // Only in statuses 8, 16 and 32 and for rows whose type is not 1, the marker is
                // appended to both the text and the phone list. It then renders as one extra link
                // whose tap notifies all contacts.
                if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                    if(item.getSchedulingType() != 1){
                        info = info + " " + ALL_NOTICE_CONTACTS;
                        phones.add(ALL_NOTICE_CONTACTS);
                    }
                }
                message.setText(StringUtils.getClickSpan(info, phones,
                        v -> {
                            String phone = (String) v.getTag();
                            // Each span's tag holds its tapped text. The marker opens a notify-all
                            // menu that calls noticeContacts with an empty phone and status "32"
                            // or "16".
                            if (phone.equals(ALL_NOTICE_CONTACTS)) {
                                mFragment.mActivity.showPickerPopup(
                                        new String[]{getContext().getString(R.string.label_btn_notice_ck),
                                                getContext().getString(R.string.label_btn_started_point)},
                                        (parent, v1, position, id1) -> {
                                            switch (position) {
                                                case 0: {
                                                    showConfirm(R.string.text_confirm_notice_ck,
                                                            v2 -> noticeContacts(id, "", String.valueOf(32)));
                                                }
                                                break;
                                                case 1:
                                                    showConfirm(R.string.text_confirm_start_point,
                                                            v2 -> noticeContacts(id, "", String.valueOf(16)));

                                                    break;
                                            }
                                        });
                            } else {
                                // A real number is acted on only when RegularUtils.isMobileSimple
                                // accepts it. Other tapped text does nothing.
                                if (RegularUtils.isMobileSimple(phone)) {
                                    if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                                        // Type 1 rows get a single call entry, so position 0 must
                                        // dial for them. The inner break leaves the switch before
                                        // the notice confirmation.
                                        String labels[] = item.getSchedulingType() == 1 ?
                                                new String[]{getContext().getString(R.string.label_btn_call_phone)} :
                                                new String[]{getContext().getString(R.string.label_btn_notice_customer),
                                                        getContext().getString(R.string.label_btn_started_point),
                                                        getContext().getString(R.string.label_btn_call_phone)};
                                        mFragment.mActivity.showPickerPopup(
                                                labels,
                                                (parent, v1, position, id1) -> {
                                                    switch (position) {
                                                        case 0: {
                                                            if(item.getSchedulingType() == 1){
                                                                PhoneUtils.dial(getContext(), phone);
                                                                break;
                                                            }
                                                            showConfirm(R.string.text_confirm_notice_customer,
                                                                    v2 -> noticeContacts(id, phone, String.valueOf(32)));
                                                        }
                                                        break;
                                                        case 1:
                                                            showConfirm(R.string.text_confirm_start_point,
                                                                    v2 -> noticeContacts(id, phone, String.valueOf(16)));

                                                            break;
                                                        case 2:
                                                            PhoneUtils.dial(getContext(), phone);
                                                            break;
                                                    }

                                                }
                                        );
                                    } else {
                                        PhoneUtils.dial(getContext(), phone);
                                    }
                                }
                            }
                        }, ContextCompat.getColor(getContext(), R.color.color_44A2FF), null, ALL_NOTICE_CONTACTS));
                // LinkMovementMethod is what lets the clickable spans receive taps. Without it the
                // links render but do nothing.
                message.setMovementMethod(LinkMovementMethod.getInstance());


            } else {
                message.setText(info);
            }
        } else {
            // Statuses outside the list above keep their numbers non-clickable, and the text is
            // passed through StringUtils.replace with the found numbers.
            message.setText(StringUtils.replace(info, phones));
        }
    }

    /**
     * The item is stored when its scan button is clicked; getScheduling returns it for the scan's
     * result.
     */
    protected void scanGoods(View view, OpenScheduling item) {
        // The item is stored when the button is tapped, not when the row is bound. A single field
        // serves every row, so the last tapped row wins.
        view.setOnClickListener(v -> {
            mScheduling = item;
            ScanQRCodeActivity.start(mFragment.mActivity, SCAN_CODE);
        });
    }

    public OpenScheduling getScheduling() {
        return mScheduling;
    }

    /**
     * Sends a contact notice with the given phone and status string. The marker link passes an
     * empty phone here. The fragment's onResult sees the response first, then a success or warning
     * toast shows the server message.
     */
    void noticeContacts(String id, String phone, String status) {
        NoticeContactsReq req = new NoticeContactsReq();
        req.setPhone(phone);
        req.setSchedulingId(id);
        req.setSchedulingStatus(status);
        mFragment.showProgressLoading(false, false);
        Solriria.getSession().noticeContacts(req, (o, response) -> {
            mFragment.onResult(o, response);
            if (response.isSuccess()) {
                ToastUtil.success(getContext(), response.getMessage());
            } else {
                ToastUtil.warning(getContext(), response.getMessage());
            }
        });
    }


    /**
     * Works like noticeContacts, but also sends the extension field id through setId and calls the
     * noticePhone endpoint.
     */
    void noticePhone(String id, String phone, String status, String cId) {
        NoticeContactsReq req = new NoticeContactsReq();
        req.setPhone(phone);
        req.setId(cId);
        req.setSchedulingId(id);
        req.setSchedulingStatus(status);
        mFragment.showProgressLoading(false, false);
        Solriria.getSession().noticePhone(req, (o, response) -> {
            mFragment.onResult(o, response);
            if (response.isSuccess()) {
                ToastUtil.success(getContext(), response.getMessage());
            } else {
                ToastUtil.warning(getContext(), response.getMessage());
            }
        });
    }

    /**
     * Passes the scheduling id under the extra key "EditorTaskActivity" and starts the editor for
     * a result with request code 0 through the fragment, so the fragment receives the result.
     */
    private void onEditorTask(View view, OpenScheduling item) {
        view.setOnClickListener(v -> {
            Intent intent = new Intent(mFragment.mActivity, EditorTaskActivity.class);
            intent.putExtra("EditorTaskActivity", item.getId());
            mFragment.startActivityForResult(intent, 0);
        });
    }

    /**
     * In cargo mode, completing is a confirm followed by a task status update to 8. Otherwise it
     * opens the task detail screen with the id, started for a result through the fragment.
     */
    private void onCompleteTask(View view, OpenScheduling item) {
        view.setOnClickListener(v -> {
            if (isCargo) {
                showConfirm(R.string.text_confirm_complete_task_cargo, v1 ->
                        updateSchedulingStatus(item.getId(), 8));
                return;
            }
            Intent intent = new Intent(mFragment.mActivity, SchedulingTaskDetailActivity.class);
            intent.putExtra("SchedulingTaskDetailActivity", item.getId());
            mFragment.startActivityForResult(intent, 0);
        });
    }

    /**
     * After confirmation, posts scheduling status 32 for the item, or task status 32 in cargo
     * mode.
     */
    private void onNoticeCustomer(OpenScheduling item) {
        showConfirm(R.string.text_confirm_notice_customer, v -> {
            updateSchedulingStatus(item.getId(), 32);
        });
    }

    /**
     * After confirmation, posts status 16 through the same updateSchedulingStatus path.
     */
    private void onStartedPoint(OpenScheduling item) {
        showConfirm(R.string.text_confirm_start_point, v -> {
            updateSchedulingStatus(item.getId(), 16);
        });
    }

    /**
     * After confirmation, sends a start request for the scheduling. The fragment is the response
     * listener.
     */
    private void startScheduling(OpenScheduling item){
        showConfirm(R.string.text_confirm_start_travel, v-> {
            StartSchedulingReq req = new StartSchedulingReq();
            req.setSchedulingId(item.getId());
            mFragment.showProgressLoading(false,false);
            Solriria.getSession().startScheduling(req, mFragment);
        });
    }

    /**
     * The chosen entry is matched by comparing its label text with string resources. Labels in
     * items must therefore equal those resources exactly, and an unmatched label does nothing.
     */
    private void onClickNotice(View view, String[] items, OpenScheduling item) {
        BaseActivity mActivity = mFragment.mActivity;
        view.setOnClickListener(v -> mActivity.showPickerPopup(items, (parent, v1, position, id) -> {
            String result = items[position];
            if (result.equals(mActivity.getString(R.string.label_btn_notice_customer))) {
                onNoticeCustomer(item);
            } else if(result.equals(mActivity.getString(R.string.label_btn_start_travel))){
                startScheduling(item);
            }else if (result.equals(mActivity.getString(R.string.label_btn_started_point))) {
                onStartedPoint(item);
            } else if (result.equals(mActivity.getString(R.string.label_btn_call_phone))) {
                String phoneShort = item.getContactsShortNumber();
                String phoneMsg = item.getContactsPhone();
                // When a short number exists, a list dialog offers the short number at position 0
                // and the full phone at position 1, then closes itself after dialing. Without one,
                // the full phone is dialed directly.
                if (!TextUtils.isEmpty(phoneShort)) {
                    DialogModel dialogModel = new DialogModel();
                    dialogModel.setTitle(getContext().getString(R.string.text_short_phone_title));
                    dialogModel.setItems(new String[]{
                            getContext().getString(R.string.text_short_phone, phoneShort),
                            phoneMsg
                    });
                    mActivity.showListDialog(dialogModel).setOnOpenItemClick((parent1, v2, position1, id1) -> {
                        if (position1 == 0) {
                            PhoneUtils.dial(getContext(), phoneShort);
                        } else {
                            PhoneUtils.dial(getContext(), phoneMsg);
                        }
                        mActivity.dismissDialog();
                    });
                } else {
                    PhoneUtils.dial(getContext(), phoneMsg);
                }
            }
        }));
    }

    /**
     * Shows a confirm dialog with the given text on the activity's fragment manager under the tag
     * "confirm". The listener runs only on confirm.
     */
    private void showConfirm(int resId, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog().setContent(resId);
        dialog.setOnConfirmListener(listener);
        dialog.show(mFragment.mActivity.getSupportFragmentManager(), "confirm");
    }


    /**
     * The progress indicator is shown before either request. Cargo mode sends id and taskStatus to
     * updateTaskStatusByDriver. Otherwise schedulingId and schedulingStatus go to
     * updateSchedulingStatus. The fragment receives the response in both cases.
     */
    private void updateSchedulingStatus(String id, int status) {
        mFragment.showProgressLoading(false, false);
        UpdateSchedulingStatusReq req = new UpdateSchedulingStatusReq();
        if (isCargo) {
            req.setId(id);
            req.setTaskStatus(status);
            Solriria.getSession().updateTaskStatusByDriver(req, mFragment);
            return;
        }
        req.setSchedulingId(id);
        req.setSchedulingStatus(status);
        Solriria.getSession().updateSchedulingStatus(req, mFragment);
    }

    /**
     * Returns the _ID of the first calendar row the provider gives back. It returns -1 when the
     * query result is null, has no rows, or lacks the _ID column. The finally block closes the
     * cursor on every path, including the early returns.
     */
    private int checkCalendarAccount() {
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, null,
                null, null, null);
        try {
            if (cursor == null) {
                return -1;
            } else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                if (index != -1) {
                    return cursor.getInt(index);
                } else {
                    return index;
                }
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Adds a reminder event to the first calendar. For example, a 09:00 start with the default
     * 60-minute lead gives beforeTime 3,600,000 ms, so the event runs from 08:00 to 09:00 and its
     * alert fires at 08:00. The success dialog shows 08:00. Exceptions are caught and reported as
     * an error toast.
     */
    private void addCalendar(OpenScheduling item) {
        try {
            int id = checkCalendarAccount();
            // A negative id means no usable calendar was found, so nothing is inserted.
            if (id < 0) {
                ToastUtil.warning(getContext(), R.string.toast_add_calendar_fail);
                return;
            }
            String start = item.getStartDate() + " " + item.getStartTime();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, getContext().getString(R.string.label_calendar_title));
            event.put(CalendarContract.Events.DESCRIPTION, start + " " + item.getStartStop() + " 一 " + item.getEndStop());
            event.put(CalendarContract.Events.CALENDAR_ID, id);
            long startTime = DateUtil.getLongTime(start);
            //提前提醒的时间，默认60分钟
            long beforeTime = SharedUtils.getInt("dtstart", 60) * 60000L;
            long reminderStartTime = startTime - beforeTime;
            event.put(CalendarContract.Events.DTSTART, reminderStartTime);
            event.put(CalendarContract.Events.DTEND, startTime);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            ContentResolver cr = getContext().getContentResolver();
            Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the event insert failed. The reminder insert needs the new event id
            // parsed from this URI.
            if (newEvent == null) {
                ToastUtil.warning(getContext(), R.string.toast_add_calendar_fail);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // Zero minutes makes the alert fire at DTSTART, which was already moved earlier by the
            // lead time.
            values.put(CalendarContract.Reminders.MINUTES, 0);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            new ConfirmDialog()
                    .setContent(getContext().getString(R.string.text_add_calendar_success, DateUtil.getYYYY_MM_dd_HH_mm(new Date(reminderStartTime))))
                    .setCancelTextResId(R.string.label_close)
                    .setConfirmTextResId(R.string.label_calendar_view)
                    .setOnConfirmListener(v -> {
                        try {
                            long time = Calendar.getInstance().getTimeInMillis();
                            // Confirming opens the system calendar at the current time. Any
                            // exception thrown while starting it, such as no app handling the
                            // intent, is swallowed.
                            Uri uri = Uri.parse("content://com.android.calendar/time/"
                                    + time);
                            Intent it = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            getContext().startActivity(it);
                        } catch (Exception ignored) {
                        }
                    })
                    .show(mFragment.getChildFragmentManager(), "add_calendar_success");
        } catch (Exception e) {
            ToastUtil.error(getContext(), Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Shows the address list. For the chosen address, it looks for a stop with the same address
     * and both latitude and longitude, and opens maps at those coordinates. If several stops
     * match, the first one with coordinates is used. With no match, maps are searched by the
     * address text.
     */
    private void onMapNav(View view, List<String> all, List<OpenStop> stops) {
        view.setOnClickListener(v -> {

            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(getContext().getString(R.string.label_task_nav_title));
            dialogModel.setList(all);
            mFragment.mActivity.showPickerPopup(dialogModel, (parent, v1, position, id) -> {
                //如果有经纬度
                if (null != stops && !stops.isEmpty()) {
                    for (OpenStop item : stops) {
                        String line = all.get(position);
                        if (item.getAddress().equals(line)) {
                            if (!TextUtils.isEmpty(item.getLat()) && !TextUtils.isEmpty(item.getLng())) {
                                MapsUtils.canMaps(mFragment.mActivity, item.getLat(), item.getLng(), item.getAddress());
                                return;
                            }
                        }
                    }
                }

                MapsUtils.canMaps(mFragment.mActivity, all.get(position));
            });
        });
    }

    /**
     * convert reads this flag, so rows already on screen keep their layout until they are bound
     * again. Click handlers read it at tap time.
     */
    public void setCargo(boolean cargo) {
        isCargo = cargo;
    }

    public boolean isCargo() {
        return isCargo;
    }

    /**
     * Takes effect the next time a row whose status is not 8, 16 or 32 is bound.
     */
    public void setCanEditFinishScheduling(boolean canEditFinishScheduling){
        isCanEditFinishScheduling = canEditFinishScheduling;
    }
}
