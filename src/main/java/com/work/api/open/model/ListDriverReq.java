/*
 * Driver search by keyword with offset and length paging; both ints stay 0 unless set.
 */
package com.work.api.open.model;

public class ListDriverReq extends BaseReq {

    private String keyword;
    private int offset;
    private int length;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
