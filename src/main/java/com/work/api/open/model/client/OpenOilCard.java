/*
 * Describes a fuel or charging card: its number, holder, balance, card kind and what it is bound
 * to.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenOilCard extends ClientModel {

    private String id;
    //卡号
    private String cardNumber;
    //持卡人
    private String cardholder;
    //余额
    private String curMoney;
    //1 加油卡 2 充电卡
    private String cardType;
    //绑定类型 1车辆
    private String bindingType;
    //绑定对象
    private String bindingObject;

    public String getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCurMoney() {
        return curMoney;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBindingType() {
        return bindingType;
    }

    public String getBindingObject() {
        return bindingObject;
    }
}
