/*
 * Shows short toasts from a string or a resource id. A shared timestamp, checked before each show,
 * lets one call through only when more than two seconds have passed since the last accepted call.
 */
package com.solriria.driver.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 两秒内只弹一次吐丝
 */
public class ToastUtil {
	/**上次显示时间*/
	private static long showtime = 0;
	
	public static void show(Context ctx, String info){
		if(!isShow()){
			return;
		}
		if(!TextUtils.isEmpty(info)){
			Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void show(Context ctx, int info){
		if(!isShow()){
			return;
		}
		if(info != - 1){
			Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**判断此刻是否可以显示吐丝*/
	private static boolean isShow(){
		boolean isShow = false;
		long curTime = System.currentTimeMillis();
		// The timestamp updates even when the caller then skips an empty text or a -1 id, so such
		// calls still block the next two seconds.
		if((curTime-showtime)>2000){
			showtime = curTime;
			isShow = true;
		}
		return isShow;
	}
}
