/*
 * Carries the address text produced by reverse-geocoding a coordinate.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenLngLat extends ClientModel {

    //逆地理地址
    private String address;

    public String getAddress() {
        return address;
    }
}
