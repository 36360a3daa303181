/*
 * Response whose payload is a single string, read through getData.
 */
package com.work.api.open.model;

public class AliPhoneResp extends BaseResp {

    //号码认证 SDK 密钥
    private String data;

    public String getData() {
        return data;
    }
}
