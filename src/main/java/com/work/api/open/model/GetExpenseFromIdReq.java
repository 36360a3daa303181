/*
 * Request that looks up a single expense by its id string.
 */
package com.work.api.open.model;

public class GetExpenseFromIdReq extends BaseReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
