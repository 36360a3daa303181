/*
 * Request for one clock-in or clock-out, holding its int type, the shift id it belongs to, and the
 * position and address where it was made.
 */
package com.work.api.open.model;

public class AddWorkDetailReq extends BaseReq {

    //1 上班打卡 2 下班打卡
    private int type;
    //班次 id
    private String workTimeId;
    /**
     * Coordinates are kept as strings, so any formatting the caller applies is passed on
     * unchanged.
     */
    private String lat;
    private String lng;
    private String address;

    public void setType(int type) {
        this.type = type;
    }

    public void setWorkTimeId(String workTimeId) {
        this.workTimeId = workTimeId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
