/*
 * Lists oil cards in a pull-to-refresh list filtered by a search keyword, and hands the tapped
 * card back to the caller. Four events clear the adapter and call requestData, which sends the
 * trimmed keyword: the first load, a pull-down, each edit of the search box and a reload result
 * from a child screen. onResult then replaces the list and decides whether the search bar stays
 * visible. The search bar also hides while the list is being pulled, and shows again once the pull
 * offset returns to zero.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.OilCardAdapter;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.listener.ILoadingLayout;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class OilCardActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

    private OilCardAdapter mAdapter;
    private View mSearchLayout;
    private EditText mSearch;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mSearchLayout = findViewById(R.id.temp_view);
        mSearch = findViewById(R.id.search);

        FrameLayout frameLayout = findViewById(R.id.container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The list is added to the container in code, with 10dp side margins and a 50dp top margin
        // that leaves a band above the list.
        params.setMargins(SizeUtils.dp2px(this, 10), SizeUtils.dp2px(this, 50), SizeUtils.dp2px(this, 10), 0);
        frameLayout.addView(createRefreshRecyclerView(), params);

        RecyclerView recyclerView = getRecyclerView();
        // The adapter starts empty; its data arrives only through setNewData in onResult.
        mAdapter = new OilCardAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // Transparent dividers of dp_4 height serve purely as spacing between card rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.dp_4)
                .color(Color.TRANSPARENT)
                .build());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mSearch.setHint(R.string.hint_oil_card_search);
        getPullToRefreshBase().setBackgroundColor(Color.TRANSPARENT);

        // Setting the hint does not fire the text watcher, so attaching it here does not send a
        // second initial request.
        mSearch.addTextChangedListener(this);

        showProgressLoading();
        requestData();

        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Clearing first keeps a refresh from showing stale cards until the new result arrives.
        mAdapter.clear();
        requestData();

    }

    private void requestData() {
        ListOilCardReq req = new ListOilCardReq();
        // Because of the trim, a keyword of only spaces is sent as an empty keyword.
        req.setKeyword(mSearch.getText().toString().trim());
        Solriria.getSession().listOilCard(req, this);
    }

    @Override
    public void onPullDownToRefreshing(float offset, ILoadingLayout.State state) {
        super.onPullDownToRefreshing(offset, state);

        // The bar shows again only at an offset of exactly 0. Any non-zero offset during a pull
        // hides it, and the isShown check skips hiding it when it is already hidden.
        if (offset == 0) {
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            if (mSearchLayout.isShown()) {
                mSearchLayout.setVisibility(View.GONE);
            }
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
        // Every edit, including each single keystroke or deletion, clears the list and sends a new
        // request with the whole current keyword.
        mAdapter.clear();
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that finishes with Constants.ReloadCode triggers a refresh, whatever
        // request code started it.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        OpenOilCard card = mAdapter.getItem(position);
        if (card != null) {
            // The chosen card goes back keyed by this class's simple name, with RESULT_CANCELED as
            // the result code. A caller must therefore look for the extra rather than test for
            // RESULT_OK.
            Intent intent = new Intent().putExtra(OilCardActivity.class.getSimpleName(), card);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // The empty view is set on every response, successful or not, and the isCarOA flag picks
        // which layout is used.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListOilCardResp) {
                // setNewData replaces the whole list, so results from earlier keywords do not pile
                // up.
                mAdapter.setNewData(((ListOilCardResp) response).getData());

                // The search bar stays visible while a keyword is typed, or when the adapter
                // reports more than one item.
                if (mAdapter.getItemCount() - 1 > 0 || mSearch.length() > 0) {
                    mSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    mSearchLayout.setVisibility(View.GONE);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_oilcard;
    }
}
