/*
 * Scheduling list query filtered by scheduling status, task status and either a single date or a
 * date range, with offset and length for paging.
 */
package com.work.api.open.model;

public class GetSchedulingsReq extends BaseReq {

    //调度状态，默认 4 待确认
    private int schedulingStatus = 4;
    //货运任务状态 2待领取 12已领取和已完成
    private int taskStatus;
    /**
     * date, fromDate and toDate are independent fields; setting one does not clear the others.
     */
    private String date;
    private String fromDate;
    private String toDate;
    /**
     * offset starts at 0, while length starts at -1 rather than 0, so a fresh request asks for an
     * unpaged list.
     */
    private int offset;
    //-1 不分页
    private int length = -1;

    /**
     * The two status fields are the only ones with getters, so they can be read back after being
     * set, for example to check that the default 4 is still in place.
     */
    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
