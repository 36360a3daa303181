/*
 * Lets the user pick an installed map app and hands it an address, or a coordinate pair plus a
 * place name, for search or navigation. Both public canMaps overloads follow the same path: copy
 * the name to the clipboard, build the picker list from items(), then turn the chosen label into a
 * call to a private launcher. Each launcher builds a scheme URI for one app and starts it with an
 * ACTION_VIEW intent. If a launch throws, the user sees a dialog that can open AppListActivity.
 */
package com.solriria.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solriria.driver.R;
import com.solriria.driver.activity.AppListActivity;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.work.util.AppUtils;
import com.work.util.StringUtils;
import com.pelrono.model.DialogModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 调用地图的方类
 */
public class MapsUtils {
    /**
     * Handles the text-only case: the chosen app is asked to search for, or navigate to, the given
     * name.
     */
    public static void canMaps(BaseActivity activity, final String name) {
        final List<String> items = MapsUtils.items(activity);
        // The address is copied before the picker opens, so the user can still paste it into any
        // app even if the launch fails.
        StringUtils.CopyString(activity, name, R.string.toast_clip_address);
        if (!items.isEmpty()) {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(activity.getString(R.string.label_select_maps));
            dialogModel.setList(items);
            // The position reported by the picker is an index into the same items list passed to
            // setList, so items.get(position) returns the label that was tapped.
            activity.showPickerPopup(dialogModel, ((parent, view, position, id) -> {
                String app = items.get(position);
                try {
                    // The labels are compared with the same resource strings that items() put into
                    // the set, so a label only matches if both sides resolve the same string in
                    // the current locale.
                    if (app.equals(activity.getString(R.string.text_minimap))) {
                        MapsUtils.startMinmap(activity, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_baidu_map))) {
                        MapsUtils.startBaidumap(activity, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_tencent_map))) {
                        MapsUtils.startQQmap(activity, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_google_map))) {
                        MapsUtils.startGooglemaps(activity, name);
                        return;
                    }
                } catch (Exception e) {
                    // The launchers call startActivity, which throws ActivityNotFoundException
                    // when no installed app handles the scheme. For example, the fallback list can
                    // offer an app that isn't installed. The dialog's confirm button then opens
                    // AppListActivity with the "AppListActivity" extra.
                    e.printStackTrace(System.err);
                    new ConfirmDialog()
                            .setContent(R.string.text_map_dialog_error)
                            .setConfirmTextResId(R.string.activity_applist)
                            .setOnConfirmListener(view1 -> activity.startActivity(new Intent(activity, AppListActivity.class).putExtra("AppListActivity", "地图")))
                            .show(activity.getSupportFragmentManager(), "app_list");
                }
            }));
        }
    }

    /**
     * Handles the coordinate case: lat and lng are passed on to the launcher as strings,
     * unchanged, with the name used as the destination label.
     */
    public static void canMaps(BaseActivity activity, String lat, String lng, String name) {
        final List<String> items = MapsUtils.items(activity);
        StringUtils.CopyString(activity, name, R.string.toast_clip_address);
        if (!items.isEmpty()) {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(activity.getString(R.string.label_select_maps));
            dialogModel.setList(items);
            activity.showPickerPopup(dialogModel, ((parent, view, position, id) -> {
                String app = items.get(position);
                try {
                    if (app.equals(activity.getString(R.string.text_minimap))) {
                        MapsUtils.startMinmap(activity, lat, lng, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_baidu_map))) {
                        MapsUtils.startBaidumap(activity, lat, lng, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_tencent_map))) {
                        MapsUtils.startQQmap(activity, lat, lng, name);
                        return;
                    } else if (app.equals(activity.getString(R.string.text_google_map))) {
                        // The coordinate launcher for this app takes no name, so only lat,lng
                        // reach the target app.
                        MapsUtils.startGooglemaps(activity, lat, lng);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                    new ConfirmDialog()
                            .setContent(R.string.text_map_dialog_error)
                            .setConfirmTextResId(R.string.activity_applist)
                            .setOnConfirmListener(view1 -> activity.startActivity(new Intent(activity, AppListActivity.class).putExtra("AppListActivity", "地图")))
                            .show(activity.getSupportFragmentManager(), "app_list");
                }
            }));
        }
    }

    /**
     * Builds the picker labels in three tiers. First it checks each of the four known package
     * names. If none is installed, it scans every installed app's display name for one of the four
     * labels. If that also finds nothing, it adds three fixed labels, so the returned list is
     * never empty.
     */
    private static List<String> items(Context context) {
        Set<String> set = new HashSet<>();
        String amap = "com.autonavi.minimap";
        boolean am = AppUtils.isInstallApp(context, amap);
        String minimap = context.getString(R.string.text_minimap);
        if (am) {
            set.add(minimap);
        }
        String baidumap = "com.baidu.BaiduMap";
        boolean bdm = AppUtils.isInstallApp(context, baidumap);
        String baidu_map = context.getString(R.string.text_baidu_map);
        if (bdm) {
            set.add(baidu_map);
        }

        String tencent = "com.tencent.map";
        boolean tm = AppUtils.isInstallApp(context, tencent);
        String tencent_map = context.getString(R.string.text_tencent_map);
        if (tm) {
            set.add(tencent_map);
        }

        String google = "com.google.android.apps.maps";
        boolean gm = AppUtils.isInstallApp(context, google);
        String google_map = context.getString(R.string.text_google_map);
        if (gm) {
            set.add(google_map);
        }

        // This scan can still find an app whose package name differs from the four checked above
        // but whose display name equals one of the labels. Any failure while listing apps is
        // logged, and the set stays empty.
        if (set.isEmpty()) {
            try {
                List<AppUtils.AppInfo> allAppsInfo = AppUtils.getAllAppsInfo(context);
                for (AppUtils.AppInfo info : allAppsInfo) {
                    if (minimap.equals(info.getName()) || baidu_map.equals(info.getName()) || tencent_map.equals(info.getName()) || google_map.equals(info.getName())) {
                        set.add(info.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }

        // The fixed fallback adds three of the four labels. The fourth label is offered only when
        // it was detected above.
        if (set.isEmpty()) {
            set.add(baidu_map);
            set.add(minimap);
            set.add(tencent_map);
        }

        // Because the set is a HashSet, duplicates collapse and the order in the list follows hash
        // iteration, not the order in which labels were checked.
        return new ArrayList<>(set);
    }

    private static void startMinmap(BaseActivity activity, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the keyword is URI-encoded. A name containing '&' or spaces would otherwise split
        // or break the query string.
        String uri = "androidamap://keywordNavi?sourceApplication=solriria&style=2&keyword=" + Uri.encode(name);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    @SuppressWarnings("all")
    private static void startMinmap(BaseActivity activity, String lat, String lng, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // lat and lng go into the query without encoding, so callers must pass plain decimal
        // strings such as "30.25".
        String uri = "androidamap://navi?sourceApplication=solriria&style=2&lat=" + lat + "&lon=" + lng + "&poiname=" + Uri.encode(name);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    private static void startBaidumap(BaseActivity activity, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String uri = "baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(name);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    @SuppressWarnings("all")
    private static void startBaidumap(BaseActivity activity, String lat, String lng, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The destination packs the encoded name and the raw coordinates into one parameter, for
        // example name:Store|latlng:30.25,120.16. coord_type tells the target app which coordinate
        // system lat/lng are in.
        String uri = "baidumap://map/direction?src=solriria&coord_type=gcj02&destination=name:" + Uri.encode(name) + "|latlng:" + lat + "," + lng;
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    private static void startQQmap(BaseActivity activity, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String uri = "qqmap://map/search?keyword=" + Uri.encode(name) + "&referer=solriria";
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    @SuppressWarnings("all")
    private static void startQQmap(BaseActivity activity, String lat, String lng, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The coordinates come before the encoded destination name. Both are needed for the
        // route-planning request.
        String uri = "qqmap://map/routeplan?tocoord=" + lat + "," + lng + "&referer=cheoa&to=" + Uri.encode(name);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    private static void startGooglemaps(BaseActivity activity, String name) {
        // The encoded name is used as a free-text navigation query, so the target app must resolve
        // the address itself.
        Uri mapUri = Uri.parse("google.navigation:q=" + Uri.encode(name));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        mapIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(mapIntent);
    }

    @SuppressWarnings("all")
    private static void startGooglemaps(BaseActivity activity, String lat, String lng) {
        // Produces a query such as google.navigation:q=30.25,120.16, built directly from the raw
        // strings.
        Uri mapUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        mapIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(mapIntent);
    }
}
