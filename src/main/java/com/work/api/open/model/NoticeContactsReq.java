/*
 * Contact notification request holding a custom field id, a phone number, a scheduling id and a
 * status.
 */
package com.work.api.open.model;

public class NoticeContactsReq extends BaseReq {

    //自定义字段 id
    private String id;
    private String phone;
    private String schedulingId;
    //16 到达起点 32 已通知
    private String schedulingStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    /**
     * The status is a string here, while GetSchedulingsReq keeps its scheduling status as an int.
     */
    public void setSchedulingStatus(String schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
