/*
 * Carries one expense entry to submit: type, date, amount, fuel amount, oil card, vehicle, travel,
 * up to five pictures, remark, approver JSON and approval type. Apart from the int approval type,
 * every value is a string, so amounts and dates keep exactly the text the caller set.
 */
package com.work.api.open.model;

public class AddExpenseReq extends BaseReq {

    //为空时新增，否则重新提交
    private String id;
    //费用类型 id
    private String typeId;
    /**
     * Kept as text in whatever format the caller supplies.
     */
    private String date;
    //金额
    private String amount;
    //加油量
    private String fuelAmount;
    /**
     * Left null when no oil card is set.
     */
    private String oilCardId;
    private String content;
    private String vehicleId;
    //行程
    private String travel;
    /**
     * Five fixed picture slots, filled one by one through their setters. Unset slots stay null.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String remark;
    //审批人 JSON
    private String extend;
    //审批类型 2报销
    private int type;

    /**
     * The only getter, so callers can test whether id is empty, which the field comment ties to a
     * new entry versus a resubmission.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFuelAmount(String fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTravel(String travel) {
        this.travel = travel;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setType(int type) {
        this.type = type;
    }
}
