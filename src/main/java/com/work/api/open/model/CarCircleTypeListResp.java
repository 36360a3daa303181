/*
 * Response carrying one OpenCirCleType in data, exposed through a getter only.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCirCleType;

public class CarCircleTypeListResp   extends BaseResp {

    private OpenCirCleType data;

    public OpenCirCleType getData() {
        return data;
    }
}
