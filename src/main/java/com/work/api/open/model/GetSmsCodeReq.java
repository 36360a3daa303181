/*
 * SMS code request holding phone and country code, an int purpose code and a voice flag, plus
 * nonce, timestamp, app id and sign fields.
 */
package com.work.api.open.model;

public class GetSmsCodeReq extends BaseReq {

    private String phone;
    private String countryCode;
    //2 登录 9 忘记密码
    private int smsType;
    //语音验证码
    private boolean voice;
    /**
     * Nothing in this class computes sign, so the caller supplies it together with nonce,
     * timestamp and appId.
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

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    /**
     * voice defaults to false, so a text code is asked for unless it is set to true.
     */
    public void setVoice(boolean voice) {
        this.voice = voice;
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
