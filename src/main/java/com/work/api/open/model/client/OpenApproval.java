/*
 * Holds one approval record read from the server: the approver, a status code and the approver's
 * remark, all exposed as read-only getters.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenApproval extends ClientModel {

    //审批人
    private String managerName;
    //审批状态 2待审批 4同意 8驳回 16撤销
    private int approvalStatus;
    //审批意见
    private String remark;

    public String getManagerName() {
        return managerName;
    }

    /**
     * The status codes are distinct powers of two, from 2 up to 16.
     */
    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getRemark() {
        return remark;
    }
}
