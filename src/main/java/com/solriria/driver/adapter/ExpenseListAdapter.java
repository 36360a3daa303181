/*
 * Binds each JSON item to a row showing its "typeName", "date" and "amount" strings exactly as
 * received.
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

public class ExpenseListAdapter extends BaseHomeAdapter {

	public ExpenseListAdapter(Context context, JSONArray jsonArray) {
		super(context,jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_expense_item, null);
	}

	/**
	 * getString throws JSONException when a key is missing, and onBindData passes it up to the
	 * base adapter instead of showing a blank field.
	 */
	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {

		TextView mType = obtainView(R.id.type);
		TextView mDate = obtainView(R.id.date);
		TextView mAmount = obtainView(R.id.amount);

		JSONObject itemJson = get(position);

		mType.setText(itemJson.getString("typeName"));
		mDate.setText(itemJson.getString("date"));
		mAmount.setText(itemJson.getString("amount"));

	}

}
