/*
 * Holds the values used to sign a request: app id, timestamp, nonce and the app secret, all
 * read-only.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenNowTimestamp extends ClientModel {

    private String appId;
    private String timestamp;
    private String nonce;
    //只用于签名，不上传
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    /**
     * The timestamp and the nonce are strings, so they go into the signature text exactly as
     * received.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
