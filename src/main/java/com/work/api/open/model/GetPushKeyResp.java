/*
 * Response whose payload is a single string read through getData.
 */
package com.work.api.open.model;

public class GetPushKeyResp extends BaseResp {

    private String data;

    public String getData() {
        return data;
    }
}
