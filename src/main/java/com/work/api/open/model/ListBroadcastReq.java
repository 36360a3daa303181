/*
 * Broadcast list request bounded only by an upper toDate string.
 */
package com.work.api.open.model;

public class ListBroadcastReq extends BaseReq {

    private String toDate;

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
