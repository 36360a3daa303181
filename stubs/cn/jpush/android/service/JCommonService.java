// Stand-in for JPush's JCommonService (cn.jpush.android.service.JCommonService): the SDK's service, which the stand-in does not need to run.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
