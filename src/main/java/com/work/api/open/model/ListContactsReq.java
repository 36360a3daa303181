/*
 * Paged contacts search by keyword, customer name and customer id; keyword is the only field that
 * can be read back.
 */
package com.work.api.open.model;

public class ListContactsReq extends BaseReq {

    private String keyword;
    private String customerName;
    private String customerId;
    private int offset;
    private int length;

    /**
     * Returns null until setKeyword is called.
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * offset and length stay 0 unless their setters are called.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
