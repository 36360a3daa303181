/*
 * Keeps the app in the foreground by posting a notification each time the service is started;
 * tapping it opens the main activity. Each start rebuilds the notification, registers a channel on
 * Android 8.0 and later, and promotes the service under a fixed id. Destruction logs and removes
 * the notification.
 */
package com.solriria.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.solriria.driver.R;
import com.solriria.driver.activity.MainActivity;
import com.work.util.SLog;

public class ForeService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        SLog.e("create fore");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText(getResources().getString(R.string.text_fore_text));
        builder.setContentTitle(getResources().getString(R.string.text_fore_title));
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(false);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Android 8.0 and later need a channel to show a notification; re-creating an existing
        // channel id is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "SolririaDriver";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "任务中心",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }

        Intent nfIntent = new Intent(this, MainActivity.class);

        // Android 12 and later require a mutability flag here; FLAG_UPDATE_CURRENT refreshes an
        // existing intent with request code 0.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        // A fixed id makes repeated starts replace the notification rather than add another.
        startForeground(112358, notification);
        // The system will not restart the service after killing the process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.e(">>>destroy fore");
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
