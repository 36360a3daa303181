/*
 * Paged expense query: offset and length pick the page, and fromDate and toDate bound the range as
 * strings.
 */
package com.work.api.open.model;

public class ExpenseByUserReq extends BaseReq {

    /**
     * Both ints stay 0 unless their setters are called.
     */
    private int offset;
    private int length;
    private String fromDate;
    private String toDate;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
