/*
 * Shows vehicles fetched from the server in a list sorted by pinyin. The list has sticky letter
 * headers, a letter side bar and a search box, and tapping a vehicle returns it to the caller.
 * onInitValue sends the request, and onResult parses the reply into Vehicle objects. filledData
 * then gives each vehicle its pinyin and sort letter and sorts the list, which becomes both the
 * adapter's data and the list view's tag. Each search filters that tag list on a worker thread in
 * SearchTask and posts the matches back through handler. Clearing the text restores the tag list.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.VehicleListAdapter;
import com.solriria.driver.model.Vehicle;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.utils.CharacterParser;
import com.solriria.driver.util.Event;
import com.solriria.driver.util.PinyinComparator;
import com.solriria.driver.view.ClearEditText;
import com.solriria.driver.view.OnQuickSideBarTouchListener;
import com.solriria.driver.view.QuickSideBarTipsView;
import com.solriria.driver.view.QuickSideBarView;
import com.solriria.driver.view.listview.ExpandableStickyListHeadersListView;
import com.solriria.driver.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleListActivity extends BasePullRefreshActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnHeaderClickListener, View.OnClickListener, OnQuickSideBarTouchListener, TextWatcher {

	/**
	 * Stays null until onResult builds it from a successful reply, so the item click, search and
	 * side bar callbacks rely on the list having loaded.
	 */
	protected VehicleListAdapter mAdapter;

	protected ExpandableStickyListHeadersListView mListView;

	protected QuickSideBarView mQuickSideBarView;

	/**
	 * 中部展示的字母提示
	 */
	protected QuickSideBarTipsView mQuickSideBarTipsView;

	protected ClearEditText mClearEditText;

	protected CharacterParser mCharacterParser;

	protected PinyinComparator mPinyinComparator;

	/** Counts the text changes, so that only the latest search's result is shown. */
	private int mSearchCount;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mListView = findViewByIds(R.id.list_view);
		mQuickSideBarView = findViewByIds(R.id.side_bar);
		mQuickSideBarTipsView = findViewByIds(R.id.side_bar_tips);
		// The search box is inflated as a list header view, so it scrolls with the list and shifts
		// every row position by getHeaderViewsCount().
		View headView = LayoutInflater.from(VehicleListActivity.this).inflate(R.layout.header_search, null);
		mClearEditText = headView.findViewById(R.id.search);
		mClearEditText.setHint("请输入车牌号码");
		mListView.addHeaderView(headView);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		mListView.setOnHeaderClickListener(this);
		mListView.setOnStickyHeaderChangedListener(this);
		mListView.setOnStickyHeaderOffsetChangedListener(this);
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);
		mListView.setOnItemClickListener(this);
		mQuickSideBarView.setOnQuickSideBarTouchListener(this);
		mClearEditText.addTextChangedListener(this);
		mClearEditText.setShake(false);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		// The reply to this request arrives in onResult, which builds the adapter.
		requestGet(Event.listVehicle(),null);
		setTitleName("车辆列表");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header view, so it is subtracted to get the adapter index; with
		// one header, row 1 is vehicle 0.
		Vehicle vehicle = mAdapter.get(position - mListView.getHeaderViewsCount());
		Intent intent = new Intent();
		intent.putExtra("data", vehicle);
		// Echoes the caller's "id" extra back as "vid", or -1 when the caller passed none.
		intent.putExtra("vid", getIntent().getIntExtra("id", -1));
		setResult(Event.GetCode, intent);
		finish();
	}

	@Override
	public View customContentView() {
		return getLayoutInflater().inflate(R.layout.activity_driverlist, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An activity started from here can ask for the list to be fetched again by returning
		// ReloadCode.
		if (resultCode == Event.ReloadCode) {
			requestGet(Event.listVehicle(),null);
		}
	}

	@Override
	public void onClick(View v) {
		// Jumps to the top of the list and marks the side bar's first entry.
		mListView.setSelection(0);
		mQuickSideBarView.setChoose(0);
	}

	@Override
	public void onKeyBoardChange(boolean isKeyDown) {
		// When the keyboard goes away, focus moves to the side bar so the search box no longer
		// holds it.
		if (!isKeyDown) {
			mQuickSideBarView.setFocusable(true);
			mQuickSideBarView.setFocusableInTouchMode(true);
			mQuickSideBarView.requestFocus();
			mQuickSideBarView.requestFocusFromTouch();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Incremented before the SearchTask is built, so the task captures the new value as its
		// count. It also makes every pending search stale, so a late result cannot overwrite the
		// full list restored below.
		mSearchCount++;
		// Non-empty text is filtered on a new thread. Empty text puts back the full list kept in
		// the list view's tag, at once and on this thread.
		if (s.length() > 0) {
			new Thread(new SearchTask(s.toString())).start();
		} else {
			@SuppressWarnings("unchecked")
			List<Vehicle> vehicles = (List<Vehicle>) mListView.getTag();
			mAdapter.replaceAll(vehicles);
		}

	}

	/**
	 * Created with the activity on its thread, so results are applied to the adapter there.
	 * msg.what carries the search's count and msg.obj its matches.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<Vehicle> vehicles = (List<Vehicle>) msg.obj;
			// A search overtaken by a later change of the text is dropped.
			if (msg.what != mSearchCount) {
				return;
			}
			mAdapter.replaceAll(vehicles);
		}
	};

	private class SearchTask implements Runnable {

		private String key;
		/**
		 * Captured at construction. Typing "A" then "AB" makes tasks 1 and 2, and if task 1
		 * finishes last its result is ignored because 1 differs from 2.
		 */
		private final int count = mSearchCount;

		public SearchTask(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			@SuppressWarnings("unchecked")
			List<Vehicle> vehicles = (List<Vehicle>) mListView.getTag();
			List<Vehicle> matches = new ArrayList<>();
			// The key is upper-cased before the substring test, so a typed lowercase letter
			// matches an upper-case one in the plate number or the pinyin.
			key = key.toUpperCase();

			for (Vehicle vehicle : vehicles) {
				// 匹配
				String name = vehicle.getName();
				String py = vehicle.getPinyin();

				if (name.contains(key) || py.contains(key)) {
					matches.add(vehicle);
				}
			}

			// The matches travel as msg.obj and the task's count as msg.what.
			Message msg = new Message();
			msg.obj = matches;
			msg.what = count;

			handler.sendMessage(msg);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		// Restores full opacity to the header that has just become sticky, since the offset
		// callback may have faded it.
		header.setAlpha(1);

		VehicleListAdapter.HeaderHolder holder = (VehicleListAdapter.HeaderHolder) header.getTag();
		// The header's holder title is the section letter, which the side bar highlights.
		mQuickSideBarView.setTitleLetter(holder.mTitle.getText().toString());
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		// Alpha is 1 - offset / height; a 60 px header at offset 30 gets 0.5, and at offset 0 it
		// gets 1.
		header.setAlpha(1.0f - (offset / (float) header.getMeasuredHeight()));
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		// Clicking a header toggles its section between collapsed and expanded.
		if (mListView.isHeaderCollapsed(headerId)) {
			mListView.expand(headerId);
		} else {
			mListView.collapse(headerId);
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	protected List<Vehicle> filledData(List<Vehicle> list) {
		// Each name (the plate number) is spelled in pinyin and its first letter upper-cased. A–Z
		// becomes the sort letter; anything else, such as a leading digit, becomes "#". An empty
		// spelling makes substring throw, and the catch prints it, leaving that vehicle's sort
		// letter unchanged.
		for (Vehicle sortModel : list) {
			// 汉字转换成拼音
			String pinyin = mCharacterParser.getSpelling(sortModel.getName());
			try {
				sortModel.setPinyin(pinyin);

				// 取拼音首字母
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Sorts in place and returns the same list.
		Collections.sort(list, mPinyinComparator);

		return list;

	}

	@Override
	public void onLetterChanged(String letter, int position, int itemHeight) {
		mQuickSideBarTipsView.setText(letter, position, itemHeight);

		// Side bar entry 0 always means the top of the list.
		if (position == 0) {
			mListView.setSelection(0);
		} else {
			// Returns -1 when no section starts with this letter, and -1 is passed on unchanged. A
			// found section at adapter row 5 with one header becomes list row 6.
			int select = mAdapter.getSectionPosition((letter).charAt(0));
			if (select != -1) {
				select += mListView.getHeaderViewsCount();
			}
			mListView.setSelection(select);
		}
	}

	@Override
	public void onLetterTouching(boolean touching) {
		// The big letter tip is visible only while a finger is on the side bar.
		mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		// A failed reply leaves the current list and adapter as they were.
		if (params.isSuccess()) {

			JSONArray vehicleArray = (JSONArray) params.get("data");
			List<Vehicle> vehicles = new ArrayList<>();
			// A missing or empty array still installs an empty list.
			if ((vehicleArray != null) && (vehicleArray.length() > 0)) {

				for (int i = 0; i < vehicleArray.length(); i++) {
					JSONObject item = vehicleArray.getJSONObject(i);
					Vehicle vehicle = new Vehicle();
					vehicle.setExtend(item.getString("extend"));
					vehicle.setDriverId(item.getString("driverId"));
					// The plate number is stored as the name, so it drives both the pinyin sort
					// and the search; "vehicleName" goes to the alias.
					vehicle.setName(item.getString("plateNo"));
					vehicle.setOilType(item.getString("oilType"));
					vehicle.setVehicleModel(item.getString("vehicleModel"));
					vehicle.setRemark(item.getString("remark"));
					vehicle.setDriverName(item.getString("driverName"));
					vehicle.setDriverPhone(item.getString("driverPhone"));
					vehicle.setId(item.getString("id"));
					// getString and getInt throw on a missing key, and onResult passes the
					// exception on before the list is replaced.
					vehicle.setVehicleType(item.getInt("vehicleType"));
					vehicle.setVehicleStatus(item.getInt("vehicleStatus"));
					vehicle.setCapacity(item.getString("capacity"));
					vehicle.setAlias(item.getString("vehicleName"));
					vehicles.add(vehicle);
				}

			}

			vehicles = filledData(vehicles);
			mAdapter = new VehicleListAdapter(this, vehicles);
			mListView.setAdapter(mAdapter);
			// The tag keeps the full sorted list that searches filter, and each reload installs a
			// fresh adapter.
			mListView.setTag(vehicles);
		}

	}

}
