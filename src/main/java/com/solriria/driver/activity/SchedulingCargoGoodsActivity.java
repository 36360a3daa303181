/*
 * Shows the goods of one driver scheduling task, filtered by a search keyword, with a summary line
 * of total weight and quantity and a title-bar menu that changes the task status. requestData
 * reads the scheduling from the launch intent and sends two requests, one for the goods list and
 * one for the profile totals. Their replies, and replies to status updates, come back through
 * onResult, which dispatches on the request or response type. Search edits, pull-down refresh and
 * reload results from child screens all lead back to a fresh load. The isNotice flag is read once
 * at init and selects the menu, the adapter mode and what follows a successful status update.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.SchedulingCargoGoodsAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.PopMenuHelper;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetGoodsFromCodeReq;
import com.work.api.open.model.GetGoodsFromCodeResp;
import com.work.api.open.model.ListGoodsByTaskReq;
import com.work.api.open.model.ListGoodsByTaskResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class SchedulingCargoGoodsActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener, TextWatcher {

    /**
     * Intent extra key for the notice flag. When the caller omits it, the flag defaults to true.
     */
    public static final String NOTICE = "notice";

    /**
     * Created on the first right-title click and reused afterwards, so the menu resource chosen
     * from isNotice is fixed from that point on.
     */
    private PopMenuHelper mMenu;
    private boolean isNotice;
    /**
     * Null until requestData first runs. The menu handler does nothing while it is still null.
     */
    private OpenScheduling mOpenScheduling;

    private EditText mSearch;
    private SchedulingCargoGoodsAdapter mAdapter;
    private TextView mProfile;

    /**
     * Both launchers put the scheduling under this class's simple name and the flag under NOTICE,
     * then start with request code 0. The caller gets Constants.ReloadCode back when this screen
     * reports a change.
     */
    public static void launcherGoods(BaseActivity context, OpenScheduling data, boolean isNotice) {
        Intent intent = new Intent(context, SchedulingCargoGoodsActivity.class);
        intent.putExtra(SchedulingCargoGoodsActivity.class.getSimpleName(), data);
        intent.putExtra(NOTICE, isNotice);
        context.startActivityForResult(intent, 0);
    }

    public static void launcherGoods(BaseFragment context, OpenScheduling data, boolean isNotice) {
        Intent intent = new Intent(context.getContext(), SchedulingCargoGoodsActivity.class);
        intent.putExtra(SchedulingCargoGoodsActivity.class.getSimpleName(), data);
        intent.putExtra(NOTICE, isNotice);
        context.startActivityForResult(intent, 0);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        isNotice = getIntent().getBooleanExtra(NOTICE, true);
        mSearch = findViewById(R.id.search);
        LinearLayout container = findViewById(R.id.container);
        // The refresh view has to be created and added here before getRecyclerView can return the
        // list it wraps.
        container.addView(createRefreshRecyclerView(),
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = getRecyclerView();
        // The adapter starts with no data. The list is filled only when the goods-list reply
        // reaches onResult.
        mAdapter = new SchedulingCargoGoodsAdapter(null);
        mAdapter.setNotice(isNotice);
        mAdapter.setActivity(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mProfile = findViewById(R.id.profile);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearch.addTextChangedListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                getPullToRefreshBase().getLayoutParams();
        // Ten dp is converted to pixels for the device density and used as the top margin above
        // the pull-to-refresh view.
        int margin = SizeUtils.dp2px(this, 10);
        layoutParams.setMargins(0, margin, 0, 0);
        showProgressLoading();
        requestData();
        setMore(false);
    }

    @Override
    public View onCustomTitleRight(TextView right) {
        right.setText(R.string.text_cz);
        return right;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        if (mMenu == null) {
            // Notice mode and task mode inflate different menu resources.
            int menu = isNotice ? R.menu.goods_notice : R.menu.goods_task;
            mMenu = new PopMenuHelper(menu, v, item -> {
                if (mOpenScheduling == null) return false;
                int id = item.getItemId();
                if (id == R.id.complete_task) {
                    ConfirmDialog fragment = new ConfirmDialog()
                            .setContent(R.string.text_confirm_complete_task_cargo);
                    // Status 8 is sent only after the user confirms the dialog, while status 4 is
                    // sent at once. Both replies arrive in onResult.
                    fragment.setOnConfirmListener(v1 -> {
                        UpdateSchedulingStatusReq param = new UpdateSchedulingStatusReq();
                        param.setId(mOpenScheduling.getId());
                        param.setTaskStatus(8);
                        Solriria.getSession().updateTaskStatusByDriver(param, this);
                    });
                    fragment.show(getSupportFragmentManager(), "confirm");
                } else if (id == R.id.already_task) {
                    UpdateSchedulingStatusReq param = new UpdateSchedulingStatusReq();
                    param.setId(mOpenScheduling.getId());
                    param.setTaskStatus(4);
                    Solriria.getSession().updateTaskStatusByDriver(param, this);
                }
                return false;
            });
        }
        mMenu.showMenu(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // With an empty search box the list reloads directly. Otherwise the keyboard is hidden and
        // the box is cleared, so only one load runs.
        if (TextUtils.isEmpty(mSearch.getText())) requestData();
        else {
            // clearing the search text reloads through afterTextChanged
            KeyboardUtils.hideSoftInput(mSearch);
            mSearch.setText(null);
        }
    }

    private void requestData() {
        // Re-read from the intent on every load, so each reload starts from the scheduling the
        // screen was launched with.
        mOpenScheduling = (OpenScheduling)
                getIntent().getSerializableExtra(SchedulingCargoGoodsActivity.class.getSimpleName());
        mAdapter.setDriverTaskId(mOpenScheduling.getId());
        setTitleName(mOpenScheduling.getTaskNumber());
        ListGoodsByTaskReq param = new ListGoodsByTaskReq();
        // The goods list is keyed by the manager task id, while the adapter and the profile
        // request use the scheduling's own id.
        param.setTaskId(mOpenScheduling.getManagerTaskId());
        // The keyword is trimmed before sending, so "  abc " is sent as "abc" and a box of only
        // spaces sends an empty keyword.
        param.setKeyword(mSearch.getText().toString().trim());
        Solriria.getSession().listGoodsByTask(param, this);

        // The summary shows 0 and 0 until the profile reply replaces it, so stale totals never
        // remain after a reload.
        mProfile.setText(getString(R.string.text_cargo_goods_profile,
                String.valueOf(0), String.valueOf(0)));
        GetGoodsFromCodeReq profileReq = new GetGoodsFromCodeReq();
        profileReq.setDriverTaskId(mOpenScheduling.getId());
        Solriria.getSession().getGoodsProfileByDriverTaskId(profileReq, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListGoodsByTaskResp) {
                ListGoodsByTaskResp resp = (ListGoodsByTaskResp) response;
                List<OpenScheduling> data = resp.getData();
                mAdapter.setNewData(data);
            } else if (request instanceof UpdateSchedulingStatusReq) {
                // In notice mode a successful update reports ReloadCode to the caller and closes
                // the screen. In task mode the list is refreshed, with a success toast only when
                // the request carried goods status 16.
                if (isNotice) {
                    setResult(Constants.ReloadCode);
                    finish();
                } else {
                    UpdateSchedulingStatusReq req = (UpdateSchedulingStatusReq) request;
                    if (req.getGoodsStatus() == 16) {
                        ToastUtil.success(this, R.string.toast_task_goods_success);
                    }
                    doPullRefreshing();
                }
            } else if (response instanceof GetGoodsFromCodeResp) {
                OpenScheduling data = ((GetGoodsFromCodeResp) response).getData();
                // An empty weight or quantity is shown as "0". For example, weight "12" with an
                // empty quantity displays 12 and 0.
                mProfile.setText(getString(R.string.text_cargo_goods_profile,
                        TextUtils.isEmpty(data.getWeight()) ? "0" : data.getWeight(),
                        TextUtils.isEmpty(data.getQuantity()) ? "0" : data.getQuantity()));
            }
        } else {
            if (request instanceof UpdateSchedulingStatusReq) {
                int goodsStatus = ((UpdateSchedulingStatusReq) request).getGoodsStatus();
                // A failed update whose request carried goods status 64 opens the editor with the
                // first position param, when it is present. The param is first tagged with this
                // task's number and scheduling id. A warning toast follows every failure.
                if (goodsStatus == 64) {
                    OpenScheduling data = (OpenScheduling) response.getPositionParams(0);
                    if (data != null) {
                        data.setTaskNumber(mOpenScheduling.getTaskNumber());
                        data.setDriverId(mOpenScheduling.getId());
                        startActivityForResult(new Intent(this, SchedulingCargoGoodsEditorActivity.class)
                                .putExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName(),
                                        data), 0);
                    }
                }
            }
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen reports ReloadCode, this screen passes the same code on to its own
        // caller and refreshes.
        if (resultCode == Constants.ReloadCode) {
            setResult(Constants.ReloadCode);
            doPullRefreshing();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenScheduling item = mAdapter.getItem(position);
        if (item != null) {
            item.setTaskNumber(mOpenScheduling.getTaskNumber());
            item.setDriverId(mOpenScheduling.getId());
            // Goods status 16, or a call made with a null adapter, opens the editor. Any other
            // item opens the detail screen. Both targets get the item stamped with the task number
            // and the scheduling id.
            if (item.getGoodsStatus() == 16 || adapter == null)
                startActivityForResult(new Intent(this, SchedulingCargoGoodsEditorActivity.class)
                        .putExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName(),
                                item), 0);
            else
                startActivityForResult(new Intent(this, SchedulingGoodsDetailActivity.class)
                        .putExtra(SchedulingGoodsDetailActivity.class.getSimpleName(),
                                item), 0);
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
        // Every edit reloads with the current keyword, including the clear done by pull-down
        // refresh. Each keystroke therefore sends both the list request and the profile request.
        requestData();
    }
}
