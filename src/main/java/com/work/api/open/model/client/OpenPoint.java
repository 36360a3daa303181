package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

/**
 * A single map coordinate held as double latitude and longitude, unlike the string coordinates in
 * OpenScheduling.
 */
public class OpenPoint extends ClientModel {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
