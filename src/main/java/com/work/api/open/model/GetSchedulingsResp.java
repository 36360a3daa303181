/*
 * Response returning a list of OpenScheduling entries for the scheduling query.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class GetSchedulingsResp extends BaseResp {

    private List<OpenScheduling> data;

    public List<OpenScheduling> getData() {
        return data;
    }
}
