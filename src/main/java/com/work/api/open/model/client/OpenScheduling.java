/*
 * One shared record type for schedulings, waybills, freight tasks, fee-calculation results and
 * statistics. Each response fills only the fields it uses and leaves the rest null or zero. Ids,
 * coordinates, money and quantities all arrive as strings. Status fields are ints whose codes are
 * powers of two. A scheduling's detail hangs off openExtend, which preserves unknown JSON keys,
 * off routeDetail for the planned path and off allPoints for the ordered stops. A few setters (id,
 * taskNumber, goodsCode, driverId, scanCode) let the client fill a record before sending it.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

import java.util.List;

/**
 * 调度，也用于运单、货运任务、费用计算结果和统计
 */
public class OpenScheduling extends ClientModel {

    private String id;
    //客户名称
    private String customerName;
    //联系人
    private String contactsName;
    private String contactsPhone;
    //联系人短号
    private String contactsShortNumber;
    //用车类型
    private String orderType;
    private String orderTypeId;
    //车牌号
    private String plateNo;
    //司机
    private String driverNames;
    //起点
    private String startStop;
    //终点
    private String endStop;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * Coordinates are strings, so they must be parsed to doubles, with a null check, before they
     * are used on a map.
     */
    private String startLat;
    private String startLng;
    private String endLat;
    private String endLng;
    //给司机的留言
    private String driverMessage;
    //费用
    private String jobFee;
    //司机费用
    private String driverFee;
    //里程
    private String mileage;
    private String remark;
    //任务编号
    private String taskNumber;
    //货物名称
    private String goodsName;
    //运单号
    private String goodsCode;
    //数量
    private String quantity;
    //重量
    private String weight;
    private String price;
    //发货地
    private String startName;
    //收货地
    private String endName;
    /**
     * In the separate manager and contacts task ids, each party refers to the same task by its own
     * id.
     */
    private String date;
    //管理员任务id
    private String managerTaskId;
    private String contactsTaskId;
    private String driverId;
    //组合调度id，0 为单个调度
    private String groupSchId;
    //统计：数量
    private String count;
    //统计：金额
    private String amount;
    //调度状态 4待确认 8已确认 16到达起点 32已通知 64已完成
    private int schedulingStatus;
    //1 客运
    private int schedulingType;
    //1 已出发
    private int started;
    //货运任务状态 2待领取 4已领取 8已完成
    private int taskStatus;
    //运单状态 16已提货 64已送达
    private int goodsStatus;
    //扫码录入
    private boolean scanCode;
    //扩展信息
    private OpenExtend openExtend;
    //路线
    private OpenRoute routeDetail;
    //起点、途经点、终点
    private List<OpenStop> allPoints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getContactsShortNumber() {
        return contactsShortNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getDriverNames() {
        return driverNames;
    }

    public String getStartStop() {
        return startStop;
    }

    public String getEndStop() {
        return endStop;
    }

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

    public String getStartLat() {
        return startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public String getDriverMessage() {
        return driverMessage;
    }

    public String getJobFee() {
        return jobFee;
    }

    public String getDriverFee() {
        return driverFee;
    }

    public String getMileage() {
        return mileage;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getWeight() {
        return weight;
    }

    public String getPrice() {
        return price;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getDate() {
        return date;
    }

    public String getManagerTaskId() {
        return managerTaskId;
    }

    public String getContactsTaskId() {
        return contactsTaskId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getGroupSchId() {
        return groupSchId;
    }

    public String getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public int getSchedulingType() {
        return schedulingType;
    }

    public int getStarted() {
        return started;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public boolean isScanCode() {
        return scanCode;
    }

    /**
     * Set by the client when the waybill code was entered by scanning.
     */
    public void setScanCode(boolean scanCode) {
        this.scanCode = scanCode;
    }

    public OpenExtend getOpenExtend() {
        return openExtend;
    }

    public OpenRoute getRouteDetail() {
        return routeDetail;
    }

    public List<OpenStop> getAllPoints() {
        return allPoints;
    }
}
