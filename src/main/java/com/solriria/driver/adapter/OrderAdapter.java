/*
 * Order rows: TNAdapter binds the shared contact, time and place fields, then the route and have
 * buttons forward clicks to the shared listener, and have stays enabled only for certain
 * scheduling statuses.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solriria.driver.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**订单Adapter
 */
public class OrderAdapter extends TNAdapter {

	/**
	 * @param context
	 */
	public OrderAdapter(Context context, JSONArray jsonArray) {
		super(context, jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_order, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup group)
			throws Exception {
		// The parent fills the shared text fields first, so their ids have to exist in
		// adapter_order.
		super.onBindData(position, convertView, group);
		
		final JSONObject o = get(position);
		
		final View route = obtainView(R.id.route);
		final Button have = obtainView(R.id.have);
		
		// A missing key throws JSONException here, which getView logs, leaving the buttons
		// unwired.
		int schedulingStatus = o.getInt("schedulingStatus");// 调度状态
		
		// Storing the row object in the tag lets the listener recover the order from the clicked
		// view.
		route.setTag(o);
		route.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onChildClickListener != null)
					onChildClickListener.onChildClick(route);
			}
		});
		
		have.setTag(o);
		have.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onChildClickListener != null)
					onChildClickListener.onChildClick(have);
			}
		});
		
		// Only status 8 or 32 keeps the button active; any other value disables it and shows 已完成.
		// Both branches set the enabled state because row views are recycled.
		if(schedulingStatus ==  8 || schedulingStatus ==  32){
			have.setEnabled(true);
		}else{
			have.setEnabled(false);
			have.setText("已完成");
		}
	}
}
