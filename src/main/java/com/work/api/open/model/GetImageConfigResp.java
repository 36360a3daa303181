/*
 * Response whose data is a single OpenImageConfig object.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenImageConfig;

public class GetImageConfigResp extends BaseResp {

    private OpenImageConfig data;

    public OpenImageConfig getData() {
        return data;
    }
}
