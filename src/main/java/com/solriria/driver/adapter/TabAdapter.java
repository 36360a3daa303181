/*
 * Builds five date tabs in the constructor: yesterday, today and the following three days, each
 * holding its own OrderFragment for that date string. Titles are words for the first two and
 * month-day text for the rest. The paging methods only read this fixed array by position.
 */
package com.solriria.driver.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solriria.driver.fragment.OrderFragment;
import com.solriria.driver.utils.DateUtil;

import java.util.Calendar;

/**任务Tab
 */
public class TabAdapter extends FragmentPagerAdapter {

	/**
	 * Fixed at five; getCount returns its length, so another tab means growing this array and
	 * filling it in the constructor.
	 */
	private Tab[] tabs = new Tab[5];

	/**
	 * @param fm
	 */
	public TabAdapter(FragmentManager fm) {
		super(fm);
		
		Calendar cA = Calendar.getInstance();
		// 当前时间
		long millis = cA.getTimeInMillis();
		// 昨天
		long yMillis = millis - (1000 * 60 * 60 * 24);
		// Days are stepped in whole 86,400,000 ms units from the current instant; that int product
		// fits because it stays below 2^31.
		String yDate = DateUtil.getYYYY_MM_DD(yMillis);
		tabs[0] = new Tab(yDate);
		tabs[0].title = "昨天";

		// 今天
		String tDate = DateUtil.getYYYY_MM_DD(millis);
		tabs[1] = new Tab(tDate);
		tabs[1].title = "今天";

		// 明天
		long mMillis = millis + (1000 * 60 * 60 * 24);
		String mDate = DateUtil.getYYYY_MM_DD(mMillis);
		// Tabs after today are titled by month and day instead of a word.
		String mTitle = DateUtil.getMM_dd(mMillis);
		tabs[2] = new Tab(mDate);
		tabs[2].title = mTitle;

		// 后天
		long aMillis = mMillis + (1000 * 60 * 60 * 24);
		String aDate = DateUtil.getYYYY_MM_DD(aMillis);
		String aTitle = DateUtil.getMM_dd(aMillis);
		tabs[3] = new Tab(aDate);
		tabs[3].title = aTitle;

		// 第3天
		long dMillis = aMillis + (1000 * 60 * 60 * 24);
		String dDate = DateUtil.getYYYY_MM_DD(dMillis);
		String dTitle = DateUtil.getMM_dd(dMillis);
		tabs[4] = new Tab(dDate);
		tabs[4].title = dTitle;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position].title;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the instance created once per tab, not a new fragment per call.
		return tabs[position].fragment;
	}

	@Override
	public int getCount() {
		return tabs.length;
	}
	
	class Tab {
		String date;
		String title;
		OrderFragment fragment;
		/**
		 * @param date 日期
		 */
		public Tab(String date) {
			super();
			this.date = date;
			// All five fragments are created eagerly when the adapter is constructed.
			this.fragment = new OrderFragment(date);
		}
		
	}
}
