/*
 * Describes one shipment line: goods id, name and waybill number, quantity and weight as strings,
 * start and end place names, a contacts task id and a JSON string of custom fields.
 */
package com.work.api.open.model;

public class GoodsReq extends BaseReq {

    private String goodsId;
    private String goodsName;
    //运单号
    private String goodsCode;
    /**
     * quantity and weight are strings, so this class does no numeric parsing or unit handling.
     */
    private String quantity;
    private String weight;
    private String startName;
    private String endName;
    private String contactsTaskId;
    //自定义字段 JSON
    private String extend;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setContactsTaskId(String contactsTaskId) {
        this.contactsTaskId = contactsTaskId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
