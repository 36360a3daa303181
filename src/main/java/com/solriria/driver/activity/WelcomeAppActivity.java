/*
 * After onFull(true), posts a one-second delayed task that opens LoginActivity and finishes this
 * activity, so Back does not return to it.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.os.Handler;

public class WelcomeAppActivity extends BaseHomeActivity {


	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		onFull(true);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(WelcomeAppActivity.this, LoginActivity.class));
				finish();
			}
		}, 1000);
	}


}
