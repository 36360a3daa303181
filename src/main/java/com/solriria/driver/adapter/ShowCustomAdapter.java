/*
 * Binds each JSON item to a name and value row, where the value comes from the item's "value"
 * string.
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

public class ShowCustomAdapter extends BaseHomeAdapter {

	public ShowCustomAdapter(Context context, JSONArray jsonArray) {
		super(context, jsonArray);

	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_show_custom, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		TextView mName = obtainView(R.id.name);
		TextView mValue = obtainView(R.id.value);

		JSONObject itemJson = get(position);
		mName.setText(itemJson.getString("name"));
		// Items whose "type" is 7 show a fixed "点击查看图片" (tap to view picture) prompt instead, and
		// their "value" key is never read, so it may be absent.
		if (itemJson.getInt("type") == 7) {
			mValue.setText("点击查看图片");
		} else {
			mValue.setText(itemJson.getString("value"));
		}

	}

}
