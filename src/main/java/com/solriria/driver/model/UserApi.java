/*
 * A plain bean with one token field, read and written through its getter and setter.
 */
package com.solriria.driver.model;

/**
 * 每个接口都带上的公共参数
 */
public class UserApi {

    //登录后的令牌，未登录为 null
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
