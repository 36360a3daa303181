/*
 * Describes a work shift and clock-in data: shift name, group, start and end times, working days,
 * clock-in location and time, the related clock-in ids, total hours and the clock-in type.
 * Location fields have setters so that the client can fill in the current position before clocking
 * in.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenWork extends ClientModel {

    private String id;
    //班次名称
    private String name;
    private String groupName;
    //上班时间
    private String startTime;
    //下班时间
    private String endTime;
    //工作日 位掩码 1-64
    private int week;
    private String lat;
    private String lng;
    //打卡地点
    private String address;
    //打卡时间
    private String workDetailTime;
    private String outWorkId;
    private String toWorkId;
    //工时
    private String totalWorkHours;
    //打卡类型
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeek() {
        return week;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Coordinates are stored as strings, so the client formats its position before setting them.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkDetailTime() {
        return workDetailTime;
    }

    public String getOutWorkId() {
        return outWorkId;
    }

    public String getToWorkId() {
        return toWorkId;
    }

    public String getTotalWorkHours() {
        return totalWorkHours;
    }

    public String getType() {
        return type;
    }
}
