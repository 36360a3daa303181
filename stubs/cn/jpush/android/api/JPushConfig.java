// Stand-in for JPush's JPushConfig (cn.jpush.android.api.JPushConfig): the app key handed to JPushInterface.init at run time.
package cn.jpush.android.api;

public class JPushConfig {
    String mAppKey;

    public void setjAppKey(String appKey) {
        mAppKey = appKey;
    }
}
