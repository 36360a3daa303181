package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Extends the network library's stop with an address, arrival date, time and remark, a repair shop
 * name, and a client-side flag that marks the stop's coordinates for clearing.
 */
public class OpenStop extends com.http.network.model.client.OpenStop {

    private String address;
    //到达日期
    private String arrDate;
    //到达时间
    private String arrTime;
    //到达备注
    private String arrRemark;
    //维修厂名称
    private String manufactorName;
    //客户端标记：清除坐标，不上传
    @JsonIgnore
    private boolean clearLatLng;

    public String getAddress() {
        return address;
    }

    /**
     * The address and the arrival fields have setters, so the client can fill them when a stop is
     * reached or edited.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getArrDate() {
        return arrDate;
    }

    public void setArrDate(String arrDate) {
        this.arrDate = arrDate;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public String getArrRemark() {
        return arrRemark;
    }

    public void setArrRemark(String arrRemark) {
        this.arrRemark = arrRemark;
    }

    /**
     * Read-only, so the repair shop name always comes from the server.
     */
    public String getManufactorName() {
        return manufactorName;
    }

    public boolean isClearLatLng() {
        return clearLatLng;
    }

    public void setClearLatLng(boolean clearLatLng) {
        this.clearLatLng = clearLatLng;
    }
}
