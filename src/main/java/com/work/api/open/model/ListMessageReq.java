/*
 * Paged message list request; offset and length both stay 0 unless set.
 */
package com.work.api.open.model;

public class ListMessageReq extends BaseReq {

    private int offset;
    private int length;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
