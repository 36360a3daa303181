/*
 * Login request holding phone and country code, an SMS code and a password, plus nonce, timestamp,
 * app id and sign fields; it only has setters, and fields never set stay null.
 */
package com.work.api.open.model;

public class AppLoginReq extends BaseReq {

    private String phone;
    //国家代码
    private String countryCode;
    //短信验证码
    private String code;
    private String password;
    /**
     * Nothing in this class computes sign from nonce, timestamp and appId, so the caller supplies
     * all four together.
     */
    private String nonce;
    private String timestamp;
    private String appId;
    //签名
    private String sign;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
