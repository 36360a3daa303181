/*
 * Shows a flight page in a progress web view, built by appending the intent's "flightNo" extra to
 * a fixed query URL, with zoom and built-in zoom controls enabled.
 */
package com.solriria.driver.activity;

import com.solriria.driver.R;
import com.solriria.driver.view.ProgressWebView;

public class WebActivity extends BaseHomeActivity {

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName("航班查询");
		ProgressWebView progressWebView = findViewByIds(R.id.web_view);
		String flightNo = getIntent().getStringExtra("flightNo");
		String url = "http://www.umetrip.com/mskyweb/fs/fc.do?flightNo=" + flightNo;
		progressWebView.getSettings().setSupportZoom(true);
		progressWebView.getSettings().setBuiltInZoomControls(true);
		progressWebView.loadUrl(url);
	}

}
