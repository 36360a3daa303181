/*
 * Response whose data is a plain int count, which stays 0 if never assigned.
 */
package com.work.api.open.model;

public class CountGrabResp extends BaseResp {

    //可抢单数
    private int data;

    public int getData() {
        return data;
    }
}
