/*
 * Response returning a list of OpenManager entries as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenManager;

import java.util.List;

public class ListManagerResp extends BaseResp {

    private List<OpenManager> data;

    public List<OpenManager> getData() {
        return data;
    }
}
