/*
 * Binds message items to rows that show the message type, the title and the creation time
 * formatted by DateUtil.getMM_DD_HH_mm. A "hasRead" value of 1 turns on fake bold for all three
 * texts.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListAdapter extends BaseHomeAdapter {

	public MessageListAdapter(Context context, JSONArray jsonArray) {
		super(context, jsonArray);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_message_list, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		TextView mTitle = obtainView(R.id.title);
		TextView mContent = obtainView(R.id.content);
		TextView mTime = obtainView(R.id.time);

		JSONObject itemJson = get(position);
		mTitle.setText(itemJson.getString("msgType"));
		mContent.setText(itemJson.getString("title"));
		mTime.setText(DateUtil.getMM_DD_HH_mm(itemJson.getString("gmtCreated")));
		int hasRead = itemJson.getInt("hasRead");
		// Any value other than 1 clears the bold. The else branch is needed because a row view
		// bound earlier as bold would otherwise stay bold.
		if (hasRead == 1) {
			mTitle.getPaint().setFakeBoldText(true);
			mContent.getPaint().setFakeBoldText(true);
			mTime.getPaint().setFakeBoldText(true);
		} else {
			mTitle.getPaint().setFakeBoldText(false);
			mContent.getPaint().setFakeBoldText(false);
			mTime.getPaint().setFakeBoldText(false);
		}
	}

}
