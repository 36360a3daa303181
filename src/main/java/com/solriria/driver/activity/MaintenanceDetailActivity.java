/*
 * Shows one maintenance request. requestData sends three requests at once: one for the record, one
 * for its parts lines and one for its labour lines. onResult tells them apart by response type
 * and, for the two detail lists, by the 0 or 1 sent with the call. The record fills the text
 * fields, is kept for the menu, and goes to loadData with type 8 to fetch the approval flow. Both
 * detail lists keep a fixed title row at index 0, and each reload replaces only the rows after it.
 * The menu opens the edit screen or, after confirmation, cancels the approval and closes with
 * ReloadCode.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.MaintenanceRepairerWorkAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.CancelApprovalReq;
import com.work.api.open.model.GetMaintenanceFromIdReq;
import com.work.api.open.model.GetMaintenanceFromIdResp;
import com.work.api.open.model.MaintenanceRepairsWorksReq;
import com.work.api.open.model.MaintenanceRepairsWorksResp;
import com.work.api.open.model.client.OpenMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条维修保养申请：配件与工时明细、审批流程；菜单里重新提交或撤销
 */
public class MaintenanceDetailActivity extends ApplyForDetailActivity {

    private TextView mMaintenanceType, mVehicle, mStartDate, mSTime, mEndDate, mETime, mRepairer, mReason, mAmount;
    private MaintenanceRepairerWorkAdapter mRepairAdapter, mWorkAdapter;
    /**
     * Null until the detail response arrives. The menu does nothing while it is null.
     */
    private OpenMaintenance mOpenMaintenance;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMaintenanceType = findViewById(R.id.maintenance_type);
        mVehicle = findViewById(R.id.vehicle);
        mStartDate = findViewById(R.id.start_date);
        mSTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.end_date);
        mETime = findViewById(R.id.e_time);
        mRepairer = findViewById(R.id.repairer);
        mReason = findViewById(R.id.reason);
        mAmount = findViewById(R.id.amount);

        // 第一行是标题
        OpenMaintenance titleRepair = new OpenMaintenance();
        // The title row is an OpenMaintenance whose fields hold column labels instead of values.
        titleRepair.setRepairName(getString(R.string.label_maintenance_r_name));
        titleRepair.setRepairModel(getString(R.string.label_maintenance_r_model));
        titleRepair.setRepairDate(getString(R.string.label_maintenance_r_date));
        titleRepair.setWorkFee(getString(R.string.label_maintenance_r_fee));
        titleRepair.setPrice(getString(R.string.label_maintenance_r_price));
        titleRepair.setQuantity(getString(R.string.label_maintenance_r_quantity));
        titleRepair.setAmount(getString(R.string.label_maintenance_r_amount));
        // This adapter gets 0 and the labour adapter gets 1. These are the same values sent with
        // listRepairs and listWorks and checked in onResult.
        mRepairAdapter = new MaintenanceRepairerWorkAdapter(null, 0, false);
        setList(R.id.repairer_list, mRepairAdapter, titleRepair);

        OpenMaintenance titleWork = new OpenMaintenance();
        titleWork.setWorkName(getString(R.string.label_maintenance_w_name));
        titleWork.setWorkDate(getString(R.string.label_maintenance_r_date));
        titleWork.setAmount(getString(R.string.label_money));
        mWorkAdapter = new MaintenanceRepairerWorkAdapter(null, 1, false);
        setList(R.id.works_list, mWorkAdapter, titleWork);
    }

    /**
     * Sets up one detail list and seeds it with only the title row. The headings therefore show
     * before any data arrives, and onResult can always keep index 0.
     */
    private void setList(int id, MaintenanceRepairerWorkAdapter adapter, OpenMaintenance title) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the list does not scroll separately inside the page.
        list.setNestedScrollingEnabled(false);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        List<OpenMaintenance> data = new ArrayList<>();
        data.add(title);
        adapter.setNewData(data);
        list.setAdapter(adapter);
    }

    @Override
    protected void requestData() {
        // super shows the loader before the three requests go out.
        super.requestData();
        GetMaintenanceFromIdReq req = new GetMaintenanceFromIdReq();
        // The id arrives under this class's simple name and is reused for both detail lists.
        req.setId(getIntent().getStringExtra(MaintenanceDetailActivity.class.getSimpleName()));
        Solriria.getSession().getMaintenanceFromId(req, this);

        MaintenanceRepairsWorksReq worksReq = new MaintenanceRepairsWorksReq();
        worksReq.setMaintenanceId(req.getId());
        // The trailing 0 and 1 come back as position parameter 0 of each response, which is how
        // onResult picks the adapter.
        Solriria.getSession().listRepairs(worksReq, this, 0);
        Solriria.getSession().listWorks(worksReq, this, 1);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without the loaded record, there is no id to edit or cancel.
        if (mOpenMaintenance == null) {
            return false;
        }
        String id = mOpenMaintenance.getId();
        if (item.getItemId() == R.id.editor) {
            // The editor gets the id under ApplyForDetailActivity's simple name. If it returns
            // ReloadCode, the parent's onActivityResult reloads this page and passes the code on.
            startActivityForResult(new Intent(this, MaintenanceAddActivity.class).putExtra(ApplyForDetailActivity.class.getSimpleName(), id), 0);
        } else if (item.getItemId() == R.id.paste) {
            new ConfirmDialog().setContent(R.string.text_approval_cancel).setOnConfirmListener(v -> {
                showProgressLoading(false, false);
                CancelApprovalReq req = new CancelApprovalReq();
                req.setId(id);
                // 8 is the same type value this screen passes to loadData.
                req.setType(8);
                Solriria.getSession().cancelApproval(req, this);
            }).show(getSupportFragmentManager(), "cancel_approval");
        }
        // Returns false for both items, so the click is not reported as consumed.
        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Failed responses get no handling here beyond what the parent classes do.
        if (response.isSuccess()) {
            if (response instanceof GetMaintenanceFromIdResp) {
                mOpenMaintenance = ((GetMaintenanceFromIdResp) response).getData();
                int type = mOpenMaintenance.getMaintenanceType();
                // Types 1 and 2 have their own labels. Any other value, not only 4, shows the
                // third label.
                mMaintenanceType.setText(type == 1 ? R.string.label_maintenance_1 : type == 2 ? R.string.label_maintenance_2 : R.string.label_maintenance_4);
                mVehicle.setText(mOpenMaintenance.getPlateNo());
                mStartDate.setText(mOpenMaintenance.getStartDate());
                mSTime.setText(mOpenMaintenance.getStartTime());
                mEndDate.setText(mOpenMaintenance.getEndDate());
                mETime.setText(mOpenMaintenance.getEndTime());
                mRepairer.setText(mOpenMaintenance.getRepairer());
                mReason.setText(mOpenMaintenance.getReason());
                mAmount.setText(mOpenMaintenance.getAmount());
                loadData(mOpenMaintenance, 8);
            } else if (response instanceof MaintenanceRepairsWorksResp) {
                // 0 配件明细，1 工时明细，接在标题行后
                List<OpenMaintenance> data = ((MaintenanceRepairsWorksResp) response).getData();
                // Position parameter 0 holds the 0 or 1 given to listRepairs or listWorks.
                MaintenanceRepairerWorkAdapter adapter = (int) response.getPositionParams(0) == 0 ? mRepairAdapter : mWorkAdapter;
                // Clears every row after the title row in place through the subList view, so a
                // reload neither duplicates rows nor loses the header. When only the title row is
                // present, subList(1, 1) is empty and nothing is removed.
                adapter.getData().subList(1, adapter.getData().size()).clear();
                // A null list leaves only the title row.
                if (data != null) {
                    adapter.getData().addAll(data);
                }
                adapter.notifyDataSetChanged();
            } else if (request instanceof CancelApprovalReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        }
    }
}
