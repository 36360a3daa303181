/*
 * Response listing OpenWork entries, the same element type that ListWorkDetailResp uses.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class ListWorkTimeResp extends BaseResp {

    private List<OpenWork> data;

    public List<OpenWork> getData() {
        return data;
    }
}
