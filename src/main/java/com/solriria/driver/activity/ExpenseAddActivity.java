/*
 * Drives a form for filing or resubmitting an expense claim: type, date, amount, fuel amount,
 * content, vehicle, travel, oil card, remark, up to five images and a list of approvers.
 * onInitValue wires the listeners and starts three server calls: the current token (for the
 * default vehicle), the fixed approvers for type 2 and, when an id came in the intent, the
 * existing record used to prefill the form. Picker screens report back through onActivityResult by
 * request code. Submit runs addExpense, which uploads local images one per pass through OSSHelper
 * and re-enters itself after each upload until every image path is remote. All server replies
 * arrive in onResult.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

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
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.AddExpenseReq;
import com.work.api.open.model.GetExpenseFromIdReq;
import com.work.api.open.model.GetExpenseFromIdResp;
import com.work.api.open.model.GetWorkflowUserReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenManager;
import com.work.api.open.model.client.OpenOilCard;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：费用申报
 */
public class ExpenseAddActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    /**
     * Request codes for the picker screens, matched again in onActivityResult. Each value must
     * stay distinct so that each result reaches its own branch.
     */
    private static final int EXPENSE_TYPE = 1;
    private static final int MANAGER = 3;
    private static final int OIL_CARD = 5;
    private static final int VEHICLE = 2;
    /**
     * Caps the image picker and matches the five picture slots that addExpense fills. Entries
     * after the fifth are never read.
     */
    private static final int MAX_OTHER_IMG = 5;
    private CalendarDialog mCalendar;
    /**
     * For the type, vehicle and oil card fields, the text shows a readable value and the view tag
     * holds the id that is sent to the server.
     */
    private EditText mExpenseType, mDate, mAmount, mFuelAmount, mContent, mVehicle, mTravel, mOilCard,mRemark;
    private RecyclerView mManagerView; // 审批人
    private ExpenseManagerAdapter mAdapter;

    /**
     * Id of an existing expense passed in the intent. When it is non-empty, the form is prefilled,
     * submitting first asks for confirmation, and the id goes into the request.
     */
    private String mId;
    private View mAddManager, mEmptyApproval;
    private RecyclerView mOtherRecyclerView;

    /**
     * The image list taken at submit time. Upload callbacks rewrite paths in these entries, and
     * later addExpense passes read those rewritten paths.
     */
    private List<PhotoInfo> mOthers;
    /**
     * Created on the first upload and reused for every later upload.
     */
    private OSSHelper mOSSHelper;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mExpenseType = findViewById(R.id.expense_type);
        mDate = findViewById(R.id.date);
        mVehicle = findViewById(R.id.vehicle);
        mTravel = findViewById(R.id.travel);
        mAmount = findViewById(R.id.amount);
        mContent = findViewById(R.id.content);
        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mManagerView = findViewById(R.id.approval_view);
        mRemark = findViewById(R.id.remark);

        // 油费
        mFuelAmount = findViewById(R.id.fuel_amount);
        mOilCard = findViewById(R.id.oil_card);

        mEmptyApproval = findViewById(R.id.empty_approval);
        mAddManager = findViewById(R.id.add_manager);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // 审批人
        mManagerView.setLayoutManager(new LinearLayoutManager(this));
        mManagerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        // Starts with no data. It is filled either by the workflow-user reply or by the approver
        // picker.
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mManagerView.setAdapter(mAdapter);

        // 类型
        mExpenseType.setOnClickListener(this);
        // Lets afterTextChanged show or hide the oil card field whenever the type text changes,
        // including when the prefill sets it.
        mExpenseType.addTextChangedListener(this);
        mDate.setOnClickListener(this);

        mVehicle.setOnClickListener(this);
        mOilCard.setOnClickListener(this);

        // The date defaults to today, so a user who never opens the calendar still passes the date
        // check.
        mDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mAddManager.setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        // onClick and onResult cast this adapter to OtherImageAdapter, so the factory must keep
        // returning that type.
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));

        // 默认车牌
        Solriria.getSession().updateToken(this);

        // 固定审批人
        GetWorkflowUserReq req = new GetWorkflowUserReq();
        req.setType(2); // 费用
        // When the reply holds a non-empty list, onResult locks it against deletion and hides the
        // add button and the empty hint.
        Solriria.getSession().getWorkflowUserList(req, this);

        // id重新发起申请
        mId = getIntent().getStringExtra(ApplyForDetailActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(mId)) {
            showProgressLoading();
            GetExpenseFromIdReq ereq = new GetExpenseFromIdReq();
            ereq.setId(mId);
            Solriria.getSession().getExpenseFromId(ereq, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.expense_type) {
            startActivityForResult(new Intent(this, ExpenseTypeActivity.class), EXPENSE_TYPE);

        } else if (v.getId() == R.id.date) {
            // The dialog is built once and reused. The listener adds 1 to the month, so a callback
            // month of 0 is written as month 1.
            if (mCalendar == null) {
                mCalendar = CalendarDialog.newInstance(this, false);
                mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectDate(int year, int month, int day) {
                        super.onSelectDate(year, month, day);
                        mCalendar.dismiss();
                        mDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));
                    }
                });
            }
            mCalendar.show(getSupportFragmentManager(), "date");

        } else if (v.getId() == R.id.vehicle) {
            // The flag is sent under the StickyRecyclerActivity key, and onActivityResult reads
            // the chosen vehicle back under the same key.
            startActivityForResult(new Intent(this, VehicleActivity.class).putExtra(StickyRecyclerActivity.class.getSimpleName(), true), VEHICLE);

        } else if (v.getId() == R.id.oil_card) {
            startActivityForResult(new Intent(this, OilCardActivity.class).putExtra(OilCardActivity.class.getSimpleName(), true), OIL_CARD);

        } else if (v.getId() == R.id.add_manager) {
            List<OpenManager> data = mAdapter.getData();
            // Passes the current approvers, or null when there are none, so the picker can start
            // from the existing choice.
            ExpenseManagerActivity.launcherManager(this, 64, data.size() <= 0 ? null : data, MANAGER);
        } else if (v.getId() == R.id.submit) {
            // Takes the image list just before validating, so addExpense sees the latest picks.
            OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
            if (adapter != null) {
                mOthers = adapter.getImageDataList();
            }
            addExpense();
        }
    }

    /**
     * Checks type, date, amount and approvers in that order and stops with a toast at the first
     * that is missing; content, vehicle, travel and remark are optional. It then uploads at most
     * one local image per call and returns. Only when all images are remote does it build and send
     * the request.
     */
    private void addExpense() {
        // The tag is set by the type picker or the prefill. A type that is typed in without a tag
        // fails this check.
        String expenseType = (String) mExpenseType.getTag();
        if (TextUtils.isEmpty(expenseType)) {
            ToastUtil.error(ExpenseAddActivity.this, mExpenseType.getHint().toString().trim());
            return;
        }

        String date = mDate.getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtil.error(ExpenseAddActivity.this, mDate.getHint().toString());
            return;
        }

        String amount = mAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.error(ExpenseAddActivity.this, mAmount.getHint().toString());
            return;
        }

        String content = mContent.getText().toString().trim();

        List<OpenManager> data = mAdapter.getData();
        if (data.size() == 0) {
            ToastUtil.error(ExpenseAddActivity.this, R.string.toast_select_manager_empty);
            return;
        }

        // An image slot with no picture is sent as an empty string.
        String pic1 = "", pic2 = "", pic3 = "", pic4 = "", pic5 = "";
        if (mOthers != null && mOthers.size() > 0) {
            pic1 = mOthers.get(0).getPhotoPath();
            pic2 = mOthers.size() > 1 ? mOthers.get(1).getPhotoPath() : "";
            pic3 = mOthers.size() > 2 ? mOthers.get(2).getPhotoPath() : "";
            pic4 = mOthers.size() > 3 ? mOthers.get(3).getPhotoPath() : "";
            pic5 = mOthers.size() > 4 ? mOthers.get(4).getPhotoPath() : "";
        }

        // An image counts as uploaded only when its path starts with "http". The first local one
        // is uploaded, and onSuccess stores the new name and calls addExpense again. For example,
        // with local images at indexes 0 and 2, three passes run: upload 0, upload 2, then submit.
        // The name given to onSuccess must start with "http", or the same image is sent again.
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

        // No vehicle chosen is sent as an empty string.
        Object vehicleId = mVehicle.getTag();
        String tag = "";
        if (vehicleId != null) {
            tag = (String) vehicleId;
        }

        String travel = mTravel.getText().toString();
        String remark = mRemark.getText().toString().trim();

        AddExpenseReq req = new AddExpenseReq();
        req.setTypeId(expenseType);
        req.setDate(date);
        req.setAmount(amount);
        req.setFuelAmount(mFuelAmount.getText().toString().trim());
        // The oil card id is sent only while its field is visible, that is, while the type text
        // equals the oil label.
        if (mOilCard.isShown()) {
            req.setOilCardId((String) mOilCard.getTag());
        }
        req.setContent(content);
        req.setVehicleId(tag);
        req.setTravel(travel);
        req.setPic1(pic1);
        req.setPic2(pic2);
        req.setPic3(pic3);
        req.setPic4(pic4);
        req.setPic5(pic5);
        req.setRemark(remark);

        // Builds {"approval":[{"managerId":..,"name":..}]} in the adapter's order. If JSON
        // building throws, whatever object was already built is still sent.
        JSONObject exjo = new JSONObject();
        try {
            JSONArray approval = new JSONArray();
            for (OpenManager manager : data) {
                JSONObject juser = new JSONObject();
                juser.put("managerId", manager.getId());
                juser.put("name", manager.getNickname());
                approval.put(juser);
            }
            exjo.put("approval", approval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setExtend(exjo.toString());
        // Type 2 is the expense code also used for the workflow users and in the detail screen.
        // mId is null for a new claim.
        req.setType(2); // 费用
        req.setId(mId);
        // A new claim is sent at once. Resubmitting an existing one sends only after the user
        // confirms the dialog.
        if (TextUtils.isEmpty(mId)) {
            showProgressLoading(false, false);
            Solriria.getSession().addExpense(req, ExpenseAddActivity.this);
        } else {
            new ConfirmDialog()
                    .setContent(R.string.text_approval_resubmit)
                    .setOnConfirmListener(view -> {
                        showProgressLoading(false, false);
                        Solriria.getSession().addExpense(req, ExpenseAddActivity.this);
                    })
                    .show(getSupportFragmentManager(), "resubmit");
        }
    }

    /**
     * Each call replaces the listener, so the callback updates the photo being uploaded right now.
     * On error the chain stops with a toast, and the user must tap submit again to resume.
     */
    private void onUploadImage(PhotoInfo photoInfo) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }

        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String mFileName, String mPutObjectResponse) {
                if (photoInfo != null) {
                    photoInfo.setPhotoPath(mFileName);
                }
                addExpense();
            }

            @Override
            public void onError(String error) {
                ToastUtil.error(ExpenseAddActivity.this, getString(R.string.toast_file_upload_error) + ">" + error);
            }
        });

        String path = photoInfo.getPhotoPath();
        mOSSHelper.asyncPut(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and leaves the form unchanged.
        if (data != null) {
            if (requestCode == EXPENSE_TYPE) {
                // Each picker returns its choice as a Serializable extra keyed by its own class's
                // simple name.
                OpenExpense openExpense = (OpenExpense) data.getSerializableExtra(ExpenseTypeActivity.class.getSimpleName());
                mExpenseType.setText(openExpense.getTypeName());
                mExpenseType.setTag(openExpense.getId());

            } else if (requestCode == VEHICLE) {
                OpenVehicle openVehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
                mVehicle.setText(openVehicle.getPlateNo());
                mVehicle.setTag(openVehicle.getId());

            } else if (requestCode == MANAGER) {
                // An empty or null approver list shows the empty hint again.
                List<OpenManager> openManagers = (List<OpenManager>) data.getSerializableExtra(ExpenseManagerActivity.class.getSimpleName());
                mAdapter.setNewData(openManagers);
                if (openManagers == null || openManagers.size() == 0) {
                    mEmptyApproval.setVisibility(View.VISIBLE);
                } else {
                    mEmptyApproval.setVisibility(View.GONE);
                }
            } else if (requestCode == OIL_CARD) {
                OpenOilCard openOilCard = (OpenOilCard) data.getSerializableExtra(OilCardActivity.class.getSimpleName());
                mOilCard.setTag(openOilCard.getId());
                mOilCard.setText(openOilCard.getCardNumber());
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Recomputes the empty-hint visibility from the adapter's data after an item click.
        List<OpenManager> data = mAdapter.getData();
        mEmptyApproval.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // A successful add is recognised by its request type. The other replies are recognised by
        // their response type.
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof AddExpenseReq) {
                // ReloadCode tells the calling screen to reload before this one closes.
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof UpdateTokenResp) {
                User openUser = ((UpdateTokenResp) response).getData();
                mVehicle.setText(openUser.getPlateNo());
                mVehicle.setTag(openUser.getVehicleId());

            } else if (response instanceof ListManagerResp) {
                List<OpenManager> data = ((ListManagerResp) response).getData();
                if (data != null && data.size() > 0) {
                    mAdapter.setDelete(false);
                    mAdapter.setNewData(data);

                    mAddManager.setVisibility(View.GONE);
                    mEmptyApproval.setVisibility(View.GONE);
                }
            }

            // This is a separate check, not part of the chain above, so the prefill runs whenever
            // this reply type succeeds.
            if (response instanceof GetExpenseFromIdResp) {
                OpenExpense expense = ((GetExpenseFromIdResp) response).getData();

                mExpenseType.setText(expense.getTypeName());
                mExpenseType.setTag(expense.getTypeId());
                mDate.setText(expense.getDate());
                mAmount.setText(expense.getAmount());
                mFuelAmount.setText(expense.getFuelAmount());
                mContent.setText(expense.getContent());
                mVehicle.setText(expense.getPlateNo());
                mVehicle.setTag(expense.getVehicleId());
                mTravel.setText(expense.getTravel());
                mOilCard.setText(expense.getCardNumber());
                mOilCard.setTag(expense.getOilCardId());

                String pic1 = expense.getPic1(), pic2 = expense.getPic2(), pic3 = expense.getPic3();
                String pic4 = expense.getPic4(), pic5 = expense.getPic5();
                // Rebuilds the image list in slot order and skips empty slots, so pic1 and pic3
                // alone become two entries.
                List<PhotoInfo> others = new ArrayList<>();
                if (!TextUtils.isEmpty(pic1)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(pic1);
                    others.add(info);
                }
                if (!TextUtils.isEmpty(pic2)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(pic2);
                    others.add(info);
                }
                if (!TextUtils.isEmpty(pic3)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(pic3);
                    others.add(info);
                }

                if (!TextUtils.isEmpty(pic4)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(pic4);
                    others.add(info);
                }
                if (!TextUtils.isEmpty(pic5)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(pic5);
                    others.add(info);
                }

                // A blank PhotoInfo is put first only when there are fewer than five images. Two
                // images become three entries, while five stay at five.
                if (others.size() < MAX_OTHER_IMG) {
                    others.add(0, new PhotoInfo());
                }
                OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                adapter.setNewData(others);

                mRemark.setText(expense.getRemark());
            }
        } else {
            // Any failed reply, for any request, shows the server's message.
            ToastUtil.warning(ExpenseAddActivity.this, response.getMessage());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The oil card field shows only for the exact oil label after trimming. Any other type
        // hides it, which also drops its id from the request.
        if (getString(R.string.label_oil).equals(s.toString().trim())) {
            mOilCard.setVisibility(View.VISIBLE);
        } else {
            mOilCard.setVisibility(View.GONE);
        }
    }
}
