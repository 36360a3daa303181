/*
 * Stop with a name and latitude and longitude kept as strings, on top of OpenStickyData.
 */
package com.http.network.model.client;

import com.work.api.open.model.client.OpenStickyData;

/**
 * 站点
 */
public class OpenStop extends OpenStickyData {

    //站点名称
    private String stopName;
    private String lat;
    private String lng;

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * The sort name is the stop name itself, so it is null while no name is set.
     */
    @Override
    public String getSortName() {
        return stopName;
    }
}
