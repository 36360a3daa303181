/*
 * Describes one leave request: the leave type, start and end as separate date and time strings,
 * the day count, the reason, up to five pictures and the approval state. All fields are read-only,
 * so the request body is built elsewhere.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenLeave extends ClientModel {

    private String id;
    private String date;
    private String leaveTypeId;
    //请假类型
    private String leaveTypeName;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    //天数
    private String days;
    //事由
    private String reason;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    //0 审批中 1 同意 2 驳回
    private int leaveStatus;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLeaveTypeId() {
        return leaveTypeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    /**
     * Start and end are split into date and time fields, so a full moment needs both halves
     * joined, and either half may be null.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDays() {
        return days;
    }

    public String getReason() {
        return reason;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }
}
