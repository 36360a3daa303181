package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

import java.util.List;

/**
 * Describes a planned route: the path as points, the intermediate stops, the estimated distance
 * and duration as floats, and a price string.
 */
public class OpenRoute extends ClientModel {

    //路线点
    private List<OpenPoint> pathPoints;
    //途经点
    private List<OpenStop> waysPoints;
    //预计里程
    private float estMile;
    //预计时间
    private float estTime;
    private String price;

    public List<OpenPoint> getPathPoints() {
        return pathPoints;
    }

    /**
     * Stops here are this package's OpenStop, so they carry arrival details and the client-only
     * clearLatLng flag.
     */
    public List<OpenStop> getWaysPoints() {
        return waysPoints;
    }

    public float getEstMile() {
        return estMile;
    }

    public float getEstTime() {
        return estTime;
    }

    public String getPrice() {
        return price;
    }
}
