/*
 * Response returning a list of OpenLngLat entries as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLngLat;

import java.util.List;

public class GetAddressesResp extends BaseResp {

    private List<OpenLngLat> data;

    public List<OpenLngLat> getData() {
        return data;
    }
}
