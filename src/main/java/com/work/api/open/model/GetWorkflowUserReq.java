/*
 * Request that selects workflow users by an int approval type code.
 */
package com.work.api.open.model;

public class GetWorkflowUserReq extends BaseReq {

    //审批类型 2报销 4请假 8维修
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
