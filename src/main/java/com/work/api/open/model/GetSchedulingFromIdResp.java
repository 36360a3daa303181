/*
 * Response returning the single OpenScheduling for the requested id.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

public class GetSchedulingFromIdResp extends BaseResp {

    private OpenScheduling data;

    public OpenScheduling getData() {
        return data;
    }
}
