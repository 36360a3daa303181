/*
 * Lets the user pick one entry, an approver or an expense type, and hands it back to the calling
 * screen. The caller's int extra "id" chooses the list: if it equals R.id.select_approval,
 * managers are loaded, otherwise expense types. The single result fills a non-paging list, and a
 * tap returns vid, id and name under Event.GetCode and closes the screen.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.ExpenseTypeListAdapter;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.SysUtil;
import com.solriria.driver.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseTypeListActivity extends BasePullRefreshActivity implements AdapterView.OnItemClickListener {


    private ListView mListView;

    /**
     * The caller's id extra, -1 when absent, sent back unchanged as vid.
     */
    private int mVid;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = getListView();
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_d2d2d2)));
        mListView.setDividerHeight(SysUtil.dipToPixel(this, 1));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mVid = getIntent().getIntExtra("id", -1);
        showProgressLoading();
        if (mVid == R.id.select_approval) {
            setTitleName("审批人列表");
            requestGet(Event.listManager(), null);
        } else {
            setTitleName("费用类型");
            requestGet(Event.listExpenseType(), null);
        }
    }

    @Override
    public View customContentView() {
        // Both pull directions are turned off before the list is built, so this screen loads only
        // once, from onInitValue.
        setLoad(false);
        setRefresh(false);
        return createRefreshListView();
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        super.onResult(params);
        if (params.isSuccess()) {
            JSONArray array = (JSONArray) params.get("data");
            ExpenseTypeListAdapter adapter = new ExpenseTypeListAdapter(this, array);
            // The caller's "select" string list goes to the adapter, and it is null when the
            // caller sent none.
            List<String> mSelect = getIntent().getStringArrayListExtra("select");
            adapter.setSelectManager(mSelect);
            mListView.setAdapter(adapter);
        } else {
            ToastUtil.show(this, params.getMsg());
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Adapter listAdapter = adapterView.getAdapter();
        JSONObject itemJson = (JSONObject) listAdapter.getItem(i);
        Intent intent = new Intent();
        intent.putExtra("vid", mVid);
        try {
            intent.putExtra("id", itemJson.getString("id"));
            // Items that have typeName return it as the name, and others return their nickname. An
            // item with neither throws, which is only printed, so the screen stays open with no
            // result set.
            if (itemJson.has("typeName")) {
                intent.putExtra("name", itemJson.getString("typeName"));
            } else {
                intent.putExtra("name", itemJson.getString("nickname"));
            }
            setResult(Event.GetCode, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
