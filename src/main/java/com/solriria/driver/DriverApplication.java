package com.solriria.driver;

import android.app.Application;

import com.solriria.driver.factory.NetworkStatusManager;
import com.solriria.driver.factory.SharedManager;

public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 初始化SharedManager
         */
        SharedManager.init(this);
        // Application.onCreate runs once per process before any activity starts, so both managers
        // are ready first.
        NetworkStatusManager.init(this);
    }
}
