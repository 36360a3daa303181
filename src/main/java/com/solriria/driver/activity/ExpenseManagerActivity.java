/*
 * Lists the managers of one module so the user can pick approvers, grouped by first letter in the
 * parent's sticky list. launcherManager packs the module, a flag under StickyRecyclerAdapter's
 * simple name, and any managers already chosen. getAdapter reads those back to pre-check them.
 * Each search requests the full list again and filters it locally. The right title button returns
 * the current selection to the caller.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseSelectManagerAdapter;
import com.solriria.driver.adapter.StickyRecyclerAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.client.OpenManager;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 选择审批人：某个模块的管理员按首字母分组，勾选后点确定，选中的以本类的简单类名带回
 */
public class ExpenseManagerActivity extends StickyRecyclerActivity<OpenManager, ExpenseSelectManagerAdapter> {

    private static final String MODULE = "module";

    /**
     * @param module   管理员所属模块
     * @param managers 已选的审批人，可为 null
     */
    public static void launcherManager(Activity activity, int module, List<OpenManager> managers, int requestCode) {
        Intent intent = new Intent(activity, ExpenseManagerActivity.class)
                .putExtra(MODULE, module)
                .putExtra(StickyRecyclerAdapter.class.getSimpleName(), true);
        // A null list adds no extra, so the adapter starts with nothing checked. A given list is
        // stored as an ArrayList so it can travel as a Serializable extra.
        if (managers != null) {
            intent.putExtra(ExpenseManagerActivity.class.getSimpleName(), new ArrayList<>(managers));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ExpenseSelectManagerAdapter getAdapter() {
        ExpenseSelectManagerAdapter adapter = new ExpenseSelectManagerAdapter(null);
        List<OpenManager> selected = (List<OpenManager>) getIntent().getSerializableExtra(ExpenseManagerActivity.class.getSimpleName());
        if (selected != null) {
            adapter.setSelectManager(selected);
        }
        return adapter;
    }

    @Override
    protected void requestListData(String keyword) {
        super.requestListData(keyword);
        ListManagerReq req = new ListManagerReq();
        // When no module extra was sent, the request keeps its own default module.
        req.setModule(getIntent().getIntExtra(MODULE, req.getModule()));
        Solriria.getSession().listManager(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListManagerResp) {
                // 搜索在本地按名称、电话过滤
                String keyword = mSearch.getText().toString().trim();
                List<OpenManager> data = new ArrayList<>();
                for (OpenManager manager : ((ListManagerResp) response).getData()) {
                    // The keyword is matched against nickname, name and phone joined together, so
                    // a match may span two fields. For example, a name ending in "Li" followed by
                    // a phone starting "138" matches the keyword "i138". An empty keyword keeps
                    // every manager.
                    if (TextUtils.isEmpty(keyword) || (manager.getNickname() + manager.getName() + manager.getPhone()).contains(keyword)) {
                        // Fills the sort letter that the sort below uses, and only for managers
                        // that are kept.
                        chineseToPy(manager);
                        data.add(manager);
                    }
                }
                // Sorted by sort letter so that managers with the same letter sit together under
                // one sticky header.
                data.sort(Comparator.comparing(OpenManager::getSortLetter));
                // Old rows are cleared before the filtered list is set, so a new search replaces
                // the rows instead of adding to them.
                clearData();
                setNewData(data);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onRightClickListener(View v) {
        // The selection goes back as a new ArrayList under this class's simple name, with
        // RESULT_OK even if nothing changed.
        setResult(RESULT_OK, new Intent().putExtra(ExpenseManagerActivity.class.getSimpleName(),
                new ArrayList<>(mAdapter.getSelectManager())));
        finish();
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_manager_search;
    }
}
