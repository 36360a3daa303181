/*
 * Carries a leave application: leave type, start and end as separate date and time strings, a day
 * count, up to five pictures, reason, approver JSON and approval type. Only id can be read back,
 * so callers can tell a first submission from a resubmission.
 */
package com.work.api.open.model;

public class AddLeaveReq extends BaseReq {

    //为空时新增，否则重新提交
    private String id;
    private String leaveTypeId;
    /**
     * Date and time are set separately for each end. Nothing here checks them against each other
     * or against days.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    //天数
    private String days;
    /**
     * Five fixed picture slots, each with its own setter. Unset slots stay null.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    //事由
    private String reason;
    //审批人 JSON
    private String extend;
    //审批类型 4请假
    private int type;

    /**
     * An empty id means a new application and a set id means resubmitting, as the field comment
     * states.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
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

    public void setDays(String days) {
        this.days = days;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setType(int type) {
        this.type = type;
    }
}
