/*
 * Request that filters by a single groupSchId string.
 */
package com.work.api.open.model;

public class ListByGroupSchIdReq extends BaseReq {

    //组合调度 id
    private String groupSchId;

    public void setGroupSchId(String groupSchId) {
        this.groupSchId = groupSchId;
    }
}
