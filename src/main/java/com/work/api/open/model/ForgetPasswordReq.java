/*
 * Password reset request holding phone, country code, SMS verification code and the new password,
 * all written only through setters.
 */
package com.work.api.open.model;

public class ForgetPasswordReq extends BaseReq {

    private String phone;
    private String countryCode;
    //短信验证码
    private String code;
    //新密码
    private String password;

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
}
