package com.work.api.open.model;

/**
 * Request to reject a scheduling, holding the scheduling id and the reason as strings. Both start
 * null; setSchedulingId takes its argument as sid and only assigns it.
 */
public class RejectSchedulingReq extends BaseReq {
    private String rejectReason;//驳回理由
    private String schedulingId;//调度id

    public String getRejectReason() {
        return rejectReason;
    }
    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getSchedulingId() {
        return  schedulingId;
    }

    public void setSchedulingId( String sid){
        this.schedulingId = sid;
    }
}
