/*
 * Binds one task-notice row from a JSONObject: contact name and phone, start and end date with
 * time, origin, destination, planned capacity and driver message, and makes the phone number open
 * the dialer. It supplies no layout itself, so OrderAdapter and TaskNoticeAdapter provide
 * onBindView and call this onBindData before their own wiring.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**任务通知Adapter
 */
public class TNAdapter extends BaseHomeAdapter {

	/**
	 * @param context
	 */
	public TNAdapter(Context context, JSONArray jsonArray) {
		super(context, jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// Subclasses override this with a real layout.
		return null;
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup group)
			throws Exception {
		// Lookups go through the row holder's cache, so each id is searched once per row view.
		TextView title = obtainView(R.id.title);
		TextView mobile = obtainView(R.id.mobile);
		TextView start_time = obtainView(R.id.start_time);
		TextView end_time = obtainView(R.id.end_time);
		TextView from = obtainView(R.id.from);
		TextView to = obtainView(R.id.to);
		TextView plate = obtainView(R.id.plate);
		TextView remark = obtainView(R.id.remark);
		
		final JSONObject o = get(position);
		// Each getString throws JSONException when its key is absent, cutting the rest of the
		// binding short.
		final String contactsPhone = o.getString("contactsPhone"); // 联系人手机号
		title.setText(o.getString("contactsName")); // 联系人姓名
		mobile.setText(contactsPhone);
		
		String sDate = o.getString("startDate"); // 开始日期
		String sTime = o.getString("startTime"); // 开始时间
		String eDate = o.getString("endDate"); // 结束日期
		String eTime = o.getString("endTime"); // 结束时间

		// Dates are reformatted to month-day by DateUtil, while times are shown as received.
		start_time.setText(DateUtil.getMM_dd(sDate) + " " + sTime); // 出发（起始）时间
		end_time.setText(DateUtil.getMM_dd(eDate) + " " + eTime); // 送达（结束）时间

		from.setText(o.getString("startStop"));// 出发地
		to.setText(o.getString("endStop"));// 目的地
		plate.setText(o.getString("planCap"));// 预计人数
		remark.setText(o.getString("driverMessage"));// 任务摘要
		
		mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer, so nothing is called until the user
				// confirms.
				Uri uri=Uri.parse("tel:"+contactsPhone);    
		        Intent intent=new Intent(Intent.ACTION_DIAL, uri);    
		        context.startActivity(intent);
			}
		});
	}

}
