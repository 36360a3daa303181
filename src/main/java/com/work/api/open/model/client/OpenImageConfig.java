/*
 * Holds the object-storage settings read from the server: endpoint, access credentials, a token
 * with its expiry time and the bucket name.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenImageConfig extends ClientModel {

    //OSS 地址，以 / 结尾
    private String endPoint;
    private String keyId;
    private String keySecret;
    private String token;
    //令牌过期时间 GMT
    private String expiration;
    private String bucket;

    public String getEndPoint() {
        return endPoint;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeySecret() {
        return keySecret;
    }

    public String getToken() {
        return token;
    }

    /**
     * The expiry time is a GMT text value, so it must be parsed before it can be compared with the
     * device clock.
     */
    public String getExpiration() {
        return expiration;
    }

    public String getBucket() {
        return bucket;
    }
}
