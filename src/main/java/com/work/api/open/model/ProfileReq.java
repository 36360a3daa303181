/*
 * Statistics request naming the item to count in data, with a fromDate and toDate range and an int
 * scheduling status filter.
 */
package com.work.api.open.model;

public class ProfileReq extends BaseReq {

    //统计项 scheduling / expense
    private String data;
    private String fromDate;
    private String toDate;
    /**
     * schedulingStatus stays 0 unless setSchedulingStatus is called.
     */
    private int schedulingStatus;

    public void setData(String data) {
        this.data = data;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
