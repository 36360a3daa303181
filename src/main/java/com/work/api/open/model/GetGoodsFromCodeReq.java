/*
 * Goods lookup request that can carry a waybill id, a waybill number and a driver task id
 * together; each one is set on its own.
 */
package com.work.api.open.model;

public class GetGoodsFromCodeReq extends BaseReq {

    //运单 id
    private String id;
    //运单号
    private String code;
    //司机任务 id
    private String driverTaskId;

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDriverTaskId(String driverTaskId) {
        this.driverTaskId = driverTaskId;
    }
}
