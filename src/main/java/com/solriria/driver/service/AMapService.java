/*
 * Started service that asks the AMap location client for a fix every 30 seconds. For each good fix
 * it sends a GET to the URL that Event.updateLngLat builds from the vehicle id stored in
 * SharedManager. The client is built in onCreate and started in onStartCommand. START_STICKY asks
 * the system to recreate the service after it has been killed. Binding is not offered.
 */
package com.solriria.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.network.HcNetWorkTask;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.util.Event;
import com.work.util.SLog;

/**
 * 后台定位上报：每次定位成功把当天任务车辆（SharedManager 的 vehicleId）的位置报给 monitor.updateLngLat；
 * 退出登录时停止
 */
public class AMapService extends Service implements AMapLocationListener {

    private AMapLocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // If the client cannot be built, the error is logged and mLocationClient stays null; the
        // service keeps running but reports nothing.
        try {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(30000));
            mLocationClient.setLocationListener(this);
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mLocationClient != null) {
            // Runs on every start command, so repeated starts call startLocation again on the same
            // client.
            mLocationClient.startLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Read on every fix, so a vehicle id stored or removed later takes effect at the next
        // report.
        String vehicleId = (String) SharedManager.getData("vehicleId");
        // Error code 0 marks a valid fix. A failed fix or a missing vehicle id sends nothing.
        if (location == null || location.getErrorCode() != 0 || vehicleId == null) {
            return;
        }
        RequestParams params = new RequestParams(Event.updateLngLat(vehicleId, location.getLatitude(), location.getLongitude()), null, null);
        // Each report is a new task with no listener set.
        new HcNetWorkTask(params).doGet();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
