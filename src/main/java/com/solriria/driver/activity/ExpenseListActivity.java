/*
 * Shows the user's expenses as a pulled, paged list. A pull down reloads the first page into a new
 * adapter, a pull up appends the next page, and onResult builds the adapter or adds to it
 * depending on whether mAdapter is null. A tap opens the detail screen for the row's id. The title
 * bar's add button opens the add screen, and a ReloadCode result from it starts a fresh refresh.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseListAdapter;
import com.solriria.driver.network.RequestParams;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.SysUtil;
import com.solriria.driver.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseListActivity extends BasePullRefreshActivity implements AdapterView.OnItemClickListener {


    private ListView mListView;
    /**
     * Null means the next successful result starts a new list; otherwise results are appended to
     * it.
     */
    private ExpenseListAdapter mAdapter;

    private int offset = 0;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = getListView();
        mListView.setOnItemClickListener(this);

        getPullToRefreshBase().setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        doPullRefreshing();

        ImageView mAdd = new ImageView(this);
        mAdd.setImageResource(R.mipmap.icon_add);
        // A 40 dp square, converted to pixels for this screen's density.
        int wh = SysUtil.dipToPixel(this, 40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        mAdd.setLayoutParams(params);
        customViewRight(mAdd);

    }

    @Override
    public View customContentView() {
        return createRefreshListView();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Pages are ten rows each, and the next one starts after the rows loaded: 10, then 20. A
        // failed page is asked for again; after a failed refresh the first page is.
        offset = mAdapter == null ? 0 : mAdapter.getCount();
        requestGet(Event.getExpenseByUser(offset), null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        offset = 0;
        // Clearing the adapter makes onResult build a new list from this first page instead of
        // appending to the old rows; those stay shown, and a tap reads its row from the list.
        mAdapter = null;
        requestGet(Event.getExpenseByUser(offset), null);
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        Intent intent = new Intent(this, ExpenseAddActivity.class);
        // Request code 0; onActivityResult checks only the result code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled add, leaves the list as it is.
        if (resultCode == Event.ReloadCode) {
            doPullRefreshing();
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JSONObject object = (JSONObject) adapterView.getItemAtPosition(i);
        try {
            // A row without an id string throws JSONException, which is only printed, so nothing
            // opens.
            String id = object.getString("id");
            Intent intent = new Intent(this, ExpenseDetailActivity.class);
            // The detail screen reads the id under its own simple class name as the key.
            intent.putExtra(ExpenseDetailActivity.class.getSimpleName(), id);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if (params.isSuccess()) {
            JSONArray array = (JSONArray) params.get("data");
            if (mAdapter == null) {
                // The first page's array becomes the adapter's data; later pages go through
                // addItem, then one notifyDataSetChanged.
                mAdapter = new ExpenseListAdapter(this, array);
                mListView.setAdapter(mAdapter);
            } else {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    mAdapter.addItem(array.getJSONObject(i));
                }
                mAdapter.notifyDataSetChanged();
            }
            // A page shorter than ten rows is the last: with pages of 10, 10 and 3 rows, paging
            // stops after the third and the footer shows the total.
            if (array.length() < 10) {
                setMore(false);
                TextView mFooterHint = (TextView) mListView.findViewById(R.id.pull_to_load_footer_hint);
                // The list's count holds one row beyond the records, so one is taken off: 23
                // records count as 24 and show as 23.
                mFooterHint.setText("共有" + (mListView.getCount() - 1) + "条记录");
            }
        } else {
            // A failed request shows the server's message in a toast and leaves the rows on screen
            // untouched.
            ToastUtil.show(this, params.getMsg());
        }
    }
}
