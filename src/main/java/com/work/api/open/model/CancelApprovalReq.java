/*
 * Request naming one approval to cancel by its id, with an int type code for the kind.
 */
package com.work.api.open.model;

public class CancelApprovalReq extends BaseReq {

    private String id;
    //2报销 4请假
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
