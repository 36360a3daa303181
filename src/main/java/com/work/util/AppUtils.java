/*
 * Reads facts about installed packages and opens system settings screens for this app. Package
 * lookups pass flags 0, so only the basic package fields are filled. Each launch adds
 * FLAG_ACTIVITY_NEW_TASK so that any Context, not just an Activity, can start it.
 */
package com.work.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Copies the label and version fields once, when it is built; later changes to the package are
     * not seen.
     */
    public static class AppInfo {
        private final String name;
        private final String versionName;
        private final int versionCode;

        AppInfo(PackageManager pm, PackageInfo info) {
            // Without application info, the package name is used as the name.
            name = info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm));
            versionName = info.versionName;
            versionCode = info.versionCode;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    /**
     * This app's name and version; null when the package manager does not know it.
     */
    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return new AppInfo(pm, pm.getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Builds one AppInfo per package the package manager reports, loading each one's label.
     */
    public static List<AppInfo> getAllAppsInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            list.add(new AppInfo(pm, info));
        }
        return list;
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Only the thrown NameNotFoundException marks the package as absent; any returned info
            // means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service gives false.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system to let this app run without battery optimisation; false when no screen
     * takes the request.
     */
    public static boolean goToBatteryOptimizationSettings(Context context) {
        // The package: Uri names this app, so the request concerns this app alone.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the battery screen, a missing handler is not caught here, so
     * ActivityNotFoundException reaches the caller.
     */
    public static void openAppNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
