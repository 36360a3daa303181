/*
 * Response whose data is a plain int count, which stays 0 if never assigned.
 */
package com.work.api.open.model;

public class CountMsgResp extends BaseResp {

    //未读消息数
    private int data;

    public int getData() {
        return data;
    }
}
