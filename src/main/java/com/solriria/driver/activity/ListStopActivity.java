/*
 * Lets the user pick a stop, either from a keyword-searched server list or from the map, and
 * returns it together with the caller's position. requestListData builds a ListStopReq from the
 * trimmed search text and mOffset and asks for 40 rows at a time. Pull-down and every text change
 * clear the adapter and reset mOffset to 0, while pull-up moves mOffset on by 40. onResult appends
 * only the reply to mRequest, so replies to earlier requests are dropped. A tapped stop, or one
 * sent back by ListStopMapActivity, is returned with RESULT_OK under StickyRecyclerActivity's
 * simple name, with the POSITION extra copied from the launching intent.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.ListStopAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListStopReq;
import com.work.api.open.model.ListStopResp;
import com.work.api.open.model.client.OpenStop;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class ListStopActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Extra key the caller may set on the launching intent; its value is sent back unchanged in
     * the result, or -1 if it was absent.
     */
    public static final String POSITION = "Position";
    private EditText mSearch;
    private ListStopAdapter mAdapter;

    /**
     * Index of the first row of the next page, stepping 0, 40, 80, in line with the page length of
     * 40 set in requestListData.
     */
    private int mOffset = 0;

    /**
     * The last request sent; a reply to an earlier one is stale and is dropped.
     */
    private ListStopReq mRequest;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // The refreshable list is added into the layout's container view, filling it in both
        // directions.
        LinearLayout containerView = findViewById(R.id.container);
        View listView = createRefreshRecyclerView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(listView, params);

        RecyclerView recyclerView = getRecyclerView();

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());

        // Starts empty; onResult appends each page.
        mAdapter = new ListStopAdapter(null);
        mAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mSearch = findViewById(R.id.search);
        mSearch.setOnEditorActionListener(this);
        mSearch.addTextChangedListener(this);
        findViewById(R.id.query).setOnClickListener(this);

        // First load at offset 0, with a keyword only if the search box already holds text.
        requestListData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);

        // Offset and rows are reset before the request because onResult appends; without this,
        // page 0 would land after the old rows.
        mOffset = 0;

        mAdapter.clear();

        requestListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);

        // Example: after the first page at offset 0, a pull-up asks for rows 40 to 79 with the
        // same keyword.
        mOffset += 40;

        requestListData();
    }

    protected void requestListData() {
        ListStopReq req = new ListStopReq();

        String word = mSearch.getText().toString().trim();

        // Blank or whitespace-only text sends the request with no keyword set.
        if (!TextUtils.isEmpty(word)) {
            req.setKeyword(word);
        }

        req.setOffset(mOffset);
        req.setLength(40);

        // Stored before sending, so any request made later turns this one's reply stale.
        mRequest = req;
        Solriria.getSession().listStop(req, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // No request here: afterTextChanged already resets the list and requests page 0 on
        // every edit.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(mSearch);
        }

        return false;
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {

            // The request is compared by identity, not by content.
            if (response instanceof ListStopResp && request == mRequest) {
                List<OpenStop> stops = ((ListStopResp) response).getData();

                // Pages are appended, so callers that start over must clear the adapter and zero
                // mOffset first. Only the reply to the last request gets here.
                mAdapter.addData(stops);

                // An empty page passes false to setMore; any non-empty page, even one with fewer
                // than 40 stops, passes true.
                setMore(stops.size() != 0);
            }
        } else {
            // Failures are shown whatever request they answer; the mRequest check applies only on
            // success.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenStop data = mAdapter.getItem(position);
        if (data != null) {
            // The stop goes back under StickyRecyclerActivity's simple name, together with the
            // position the caller passed in.
            setResult(Activity.RESULT_OK, new Intent().putExtra(StickyRecyclerActivity.class.getSimpleName(), data).putExtra(POSITION, getIntent().getIntExtra(POSITION, -1)));
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query) {
            Intent intent = new Intent();
            intent.setClass(this, ListStopMapActivity.class);
            // Request code 0. start may first ask for location permission, and the picked stop
            // comes back through onActivityResult.
            ListStopMapActivity.start(this, intent, 0x00);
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

        // Each edit, even a single typed character, drops the current rows and requests page 0
        // again.
        mAdapter.clear();
        mOffset = 0;

        requestListData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; any returned intent that carries a stop is passed
        // straight on to this screen's caller.
        if (data != null) {
            OpenStop stop = (OpenStop) data.getSerializableExtra(ListStopMapActivity.class.getSimpleName());
            if (stop != null) {
                setResult(Activity.RESULT_OK, new Intent().putExtra(StickyRecyclerActivity.class.getSimpleName(), stop).putExtra(POSITION, getIntent().getIntExtra(POSITION, -1)));
                finish();
            }
        }

    }
}
