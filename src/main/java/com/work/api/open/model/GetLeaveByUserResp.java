/*
 * Response returning a list of OpenLeave entries for the paged query.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLeave;

import java.util.List;

public class GetLeaveByUserResp extends BaseResp {

    private List<OpenLeave> data;

    public List<OpenLeave> getData() {
        return data;
    }
}
