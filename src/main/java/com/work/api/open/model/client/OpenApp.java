/*
 * Describes an app release: version code and name, a force flag, release notes and a download URL,
 * all exposed through getters only.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenApp extends ClientModel {

    /**
     * versionCode is an int, so it can be compared as a number with another version code.
     */
    private int versionCode;
    private String versionName;
    //1表示强制更新
    private int force;
    //更新说明
    private String content;
    //下载地址
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getForce() {
        return force;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
