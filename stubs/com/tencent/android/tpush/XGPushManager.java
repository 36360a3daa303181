// Stand-in for Tencent push's XGPushManager (com.tencent.android.tpush.XGPushManager): the app registers with it nowhere, so unregistering does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    /**
     * Does nothing in this stub, unlike the Tencent push SDK, which unregisters the device from
     * push.
     */
    public static void unregisterPush(Context context) {
    }
}
