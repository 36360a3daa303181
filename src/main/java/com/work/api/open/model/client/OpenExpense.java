/*
 * Describes one expense claim, such as fuel or charging, with amounts, the vehicle, the card used
 * and up to five pictures. The same class also receives per-status counts from a statistics
 * response. Those counts arrive under numeric JSON keys, which Jackson maps onto the underscore
 * fields through @JsonProperty because a Java field name cannot be a bare digit.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.http.network.model.ClientModel;

public class OpenExpense extends ClientModel {

    private String id;
    //费用类型 id
    private String typeId;
    //费用类型
    private String typeName;
    private String date;
    //金额
    private String amount;
    //加油量
    private String fuelAmount;
    private String content;
    private String plateNo;
    private String vehicleId;
    //行程
    private String travel;
    //油卡卡号
    private String cardNumber;
    private String oilCardId;
    //1 加油卡 2 充电卡
    private String cardType;
    private String driverName;
    private String remark;
    /**
     * Holds five fixed picture slots rather than a list, so a sixth picture has no field, and
     * unused slots stay null.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    //1-3 已通过 4 驳回
    private int isSettled;
    //统计：全部
    @JsonProperty("7")
    private String _$7;
    //统计：已通过
    @JsonProperty("3")
    private String _$3;
    //统计：已驳回
    @JsonProperty("4")
    private String _$4;
    //统计：审批中
    @JsonProperty("0")
    private String _$0;

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getFuelAmount() {
        return fuelAmount;
    }

    public String getContent() {
        return content;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getTravel() {
        return travel;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getRemark() {
        return remark;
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

    public int getIsSettled() {
        return isSettled;
    }

    /**
     * Each of these count getters returns null unless the response was a statistics response.
     */
    public String get_$7() {
        return _$7;
    }

    public String get_$3() {
        return _$3;
    }

    public String get_$4() {
        return _$4;
    }

    public String get_$0() {
        return _$0;
    }
}
