/*
 * Carries a maintenance or repair application: kind, date and time range, vehicle, reason,
 * workshop, amount, up to five pictures, parts and labour details, approver JSON and approval
 * type. The parts and labour details are OpenMaintenance objects rather than strings. If the
 * request is flattened by ApiClient.putParams, each detail object is sent as its JSON text under
 * its field name.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class AddMaintenanceReq extends BaseReq {

    //为空时新增，否则重新提交
    private String id;
    //1 保养 2 维修 4 其他
    private int maintenanceType;
    /**
     * Each end has a separate date and time string. Nothing here orders or checks them.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String vehicleId;
    private String reason;
    //维修厂
    private String repairer;
    //金额
    private String amount;
    /**
     * Five fixed picture slots; unset slots stay null.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    //配件明细，repairs
    private OpenMaintenance maintenanceRepair;
    //工时明细，works
    private OpenMaintenance maintenanceWork;
    //审批人 JSON
    private String extend;
    //审批类型 8维修
    private int type;

    /**
     * The only getter. An empty id means a new application and a set id means resubmitting, as the
     * field comment states.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Takes the int kinds listed in the field comment. 0 remains if this is never called.
     */
    public void setMaintenanceType(int maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRepairer(String repairer) {
        this.repairer = repairer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    /**
     * Both detail fields share the OpenMaintenance type. Only the field used tells parts from
     * labour, so passing a parts list here and a labour list to setMaintenanceWork keeps them
     * apart.
     */
    public void setMaintenanceRepair(OpenMaintenance maintenanceRepair) {
        this.maintenanceRepair = maintenanceRepair;
    }

    public void setMaintenanceWork(OpenMaintenance maintenanceWork) {
        this.maintenanceWork = maintenanceWork;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Default 0 if never set; the field comment gives 8 for this request.
     */
    public void setType(int type) {
        this.type = type;
    }
}
