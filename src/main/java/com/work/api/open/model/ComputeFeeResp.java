/*
 * Response that returns a single OpenScheduling as data for the fee computation.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

public class ComputeFeeResp extends BaseResp {

    private OpenScheduling data;

    public OpenScheduling getData() {
        return data;
    }
}
