/*
 * Describes a maintenance or repair record and also each of its line items. The top-level object
 * holds type, status, dates, the vehicle, the total amount and pictures. Its repairs list holds
 * part items (name, model, price, quantity, date), and its works list holds labour items (work
 * name, fee, date). Both lists use this same class. The client builds items through the setters
 * and keeps its own bookkeeping in repairWorks, which is never serialised.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.http.network.model.ClientModel;

import java.util.List;

public class OpenMaintenance extends ClientModel {

    private String id;
    private String date;
    //1 保养 2 维修 4 其他
    private int maintenanceType;
    //0 审批中 1 同意 2 驳回
    private int maintenanceStatus;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String plateNo;
    private String vehicleId;
    //金额
    private String amount;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    //维修厂
    private String repairer;
    private String reason;
    //配件名称
    private String repairName;
    //配件型号
    private String repairModel;
    /**
     * From here down, fields with setters belong to line items inside repairs or works; on the
     * top-level record they are usually left null.
     */
    private String repairDate;
    //工时费
    private String workFee;
    //单价
    private String price;
    //数量
    private String quantity;
    //工时项目
    private String workName;
    private String workDate;
    //配件明细
    private List<OpenMaintenance> repairs;
    //工时明细
    private List<OpenMaintenance> works;
    //客户端记录，不上传
    @JsonIgnore
    private List<String> repairWorks;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getMaintenanceType() {
        return maintenanceType;
    }

    public int getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getRepairer() {
        return repairer;
    }

    public String getReason() {
        return reason;
    }

    public String getRepairName() {
        return repairName;
    }

    public void setRepairName(String repairName) {
        this.repairName = repairName;
    }

    public String getRepairModel() {
        return repairModel;
    }

    public void setRepairModel(String repairModel) {
        this.repairModel = repairModel;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public void setRepairDate(String repairDate) {
        this.repairDate = repairDate;
    }

    public String getWorkFee() {
        return workFee;
    }

    public void setWorkFee(String workFee) {
        this.workFee = workFee;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public List<OpenMaintenance> getRepairs() {
        return repairs;
    }

    public void setRepairs(List<OpenMaintenance> repairs) {
        this.repairs = repairs;
    }

    public List<OpenMaintenance> getWorks() {
        return works;
    }

    public void setWorks(List<OpenMaintenance> works) {
        this.works = works;
    }

    public List<String> getRepairWorks() {
        return repairWorks;
    }

    public void setRepairWorks(List<String> repairWorks) {
        this.repairWorks = repairWorks;
    }
}
