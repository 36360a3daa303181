/*
 * Binds each JSON item to a row that shows its "managerName" and the label for its numeric
 * "approvalStatus".
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriria.driver.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovalStatusAdapter extends BaseHomeAdapter {

	public ApprovalStatusAdapter(Context context, JSONArray jsonArray) {
		super(context,jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.custom_item_detail, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		TextView mLabel = obtainView(R.id.label);
		TextView mStatus = obtainView(R.id.custom);
		JSONObject itemJson = get(position);
		mLabel.setText(itemJson.getString("managerName"));
		mStatus.setText(getStatusName(itemJson.getInt("approvalStatus")));
	}
	
	/**
	 * Codes 2, 4, 8 and 16 map to pending, approved, rejected and stopped. Any other code, 0
	 * included, keeps the default "审批中" (in approval). It is static so it can be used without an
	 * adapter.
	 */
	public static String getStatusName(int s) {
		String status = "审批中";
		switch (s) {
		case 2:
			status = "待审批";
			break;
		case 4:
			status = "批准";
			break;
		case 8:
			status = "否决";
			break;
		case 16:
			status = "中止";
			break;
		default:
			break;
		}
		return status;
	}

}
