/*
 * Fee computation request for one scheduling: start and end each split into a date string and a
 * time string, plus the order type id and the mileage.
 */
package com.work.api.open.model;

public class ComputeFeeReq extends BaseReq {

    //调度 id
    private String id;
    /**
     * Dates and times are separate strings, so a start moment needs both startDate and startTime
     * set; any left unset stay null.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    //用车类型
    private String orderTypeId;
    //里程 公里
    private String mileage;

    public void setId(String id) {
        this.id = id;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
