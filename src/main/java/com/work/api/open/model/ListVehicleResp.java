package com.work.api.open.model;

import com.work.api.open.model.client.OpenVehicle;

/**
 * Response carrying one OpenVehicle in data, read through its getter.
 */
public class ListVehicleResp extends BaseResp {

    private OpenVehicle data;

    public OpenVehicle getData() {
        return data;
    }
}
