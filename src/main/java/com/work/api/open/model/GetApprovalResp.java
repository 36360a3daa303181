/*
 * Response returning the approvals as a list of OpenApproval entries.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenApproval;

import java.util.List;

public class GetApprovalResp extends BaseResp {

    private List<OpenApproval> data;

    public List<OpenApproval> getData() {
        return data;
    }
}
