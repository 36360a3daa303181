/*
 * Base for the detail screen of an application. onInitValue calls requestData, which here only
 * shows the loader. Subclasses override it to fetch the record and, on success, call loadData,
 * which reveals the more button and asks for that record's approval flow. The approval response
 * arrives in onResult and fills the approval list. A reload result from a child screen passes
 * ReloadCode on to the caller and repeats requestData.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.ClientModel;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseApprovalAdapter;
import com.solriria.driver.utils.Constants;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetApprovalReq;
import com.work.api.open.model.GetApprovalResp;

/**
 * 一个申请（报销、请假、维修保养）的详情：子类 requestData 取申请、loadData 后显示它的审批流程；
 * 标题栏右侧的菜单（R.menu.apply_for_detail）重新提交或撤销，由子类 onMenuItemClick 处理。
 */
public abstract class ApplyForDetailActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Created in onInitView with no data, and filled only from a GetApprovalResp.
     */
    private ExpenseApprovalAdapter mApprovalAdapter;
    /**
     * The more icon in the title bar. It starts GONE and is shown only in loadData, so the menu
     * cannot be opened before the record is known.
     */
    private View mMenuView;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView approvalView = findViewById(R.id.approval_view);
        approvalView.setLayoutManager(new LinearLayoutManager(this));
        approvalView.setNestedScrollingEnabled(false);
        approvalView.setAdapter(mApprovalAdapter = new ExpenseApprovalAdapter(null));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    /**
     * 请求申请的详情
     */
    protected void requestData() {
        // Subclasses call super first, so the loader appears before their own requests start.
        showProgressLoading(false, false);
    }

    /**
     * 详情取到后：有了菜单，再取它的审批流程
     *
     * @param data 申请
     * @param type 2报销 4请假 8维修保养
     */
    protected void loadData(ClientModel data, int type) {
        // The null check covers a title bar whose right view was never created by
        // onCustomTitleRight.
        if (mMenuView != null) {
            mMenuView.setVisibility(View.VISIBLE);
        }
        GetApprovalReq req = new GetApprovalReq();
        // The id is read generically: the model is turned into a JSON tree and its id field is
        // taken as text, so any ClientModel with an id property works.
        req.setId(ObjectMapperFactory.getObjectMapper().valueToTree(data).path("id").asText());
        req.setType(type);
        Solriria.getSession().getApproval(req, this);
    }

    @Override
    public View onCustomTitleRight(TextView rightTextView) {
        ImageView more = new ImageView(this);
        more.setImageResource(android.R.drawable.ic_menu_more);
        more.setVisibility(View.GONE);
        return mMenuView = more;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        PopupMenu menu = new PopupMenu(this, view);
        menu.inflate(R.menu.apply_for_detail);
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The default handles no item. Subclasses such as MaintenanceDetailActivity check the item
        // id.
        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The type check skips the subclass's own detail responses, which also pass through here.
        if (response.isSuccess() && response instanceof GetApprovalResp) {
            mApprovalAdapter.setNewData(((GetApprovalResp) response).getData());
        }
    }

    /**
     * 重新提交后：详情重新取，列表页也要刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ReloadCode counts. Any other result, including a cancelled child screen, leaves the
        // page unchanged.
        if (resultCode == Constants.ReloadCode) {
            setResult(Constants.ReloadCode);
            requestData();
        }
    }
}
