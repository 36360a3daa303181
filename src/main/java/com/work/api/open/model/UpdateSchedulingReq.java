/*
 * Scheduling update request holding the scheduling id, start and end place names with their
 * latitude and longitude strings, start and end dates and times kept apart, and three JSON strings
 * for custom fields, attachments and route.
 */
package com.work.api.open.model;

public class UpdateSchedulingReq extends BaseReq {

    private String schedulingId;
    private String startName;
    /**
     * Each end keeps its name, lat and lng in separate fields, so changing a place means setting
     * all three together to keep them consistent.
     */
    private String startLat;
    private String startLng;
    private String endName;
    private String endLat;
    private String endLng;
    /**
     * Each end has a date string and a time string; nothing here joins them or checks that the
     * start comes before the end.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    //自定义字段 JSON
    private String extend;
    //附件 JSON
    private String file;
    //途经点和路线 JSON
    private String routeJson;

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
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

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setRouteJson(String routeJson) {
        this.routeJson = routeJson;
    }
}
