/*
 * Handles JPush SDK callbacks, and most of them only log through SLog.e. Three callbacks act on
 * what they receive. onNotifyMessageArrived turns the notification's extras JSON into a PushExtra
 * and passes it to the listener stored on SolririaApplication. onCommandResult calls
 * UserService.updateAlias after a zero error code. onAliasOperatorResult tells UserService whether
 * an alias is now set. Several overrides call super after logging, so the base class's handling
 * still runs.
 */
package com.solriria.driver.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.PushExtra;
import com.http.network.task.ObjectMapperFactory;
import com.work.util.SLog;

import java.io.IOException;

public class JPushSolririaReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        SLog.e("[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        SLog.e("[onNotifyMessageOpened] " + notificationMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        SLog.e("[onMultiActionClicked] 用户点击了通知栏按钮" + intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        SLog.e("[onNotifyMessageArrived] " + notificationMessage);

        // TextUtils.isEmpty treats null and "" alike, so a notification without extras skips
        // parsing and never reaches the listener.
        String extras = notificationMessage.notificationExtras;
        if (!TextUtils.isEmpty(extras)) {
            try {
                // json2Model declares IOException. A payload that cannot be mapped goes to the
                // catch below, so the listener is not called for it.
                PushExtra extra = ObjectMapperFactory.getObjectMapper().json2Model(extras, PushExtra.class);
                // The application object must be a SolririaApplication. The catch below handles
                // only IOException, so a failed cast is not caught here.
                SolririaApplication solririaApplication = ((SolririaApplication) context.getApplicationContext());
                if (solririaApplication != null) {
                    // Registering a listener is optional. When none is set, the parsed extra is
                    // dropped.
                    if (solririaApplication.getDataChangeListener() != null) {
                        solririaApplication.getDataChangeListener().onChange(extra);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        SLog.e("[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        SLog.e("[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        SLog.e("[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        SLog.e("[onCommandResult] " + cmdMessage);

        // Only a zero errorCode triggers updateAlias. Every other code is only logged.
        if (cmdMessage.errorCode == 0) {
            UserService.getInstance().updateAlias(context);
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        SLog.e("[onTagOperatorResult] " + jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        SLog.e("[onCheckTagOperatorResult] " + jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        SLog.e("[onAliasOperatorResult] " + jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
        // A null or empty alias in the result gives setAlias(false), and any non-empty alias gives
        // true.
        UserService.getInstance().setAlias(!TextUtils.isEmpty(jPushMessage.getAlias()));
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        SLog.e("[onMobileNumberOperatorResult] " + jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        SLog.e("[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
