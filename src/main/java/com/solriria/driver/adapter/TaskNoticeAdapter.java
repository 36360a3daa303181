/*
 * Task-notice rows: after TNAdapter binds the shared text fields, the route, refused and have
 * views each get the row's JSON object as tag and forward themselves to the shared child-click
 * listener, which tells them apart by the view passed.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solriria.driver.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**任务通知Adapter
 */
public class TaskNoticeAdapter extends TNAdapter {

	public TaskNoticeAdapter(Context context, JSONArray array) {
		super(context, array);
	}
	
	public void onBindData(int position, View v, ViewGroup group) throws Exception {
		// Parent binding runs first; an exception there skips the button wiring below.
		super.onBindData(position, v, group);
		
		final View route = obtainView(R.id.route);
		final View refused = obtainView(R.id.refused);
		final View have = obtainView(R.id.have);
		
		final JSONObject o = get(position);
		
		// Handlers and tags are reassigned on every bind, so a recycled view reports the current
		// row's object.
		route.setTag(o);
		route.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onChildClickListener != null)
					onChildClickListener.onChildClick(route);
			}
		});
		
		refused.setTag(o);
		refused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onChildClickListener != null)
					onChildClickListener.onChildClick(refused);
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
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// The inflated layout needs the shared ids TNAdapter looks up plus route, refused and
		// have.
		return inflater.inflate(R.layout.adapter_task_notice, null);
	}
}
