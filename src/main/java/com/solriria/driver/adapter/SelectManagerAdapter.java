/*
 * Lists the chosen managers, each with a delete button, and keeps mSelectManager as the set of
 * their "managerId" values. Binding a row adds its id, deleting a row removes both the row and its
 * id, and getSelectManager adds the ids of rows never bound.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriria.driver.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectManagerAdapter extends BaseHomeAdapter {


	/**
	 * The contains checks keep the ids unique, in the order their rows were first bound or
	 * collected.
	 */
	private ArrayList<String> mSelectManager = new ArrayList<>();

	public SelectManagerAdapter(Context context, JSONArray array) {
		super(context, array);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_select_manager, null);
	}

	@Override
	public void onBindData(final int position, View convertView, ViewGroup parent) throws Exception {
		ImageView mDelete = obtainView(R.id.delete_driver_car);
		TextView mName = obtainView(R.id.name);
		JSONObject itemJson = get(position);
		// Final so the click listener can capture it together with the bind-time position.
		final String id = itemJson.getString("managerId");
		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the row at the position captured when it was bound. notifyDataSetChanged
				// then rebinds the rows, so later rows pick up their new positions.
				remove(position);
				mSelectManager.remove(id);
				notifyDataSetChanged();
				// Tells the owner after the list has changed; onChildClickListener has to be set
				// by then.
				onChildClickListener.onChildClick();
			}
		});
		mName.setText(itemJson.getString("name"));
		if (!mSelectManager.contains(id)) {
			mSelectManager.add(id);
		}
	}

	public ArrayList<String> getSelectManager() {
		// Rows never bound (scrolled out of sight) are selected too; a deleted row has left the list.
		for (int i = 0; i < getCount(); i++) {
			// optString yields an empty string for an item without "managerId", and that empty
			// string is then added like any other id.
			String id = ((JSONObject) get(i)).optString("managerId");
			if (!mSelectManager.contains(id)) {
				mSelectManager.add(id);
			}
		}
		// Returns the internal list itself, so changes made by the caller affect this adapter.
		return mSelectManager;
	}

}
