/*
 * Paged query for the clock records of one shift id, bounded by startTime and endTime strings.
 */
package com.work.api.open.model;

public class ListWorkDetailReq extends BaseReq {

    //班次 id
    private String workTimeId;
    private String startTime;
    private String endTime;
    /**
     * offset and length are ints that default to 0, unlike GetSchedulingsReq, whose length starts
     * at -1.
     */
    private int offset;
    private int length;

    public void setWorkTimeId(String workTimeId) {
        this.workTimeId = workTimeId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
