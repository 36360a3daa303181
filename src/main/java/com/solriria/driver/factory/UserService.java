/*
 * Holds the signed-in user in a lazily created singleton, caching it in memory and persisting it
 * as JSON under one key through SharedUtils. getUser falls back to the stored JSON and then to a
 * new empty User, so it never returns null; that empty User is not saved. The push alias is set
 * from the user's token until setAlias(true) marks it done, and remove or deleteAlias reset that
 * flag.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.http.network.task.ObjectMapperFactory;
import com.work.api.open.model.User;
import com.work.util.SharedUtils;

public class UserService {
    private static final String USER_DATA_KEY = "user_data_key";
    private static UserService INSTANCE = null;
    private User mCurrentUser;

    public static UserService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserService();
        }
        return INSTANCE;
    }

    private UserService() {
    }

    public void save(User userHttp) {
        if (userHttp == null) {
            return;
        }
        mCurrentUser = userHttp;

        String userJson = ObjectMapperFactory.getObjectMapper().model2JsonStr(userHttp);
        SharedUtils.putData(USER_DATA_KEY, userJson);
    }

    public void remove() {
        mCurrentUser = null;
        isAlias = false;
        SharedUtils.removeData(USER_DATA_KEY);
    }

    private boolean isAlias;

    public void setAlias(boolean alias) {
        isAlias = alias;
    }

    /**
     * updateAlias does not set isAlias itself, so it re-sends the alias on every call until
     * setAlias(true) is called.
     */
    public void updateAlias(Context context) {
        if (!isAlias) {
            if (!TextUtils.isEmpty(getUser().getToken())) {
                JPushInterface.setAlias(context, 0, getUser().getToken());
            }
        }
    }

    /**
     * 解除推送别名（退出登录时），之后登录的用户会重新设置
     */
    public void deleteAlias(Context context) {
        isAlias = false;
        JPushInterface.deleteAlias(context, 0);
    }

    public User getUser() {
        if (mCurrentUser == null) {
            String userData = SharedUtils.getString(USER_DATA_KEY);
            if (!TextUtils.isEmpty(userData)) {
                // Unreadable stored JSON is ignored, and the empty User below is used instead.
                try {
                    mCurrentUser = ObjectMapperFactory.getObjectMapper().json2Model(userData, User.class);
                } catch (Exception e) {
                }
            }
        }
        if (mCurrentUser == null) {
            mCurrentUser = new User();
        }
        return mCurrentUser;
    }
}
