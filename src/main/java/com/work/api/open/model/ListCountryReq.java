/*
 * Country search request filtered by a keyword string.
 */
package com.work.api.open.model;

public class ListCountryReq extends BaseReq {

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
