/*
 * Request for the approvals of one application, picked by id and an int type code.
 */
package com.work.api.open.model;

public class GetApprovalReq extends BaseReq {

    //申请的 id
    private String id;
    //2报销 4请假 8维修保养
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
