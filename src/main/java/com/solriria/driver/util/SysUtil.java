/*
 * Static helpers for converting between dp, sp and pixel units, reading screen, status bar,
 * telephony and package details, checking input strings against fixed patterns, showing or hiding
 * the soft keyboard, and testing the platform API level. Display density, screen width and height,
 * and the package info are kept in static fields. Each is filled on first use from whichever
 * Context is passed, and later calls reuse those first values. The dp conversions share the
 * density field, so whichever of them runs first fills it for the others.
 */
package com.solriria.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SysUtil {

	// density相对像素
	private static float sDensity = 0;
	// screen width
	private static int ScreenWidth = 0;
	// screen height
	private static int ScreenHeight = 0;

	/**
	 * dip dp转px
	 * @param context
	 * @param nDip
	 * @return
	 */
	public static int dipToPixel(Context context, float nDip) {
		// Density is fetched only while the cached value is still zero. The result truncates, so
		// at density 1.5, 10.5 dp gives 15.75 and returns 15.
		if(sDensity == 0) {
			sDensity = getDensity(context);
		}
		return (int) (sDensity * nDip);
	}
	
	/**
	 * 像素密度
	 * 
	 * @param context
	 * @return
	 */
	public static float getDensity(Context context) {
		if (sDensity == 0) {
			sDensity = context.getResources().getDisplayMetrics().density;
		}
		return sDensity;
	}

	/**
	 * px 转dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int pxTodipel(Context context, float pxValue) {
		if (sDensity == 0) {
			sDensity = getDensity(context);
		}
		// Adding 0.5 before the cast rounds to the nearest value instead of truncating: at density
		// 2.0, 15 px gives 7.5 + 0.5, which returns 8.
		return (int) (pxValue / sDensity + 0.5f);
	}
	
    public static int pxTosp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting. It is read again on every call
        // rather than cached.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
    
    public static int spTopx(Context context, float spValue) {
    	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    	return (int) (spValue * fontScale + 0.5f);
    }
    
    /**
     * 获取imei号
     */	
    public static String getImei(Context ctx){
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null or empty device id is replaced by the fixed sixteen-character fallback before
        // returning.
        if(TextUtils.isEmpty(imei)){
        	imei = "0000000000000000";
        }
        return imei;
    }
    
    /**
     * 获取 imsi
     * @param ctx
     * @return
     */
    public static String getImsi(Context ctx){
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if(TextUtils.isEmpty(imsi)){
        	imsi = "0000000000000000";
        }
        return imsi;
    }
    
    /**
	 * 屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// A read happens only while the cached value is non-positive, so the first width obtained
		// is kept for every later call.
		if(ScreenWidth <= 0) {
			ScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		return ScreenWidth;
	}
	
	/**
	 * 屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		if (ScreenHeight <= 0) {
			ScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return ScreenHeight;
	}
	
	/**
	 * 获取状态栏高度
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {
		int statusHeight = 0;
		// The height is looked up by name as a platform dimension resource. If it is absent, the
		// id is 0 and the height stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		// On the 4.4.4 builds matched by isFlyOs4x, the looked-up height is doubled before it is
		// returned.
		if(isFlyOs4x()){
			statusHeight = statusHeight*2;
		}
		return statusHeight;
	}
	
	/**
	 * 是否魅族 Flyme OS 4 系统
	 * @return
	 */
	public static boolean isFlyOs4x(){
		boolean isFlyOs = false;
		String sysVersion = android.os.Build.VERSION.RELEASE;
		// Only release 4.4.4 is considered. The incremental build string is searched for the
		// marker, and the display id is searched only when that string is empty.
		if("4.4.4".equals(sysVersion)){
			String sysIncrement =  android.os.Build.VERSION.INCREMENTAL;
			String displayId = android.os.Build.DISPLAY;
			if (!TextUtils.isEmpty(sysIncrement)){
				isFlyOs = sysIncrement.contains("Flyme_OS_4");
			}else{
				isFlyOs = displayId.contains("Flyme OS 4");
			}
		}
	    return isFlyOs;
	}
	
    /**
     * Package info for this app, cached after the first successful lookup and shared by
     * getVersionName and getVersionCode.
     */
    private static PackageInfo info;

	/**
	 * 获取app versionName
	 * @param context
	 * @return
	 */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            // If the lookup fails, info stays null, the stack trace is printed and null is
            // returned. A later call tries again.
            if (info == null) {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    
    /**获取appversion*/
    public static String getV(Context context) {
    	// Prefixes the version name, so 1.2 becomes v1.2.
    	return "v" + getVersionName(context);	
    }
    
    /**
     * 获取app versionCode
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails.
        int versionCode = -1;
        try {
        	if(info == null){
        		info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        	}
        	versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 手机号校验
     * @param mobile
     * @return
     */
	public static boolean isMobile(String mobile){
		// The whole string must be 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits.
		// 13812345678 passes and 12812345678 does not.
		String telRegul = "[1][3578]\\d{9}";
		return mobile.matches(telRegul);
	}
	
	/**
	 * 密码格式（6-16位字母、数字或下划线）
	 * @return
	 */
	public static boolean isPassword(String pwd){
		String regul = "^[a-zA-Z0-9_]{6,16}$";  
		return pwd.matches(regul);
	}
	
	/**
	 * 是否以2-30位中文或字母开头
	 * @param val
	 * @return
	 */
	public static boolean filterChinese(String val){
		// The pattern is anchored only at the start and tested with find, so the input just has to
		// begin with 2 to 30 ASCII letters or ideographs from U+4E00 to U+9FA5. ab123 passes, a1
		// fails.
		String chinese="^[a-zA-Z\u4e00-\u9fa5]{2,30}";
		Pattern pa= Pattern.compile(chinese);
		Matcher matcher=pa.matcher(val);
		return matcher.find();
	}
	
	public static boolean hideSoftInput(Activity activity, View view) {
		// The input service and window token both come from the view, and the method returns true
		// unconditionally.
		InputMethodManager imm = (InputMethodManager)(view.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}
	
	public static boolean showSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager)(view.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view,0);
		return true;
	}

	public static boolean hasFroyo() {
		// Each helper from here on compares the running API level with one named platform version
		// and is true for that version and newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

}
