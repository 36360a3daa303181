/*
 * Serves two kinds of JSON items. An item with a "typeName" key shows that name. Any other item
 * shows its "nickname" and, once a selection list is set, a check icon when its "id" is in that
 * list.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriria.driver.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseTypeListAdapter extends BaseHomeAdapter {

	private List<String> mSelectManager;

	public ExpenseTypeListAdapter(Context context, JSONArray jsonArray) {
		super(context, jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_expense_type, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		TextView mName = obtainView(R.id.name);
		JSONObject itemJson = get(position);
		// The row kind is chosen by whether the key is present, not by its value.
		if (itemJson.has("typeName")) {
			mName.setText(itemJson.getString("typeName"));
		} else {
			mName.setText(itemJson.getString("nickname"));
			// Without setSelectManager the select icon is never touched and keeps its layout
			// default.
			if (mSelectManager != null) {
				ImageView mSelect = obtainView(R.id.select);
				mSelect.setVisibility(mSelectManager.contains(itemJson.getString("id")) ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Keeps the caller's list itself, so the caller's later changes show on the next bind.
	 */
	public void setSelectManager(List<String> selectManager) {
		mSelectManager = selectManager;
	}

}
