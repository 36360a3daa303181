// Stand-in for JPush's JPushInterface (cn.jpush.android.api.JPushInterface): keeps init, alias and badge, and answers the app's JPushMessageReceiver as the SDK does.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;

public class JPushInterface {
    /** The action the app's receiver (a JPushMessageReceiver) is declared with in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    /** Initialised with the app key of the config. */
    public static void init(Context context, JPushConfig config) {
        // Only records the key in preferences; the JPush SDK registers the device with its
        // servers.
        prefs(context).edit().putBoolean("init", true).putString("appKey", config.mAppKey).apply();
    }

    /** Answers onAliasOperatorResult with the alias set. */
    public static void setAlias(Context context, int sequence, String alias) {
        // The alias is kept locally and answered at once with error code 0, while JPush sets it on
        // its server and may answer with an error.
        prefs(context).edit().putString("alias", alias).apply();
        send(context, KIND_ALIAS, new JPushMessage(alias, sequence, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        send(context, KIND_ALIAS, new JPushMessage(null, sequence, 0));
    }

    public static void setBadgeNumber(Context context, int number) {
        // Only stored; JPush also shows the number on the launcher icon where supported.
        prefs(context).edit().putInt("badge", number).apply();
    }

    /** 1 when the app may post notifications, else 0. */
    public static int isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled() ? 1 : 0;
    }

    /** Stand-in entry (no SDK method): a notification pushed by the server arrives and goes to onNotifyMessageArrived. */
    public static void deliverNotification(Context context, NotificationMessage message) {
        send(context, KIND_NOTIFICATION_ARRIVED, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_KIND, kind).putExtra(EXTRA_MESSAGE, message));
    }
}
