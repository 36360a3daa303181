/*
 * Sets up process-wide services when the app starts: preferences, network status, the API base URL
 * with the saved user's token, the photo picker and image loading. It also holds two values that
 * screens share through the Application object: a data-change listener and a flag saying whether
 * the home screen exists. pushDataInit runs separately and starts push only when the server
 * returns a key.
 */
package com.solriria.driver;

import android.app.Application;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.jpush.android.api.JPushConfig;
import cn.jpush.android.api.JPushInterface;

import com.pelrono.factory.ImageHelper;
import com.solriria.driver.factory.NetworkStatusManager;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.inter.OnDataChangeListener;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetPushKeyResp;
import com.work.util.SharedUtils;

public class SolririaApplication extends Application {

    /**
     * 推送到达时交给首页
     */
    private OnDataChangeListener mDataChangeListener;

    /**
     * 首页（MainActivity）是否在
     */
    private boolean isAppHome;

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
        // Runs after SharedManager and NetworkStatusManager, before the token is read from
        // UserService.
        SharedUtils.init(this);
        // 接口地址，以及保存的用户的 token（重启后仍是登录状态）
        ApiClient.getApiConfig().setApiUrl(getString(R.string.api_url));
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(UserService.getInstance().getUser().getToken());
        // 相册选图（扫码页的相册识别直接打开相册）
        initGallery();
        // ImageHelper is initialised once here, before any screen such as BannerImageLoader can
        // use it.
        ImageHelper.getInstance().initialize(this);
    }

    /**
     * 车辆 OA 版本（另一品牌）；本版本不是
     */
    public static boolean isCarOA() {
        // Always false, so code that branches on isCarOA always takes the non-OA path.
        return false;
    }

    public OnDataChangeListener getDataChangeListener() {
        return mDataChangeListener;
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        mDataChangeListener = dataChangeListener;
    }

    public boolean isAppHome() {
        return isAppHome;
    }

    public void setAppHome(boolean appHome) {
        isAppHome = appHome;
    }

    /**
     * 登录后：从服务端取推送的 key，有 key 时初始化推送并设置别名
     */
    public void pushDataInit() {
        Solriria.getSession().getPushKey((request, response) -> {
            // A failed response gives a null key. The isEmpty check then covers both a failure and
            // an empty key, so push is never initialised without a key.
            String key = response.isSuccess() ? ((GetPushKeyResp) response).getData() : null;
            if (!TextUtils.isEmpty(key)) {
                JPushConfig config = new JPushConfig();
                config.setjAppKey(key);
                JPushInterface.init(this, config);
                // The alias update follows init, so it runs against the push client configured
                // with this key.
                UserService.getInstance().updateAlias(this);
            }
        });
    }

    /**
     * 相册选图的配置
     */
    public void initGallery() {
        // Uses the default CoreConfig built from this context, with no theme or function options
        // set.
        GalleryFinal.init(new CoreConfig.Builder(this).build());
    }
}
