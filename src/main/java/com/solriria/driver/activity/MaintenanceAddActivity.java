/*
 * Android form screen for creating or resubmitting a vehicle maintenance application, with type,
 * vehicle, dates and times, reason, repairer, up to five photos, approvers, and itemised repair
 * and service rows. onInitView binds the views and seeds each itemised list with a header row
 * built from label strings. onInitValue wires the listeners, asks the server for a token refresh
 * and for the approver list, and, when an id arrives in the intent, loads that record and its
 * rows. Every server reply comes back through onResult, which dispatches on the response or
 * request type. Submitting goes through addMaintenance, which uploads local photos one per pass
 * via onUploadImage and calls itself again after each upload until it can send AddMaintenanceReq.
 */
package com.solriria.driver.activity;

import android.content.DialogInterface;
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
import com.solriria.driver.adapter.MaintenanceRepairerWorkAdapter;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.BaseDialog;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.RepairWorkDialog;
import com.solriria.driver.factory.GalleryImageFactory;
import com.solriria.driver.factory.OSSHelper;
import com.solriria.driver.factory.PopMenuHelper;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.AddMaintenanceReq;
import com.work.api.open.model.GetMaintenanceFromIdReq;
import com.work.api.open.model.GetMaintenanceFromIdResp;
import com.work.api.open.model.GetWorkflowUserReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.MaintenanceRepairsWorksReq;
import com.work.api.open.model.MaintenanceRepairsWorksResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.api.open.model.client.OpenManager;
import com.work.api.open.model.client.OpenStop;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修保养
 */
public class MaintenanceAddActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Its tag holds the Integer type code (1, 2 or 4), set by the popup menu or by a loaded
     * record; addMaintenance reads the tag, not the text.
     */
    private MaterialEditTextClear mMaintenanceType;
    /**
     * Its tag holds the vehicle id String, set from the vehicle picker, the token refresh reply or
     * a loaded record; an empty tag blocks submission.
     */
    private MaterialEditTextClear mVehicle;
    private MaterialEditTextClear mStartDate;
    private CalendarDialog mStartCalendar;
    private MaterialEditTextClear mEndDate;
    private CalendarDialog mEndCalendar;
    private EditText mReason, mSTime, mETime, mRepairer;
    private RecyclerView mManagerView;
    private ExpenseManagerAdapter mAdapter;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int VEHICLE = 1;
    private static final int MANAGER = 3;
    private static final int REPAIRER = 4;

    /**
     * Cap on picked photos; addMaintenance maps the first five entries onto pic1 to pic5.
     */
    private static final int MAX_OTHER_IMG = 5;

    private RecyclerView mOtherRecyclerView;
    private View mEmptyApproval, mAddManager;
    /**
     * Built lazily on the first tap on the type field, then reused.
     */
    private PopMenuHelper mMenu;

    private EditText mAmount;

    /**
     * Record id taken from the intent; when it is non-empty the screen loads that record, and
     * submit asks for confirmation before resending with this id.
     */
    private String mId;
    private TimePickerView mStartTimePicker, mEndTimePicker;
    /**
     * Snapshot of the photo list taken on submit; onUploadImage rewrites each PhotoInfo path in
     * place, so the next pass of addMaintenance sees the uploaded URL.
     */
    private List<PhotoInfo> mOthers;
    /**
     * Created on the first upload and shared by all later uploads, so each upload replaces its
     * listener.
     */
    private OSSHelper mOSSHelper;

    /**
     * Repair rows (type 0); index 0 always holds the header row, which amountFee skips and
     * addMaintenance strips before sending.
     */
    private MaintenanceRepairerWorkAdapter mRepairAdapter;
    /**
     * Service rows (type 1); like the repair list, index 0 is the header row.
     */
    private MaintenanceRepairerWorkAdapter mWorkAdapter;

    /**
     * Binds the form views and builds the two itemised lists, each starting with one header row
     * whose fields hold column labels instead of data.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMaintenanceType = findViewById(R.id.maintenance_type);
        mVehicle = findViewById(R.id.vehicle);
        mAmount = findViewById(R.id.amount);
        mStartDate = findViewById(R.id.start_date);
        mSTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.end_date);
        mETime = findViewById(R.id.e_time);
        mReason = findViewById(R.id.reason);
        mRepairer = findViewById(R.id.repairer);
        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mManagerView = findViewById(R.id.approval_view);
        mEmptyApproval = findViewById(R.id.empty_approval);
        mAddManager = findViewById(R.id.add_manager);

        // The repair list gets its own layout manager and divider here, unlike the approver list,
        // which is set up in onInitValue.
        RecyclerView repairerList = findViewById(R.id.repairer_list);
        repairerList.setLayoutManager(new LinearLayoutManager(this));
        repairerList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());


        //维修标题
        OpenMaintenance titleRepair = new OpenMaintenance();
        // Header row for the repair list: every column label is stored in the field the data rows
        // use for that column, so the adapter can draw the header with the same layout.
        titleRepair.setRepairName(getString(R.string.label_maintenance_r_name));
        titleRepair.setRepairModel(getString(R.string.label_maintenance_r_model));
        titleRepair.setRepairDate(getString(R.string.label_maintenance_r_date));
        titleRepair.setWorkFee(getString(R.string.label_maintenance_r_fee));
        titleRepair.setPrice(getString(R.string.label_maintenance_r_price));
        titleRepair.setQuantity(getString(R.string.label_maintenance_r_quantity));
        titleRepair.setAmount(getString(R.string.label_maintenance_r_amount));

        List<OpenMaintenance> repairs = new ArrayList<>();
        repairs.add(titleRepair);
        // The header is the only item at start; rows later come from RepairWorkDialog or from
        // listRepairs replies and are appended after it.
        mRepairAdapter = new MaintenanceRepairerWorkAdapter(repairs, 0, true);
        repairerList.setAdapter(mRepairAdapter);

        RecyclerView worksList = findViewById(R.id.works_list);
        worksList.setLayoutManager(new LinearLayoutManager(this));
        worksList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());


        //保养标题
        OpenMaintenance titleWork = new OpenMaintenance();
        // The service header fills only name, date and amount, since service rows carry fewer
        // columns than repair rows.
        titleWork.setWorkName(getString(R.string.label_maintenance_w_name));
        titleWork.setWorkDate(getString(R.string.label_maintenance_r_date));
        titleWork.setAmount(getString(R.string.label_money));

        List<OpenMaintenance> works = new ArrayList<>();
        works.add(titleWork);
        // Type 1 here against type 0 for repairs; the same adapter class serves both lists.
        mWorkAdapter = new MaintenanceRepairerWorkAdapter(works, 1, true);
        worksList.setAdapter(mWorkAdapter);

        findViewById(R.id.add_repairer).setOnClickListener(this);
        findViewById(R.id.add_works).setOnClickListener(this);
        findViewById(R.id.select_repairer).setOnClickListener(this);
    }

    /**
     * Sets up the approver and photo lists, the listeners and the default dates, then starts the
     * server requests whose replies arrive in onResult.
     */
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mManagerView.setLayoutManager(new LinearLayoutManager(this));
        mManagerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        // Starts with no approvers; the list is filled either by the ListManagerResp reply or by
        // the manager picker result.
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mManagerView.setAdapter(mAdapter);

        mMaintenanceType.setOnClickListener(this);
        mVehicle.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mAddManager.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        //其它图片
        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        // The photo adapter comes from GalleryImageFactory; submit and the record loader both cast
        // it to OtherImageAdapter.
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));

        mStartDate.setAlwaysCleanBtn(false);
        mEndDate.setAlwaysCleanBtn(false);
        mMaintenanceType.setAlwaysCleanBtn(false);
        mVehicle.setAlwaysCleanBtn(false);
        // Both dates default to today, so addMaintenance never finds them empty and does not check
        // them.
        mStartDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mEndDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));

        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);

        // The UpdateTokenResp reply fills the vehicle field with the user's own vehicle, so a
        // driver can often skip the picker.
        Solriria.getSession().updateToken(this);
        GetWorkflowUserReq getWorkflowUserReq = new GetWorkflowUserReq();
        // Workflow type 8 is the same value addMaintenance puts on the request, so the approvers
        // fetched here match the workflow being submitted.
        getWorkflowUserReq.setType(8);
        Solriria.getSession().getWorkflowUserList(getWorkflowUserReq, this);

        // The extra key is the caller's class name; an empty or missing value means a new
        // application.
        mId = getIntent().getStringExtra("ApplyForDetailActivity");
        if (!TextUtils.isEmpty(mId)) {
            showProgressLoading();
            GetMaintenanceFromIdReq req = new GetMaintenanceFromIdReq();
            req.setId(mId);
            Solriria.getSession().getMaintenanceFromId(req, this);


            // One request object serves both detail queries; the trailing 0 or 1 is read back with
            // getPositionParams(0) in onResult to route rows to the repair or the service list.
            MaintenanceRepairsWorksReq worksReq = new MaintenanceRepairsWorksReq();
            worksReq.setMaintenanceId(req.getId());
            //查询维修明细
            Solriria.getSession().listRepairs(worksReq, this, 0);
            //查询保养明细
            Solriria.getSession().listWorks(worksReq, this, 1);

        }
    }

    /**
     * Recomputes the empty-approval placeholder from the adapter's current data after any approver
     * item click.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<OpenManager> managers = mAdapter.getData();
        mEmptyApproval.setVisibility(managers.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches every click by view id; pickers and dialogs are built lazily on first use and
     * reused on later taps.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.maintenance_type) {
            if (mMenu == null) {
                // The menu sets the text to the chosen title, then maps the title to a type code;
                // a title matching none of the three labels changes the text but keeps the
                // previous tag.
                mMenu = new PopMenuHelper(R.menu.maintenance_type, mMaintenanceType, item -> {
                    CharSequence title = item.getTitle();
                    mMaintenanceType.setText(title);
                    if (title.equals(getString(R.string.label_maintenance_1))) {
                        mMaintenanceType.setTag(1);
                    } else if (title.equals(getString(R.string.label_maintenance_2))) {
                        mMaintenanceType.setTag(2);
                    } else if (title.equals(getString(R.string.label_maintenance_4))) {
                        mMaintenanceType.setTag(4);
                    }
                    // Returning false leaves the menu item unconsumed, so default menu handling
                    // still runs.
                    return false;
                });
            }
            mMenu.showMenu(this);
        }
        //选择车辆
        else if (id == R.id.vehicle) {
            // Opens the vehicle list in pick mode via a true extra; the chosen vehicle returns
            // through onActivityResult under VEHICLE.
            startActivityForResult(new Intent(this, VehicleActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), VEHICLE);
        } else if (id == R.id.start_date) {
            if (mStartCalendar == null) {
                mStartCalendar = CalendarDialog.newInstance(this, false);
                mStartCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        super.onSelectDate(year, month, day);
                        mStartCalendar.dismiss();
                        // The month from the callback gets one added before formatting, so a
                        // callback of (2024, 0, 5) is written as month 1.
                        mStartDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));
                    }
                });
            }
            mStartCalendar.show(getSupportFragmentManager(), "start_date");
        } else if (id == R.id.s_time) {
            if (mStartTimePicker == null) {
                // setType shows only the hour and minute wheels (the array order is year, month,
                // day, hours, minutes, seconds), and the chosen time is written as HH:mm.
                mStartTimePicker = new TimePickerBuilder(this, (date, v1) -> mSTime.setText(DateUtil.getHHmm(date.getTime())))
                        .setTitleText(getString(R.string.label_s_time))
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .build();
            }
            // The soft keyboard is hidden first so it does not cover the picker.
            KeyboardUtils.hideSoftInput(this);
            mStartTimePicker.show();

        } else if (id == R.id.end_date) {
            if (mEndCalendar == null) {
                mEndCalendar = CalendarDialog.newInstance(this, false);
                mEndCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        super.onSelectDate(year, month, day);
                        mEndCalendar.dismiss();
                        // Same conversion as the start date; no check keeps the end date after the
                        // start date.
                        mEndDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));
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
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .build();
            }
            KeyboardUtils.hideSoftInput(this);
            mEndTimePicker.show();
        } else if (id == R.id.add_manager) {
            List<OpenManager> managers = mAdapter.getData();
            // Sends the current approvers as the preselection, or null when there are none; the
            // result returns under MANAGER.
            ExpenseManagerActivity.launcherManager(this, 16384, managers.size() > 0 ? managers : null, MANAGER);
        } else if (id == R.id.submit) {
            // The photo list is read only at submit time, so photos picked later still take effect
            // on the next submit.
            OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
            if (adapter != null) {
                mOthers = adapter.getImageDataList();
            }
            addMaintenance();

        } else if (id == R.id.add_repairer) {
            // Type 0 makes this a repair row dialog; the row is read back when the dialog closes.
            RepairWorkDialog repairWorkDialog = new RepairWorkDialog().setType(0);
            repairWorkDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    OpenMaintenance openMaintenance = repairWorkDialog.getOpenMaintenance();
                    // A row is added and the total recomputed only when the dialog returns one, so
                    // closing it without a row leaves the list and amount unchanged.
                    if (openMaintenance != null) {
                        mRepairAdapter.addData(openMaintenance);
                        amountFee();
                    }
                }
            });
            repairWorkDialog.show(getSupportFragmentManager(), "repairer");
        } else if (id == R.id.add_works) {
            // Type 1 makes this a service row dialog, handled the same way as the repair dialog.
            RepairWorkDialog repairWorkDialog = new RepairWorkDialog().setType(1);
            repairWorkDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    OpenMaintenance openMaintenance = repairWorkDialog.getOpenMaintenance();
                    if (openMaintenance != null) {
                        mWorkAdapter.addData(openMaintenance);
                        amountFee();
                    }
                }
            });
            repairWorkDialog.show(getSupportFragmentManager(), "work");
        } else if (id == R.id.select_repairer) {
            // The chosen repair shop returns through onActivityResult under REPAIRER.
            startActivityForResult(new Intent(this, MaintenanceRepairerActivity.class), REPAIRER);
        }
    }

    /**
     * Writes the sum of both lists' amounts into the amount field, replacing anything typed there.
     * The header at index 0 is skipped, and amounts that fail to parse, such as null or text, add
     * nothing. Example: repair rows "120" and "abc" plus service row "30.5" give 150.5, shown as
     * "150.5".
     */
    public void amountFee() {

        double fee = 0d;
        List<OpenMaintenance> repairs = mRepairAdapter.getData();
        if (repairs.size() > 1) {
            OpenMaintenance row;
            for (int i = 1; i < repairs.size(); i++) {
                row = repairs.get(i);
                try {
                    fee += Double.parseDouble(row.getAmount());
                } catch (Exception ignored) {
                }
            }
        }
        List<OpenMaintenance> works = mWorkAdapter.getData();
        if (works.size() > 1) {
            OpenMaintenance row;
            for (int i = 1; i < works.size(); i++) {
                row = works.get(i);
                try {
                    fee += Double.parseDouble(row.getAmount());
                } catch (Exception ignored) {
                }
            }
        }
        // A zero total, including rows that cancel out such as "10" and "-10", clears the field
        // instead of showing "0.0".
        if (fee == 0d) {
            mAmount.setText(null);
        } else {
            mAmount.setText(String.valueOf(fee));
        }
    }

    /**
     * Checks the required fields in order (type, vehicle, reason, approvers) and stops at the
     * first missing one with a toast showing that field's hint. Then it uploads photos or sends
     * the request. Repairer, amount and times are not checked.
     */
    private void addMaintenance() {
        // The tag is null until a type is chosen or loaded, and that null triggers the toast
        // below.
        Integer maintenanceType = (Integer) mMaintenanceType.getTag();
        if (maintenanceType == null) {
            ToastUtil.error(this, mMaintenanceType.getHint().toString());
            return;
        }
        String vehId = (String) mVehicle.getTag();
        if (TextUtils.isEmpty(vehId)) {
            ToastUtil.error(this, mVehicle.getHint().toString());
            return;
        }
        String startDate = mStartDate.getText().toString();
        String endDate = mEndDate.getText().toString();
        String reason = mReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.error(this, mReason.getHint().toString());
            return;
        }
        List<OpenManager> data = mAdapter.getData();
        if (data.isEmpty()) {
            ToastUtil.error(this, R.string.toast_select_manager_empty);
            return;
        }
        // Unused picture slots stay as empty strings in the request.
        String pic1 = "", pic2 = "", pic3 = "", pic4 = "", pic5 = "";
        if (mOthers != null && mOthers.size() > 0) {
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
        // Upload chain: the first photo whose path is not an http URL is uploaded, and this call
        // ends. A successful upload rewrites that path and calls addMaintenance again, which
        // passes it and moves on. With three photos of which two are local, two passes upload, and
        // the third pass sends the request.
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

        // Reached only when every picture slot is empty or already an http URL.
        AddMaintenanceReq req = new AddMaintenanceReq();
        req.setMaintenanceType(maintenanceType);
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setVehicleId(vehId);
        req.setReason(reason);
        req.setRepairer(mRepairer.getText().toString().trim());
        req.setAmount(mAmount.getText().toString().trim());
        req.setStartTime(mSTime.getText().toString());
        req.setEndTime(mETime.getText().toString());
        req.setPic1(pic1);
        req.setPic2(pic2);
        req.setPic3(pic3);
        req.setPic4(pic4);
        req.setPic5(pic5);

        // Approvers are sent as a JSON string of the form
        // {"approval":[{"managerId":...,"name":...}]}, kept in adapter order.
        JSONObject extend = new JSONObject();
        try {
            JSONArray approval = new JSONArray();
            JSONObject manager;
            for (OpenManager o : data) {
                manager = new JSONObject();
                manager.put("managerId", o.getId());
                manager.put("name", o.getNickname());
                approval.put(manager);
            }
            extend.put("approval", approval);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A copy is made so that removing the header does not change the adapter's list; with only
        // the header present, no repair block is set.
        List<OpenMaintenance> needRepair = new ArrayList<>(mRepairAdapter.getData());
        if (needRepair.size() > 1) {
            needRepair.remove(0);
            OpenMaintenance openMaintenance = new OpenMaintenance();
            openMaintenance.setRepairs(needRepair);
            req.setMaintenanceRepair(openMaintenance);
        }
        // Same header stripping for service rows.
        List<OpenMaintenance> needWork = new ArrayList<>(mWorkAdapter.getData());
        if (needWork.size() > 1) {
            needWork.remove(0);
            OpenMaintenance openMaintenance = new OpenMaintenance();
            openMaintenance.setWorks(needWork);
            req.setMaintenanceWork(openMaintenance);
        }
        req.setExtend(extend.toString());
        // mId is null or empty for a new application.
        req.setId(mId);
        req.setType(8);
        // A new application is sent at once; an existing one is sent only after the user confirms
        // the resubmission dialog.
        if (TextUtils.isEmpty(mId)) {
            showProgressLoading(false, false);
            Solriria.getSession().addMaintenance(req, this);
        } else {
            new ConfirmDialog().setContent(R.string.text_approval_resubmit).setOnConfirmListener(v -> {
                showProgressLoading(false, false);
                Solriria.getSession().addMaintenance(req, MaintenanceAddActivity.this);

            }).show(getSupportFragmentManager(), "resubmit");
        }

    }

    /**
     * Uploads one photo and, on success, replaces its local path with the returned URL and calls
     * addMaintenance again. On error it only shows a toast, so the chain stops; the next submit
     * resumes at the first path that is still local.
     */
    private void onUploadImage(PhotoInfo info) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                if (info != null)
                    info.setPhotoPath(url);
                addMaintenance();
            }

            @Override
            public void onError(String message) {
                ToastUtil.error(MaintenanceAddActivity.this, getString(R.string.toast_file_upload_error) + ">" + message);
            }
        });
        // Uploads from the path the photo holds now, which the chain only reaches while that path
        // is still local.
        String oldPath = info.getPhotoPath();
        mOSSHelper.asyncPut(oldPath);
    }

    /**
     * Applies picker results; a null Intent returns early, so nothing changes when a picker sends
     * no data back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == VEHICLE) {
            // The vehicle extra sets both the plate text and the id tag that addMaintenance reads.
            OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
            mVehicle.setText(vehicle.getPlateNo());
            mVehicle.setTag(vehicle.getId());
        } else if (requestCode == MANAGER) {
            // The returned list replaces the approvers, and the placeholder shows when that list
            // is null or empty.
            List<OpenManager> managers = (List<OpenManager>) data.getSerializableExtra(ExpenseManagerActivity.class.getSimpleName());
            mAdapter.setNewData(managers);
            if (managers == null || managers.isEmpty()) {
                mEmptyApproval.setVisibility(View.VISIBLE);

            } else {
                mEmptyApproval.setVisibility(View.GONE);
            }
        } else if (requestCode == REPAIRER) {
            // Only the repair shop's name is kept, as free text in the repairer field.
            OpenStop openStop = (OpenStop) data.getSerializableExtra(MaintenanceRepairerActivity.class.getSimpleName());
            mRepairer.setText(openStop.getManufactorName());
        }
    }

    /**
     * Routes every server reply. Successful replies are told apart by type and each branch
     * returns. Any failed reply, whatever the request, ends in a warning toast with the server's
     * message.
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Fills the vehicle with the user's own plate and id, overwriting whatever the field
            // held when the reply arrived.
            if (response instanceof UpdateTokenResp) {//token更新
                UpdateTokenResp resp = (UpdateTokenResp) response;
                User user = resp.getData();
                mVehicle.setText(user.getPlateNo());
                mVehicle.setTag(user.getVehicleId());
                return;
            }
            // The submit reply is matched on the request type. Success returns ReloadCode to the
            // caller and closes the screen.
            if (request instanceof AddMaintenanceReq) {
                setResult(Constants.ReloadCode);
                finish();
                return;
            }
            // A preset approver list locks the selection: deletion is turned off and the add
            // button hidden. An empty reply leaves manual selection available.
            if (response instanceof ListManagerResp) {
                ListManagerResp managerResp = (ListManagerResp) response;
                List<OpenManager> data = managerResp.getData();
                if (data != null && data.size() > 0) {
                    mAdapter.setDelete(false);
                    mAdapter.setNewData(data);
                    mAddManager.setVisibility(View.GONE);
                    mEmptyApproval.setVisibility(View.GONE);
                }
                return;
            }
            if (response instanceof GetMaintenanceFromIdResp) {
                GetMaintenanceFromIdResp resp = (GetMaintenanceFromIdResp) response;
                OpenMaintenance o = resp.getData();
                // The type code becomes the tag; codes 1 and 2 get their own labels, and 4 or any
                // other code falls to the default label.
                int maintenanceType = o.getMaintenanceType();
                mMaintenanceType.setTag(maintenanceType);
                switch (maintenanceType) {
                    case 1:
                        mMaintenanceType.setText(R.string.label_maintenance_1);
                        break;
                    case 2:
                        mMaintenanceType.setText(R.string.label_maintenance_2);
                        break;
                    default:
                        mMaintenanceType.setText(R.string.label_maintenance_4);
                }
                mVehicle.setText(o.getPlateNo());
                mVehicle.setTag(o.getVehicleId());
                mAmount.setText(o.getAmount());
                mStartDate.setText(o.getStartDate());
                mEndDate.setText(o.getEndDate());
                mSTime.setText(o.getStartTime());
                mETime.setText(o.getEndTime());

                String pic1 = o.getPic1();
                String pic2 = o.getPic2();
                String pic3 = o.getPic3();
                String pic4 = o.getPic4();
                String pic5 = o.getPic5();
                // Rebuilds the photo list from the record's non-empty picture URLs, kept in slot
                // order.
                List<PhotoInfo> pics = new ArrayList<>();
                PhotoInfo info;
                if (!TextUtils.isEmpty(pic1)) {
                    info = new PhotoInfo();
                    info.setPhotoPath(pic1);
                    pics.add(info);
                }
                if (!TextUtils.isEmpty(pic2)) {
                    info = new PhotoInfo();
                    info.setPhotoPath(pic2);
                    pics.add(info);
                }
                if (!TextUtils.isEmpty(pic3)) {
                    info = new PhotoInfo();
                    info.setPhotoPath(pic3);
                    pics.add(info);
                }
                if (!TextUtils.isEmpty(pic4)) {
                    info = new PhotoInfo();
                    info.setPhotoPath(pic4);
                    pics.add(info);
                }
                if (!TextUtils.isEmpty(pic5)) {
                    info = new PhotoInfo();
                    info.setPhotoPath(pic5);
                    pics.add(info);
                }
                // An empty PhotoInfo goes at index 0 only when fewer than five photos came back;
                // with all five present no blank entry is added.
                if (pics.size() < 5) {
                    pics.add(0, new PhotoInfo());
                }

                OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                adapter.setNewData(pics);

                mRepairer.setText(o.getRepairer());
                mReason.setText(o.getReason());
                return;
            }
            if (response instanceof MaintenanceRepairsWorksResp) {
                MaintenanceRepairsWorksResp repairsWorksResp = (MaintenanceRepairsWorksResp) response;
                List<OpenMaintenance> data = repairsWorksResp.getData();
                if (data == null || data.size() == 0) {
                    return;
                }

                // The 0 or 1 passed to listRepairs or listWorks picks the target list, and rows
                // are appended after that list's header.
                int listType = (int) response.getPositionParams(0);
                if (listType == 0) {
                    mRepairAdapter.addData(data);
                } else if (listType == 1) {
                    mWorkAdapter.addData(data);
                }

                return;
            }
            return;
        }
        // Reached for any unsuccessful response.
        ToastUtil.warning(this, response.getMessage());
    }
}
