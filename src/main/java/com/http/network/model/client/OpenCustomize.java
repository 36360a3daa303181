/*
 * Custom field definition with its current value, Serializable through ClientModel. Fields with
 * getters only, such as type, showDriver or isRequired, can be filled only by field-level
 * deserialization. The client-side obj is skipped by both JSON and Java serialization.
 */
package com.http.network.model.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.http.network.model.ClientModel;

/**
 * 自定义字段
 */
public class OpenCustomize extends ClientModel {

    private String id;
    private String name;
    //7 图片 8 电话 9 签名 12 视频 13 人员/分组 14 表格，其他为文本、日期、列表、级联
    private int type;
    //值，表格为 JSON 数组
    private String value;
    //图片地址，多个以逗号分隔
    private String image;
    //扩展 JSON
    private String extend;
    //司机端显示 2显示
    private int showDriver;
    //司机可编辑 2是
    private int driverEdit;
    //必填 位掩码 1管理端 2司机端
    private int isRequired;
    //最多图片数
    private int maxPicCount;
    //图片限制 2拍照 3拍照加水印
    private String imageRestriction;
    //关联类型 1车辆 2司机 6联系人
    private int relType;
    //关联名称
    private String relName;
    //司机端对应的调度字段
    private String driverPos;
    //管理端对应的调度字段
    private String managerPos;
    //列表选项
    private String listValue;
    //客户端持有的图片适配器，不上传
    @JsonIgnore
    private transient Object obj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compare against the codes on the field; e.g. 7 marks an image field, whose addresses are in
     * image and whose limit is maxPicCount.
     */
    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getShowDriver() {
        return showDriver;
    }

    public int getDriverEdit() {
        return driverEdit;
    }

    /**
     * Raw mask: test with & 2 for the driver side; e.g. 3 is required on both sides, 1 on the
     * management side only.
     */
    public int getIsRequired() {
        return isRequired;
    }

    public int getMaxPicCount() {
        return maxPicCount;
    }

    public void setMaxPicCount(int maxPicCount) {
        this.maxPicCount = maxPicCount;
    }

    public String getImageRestriction() {
        return imageRestriction;
    }

    public int getRelType() {
        return relType;
    }

    public String getRelName() {
        return relName;
    }

    public void setRelName(String relName) {
        this.relName = relName;
    }

    public String getDriverPos() {
        return driverPos;
    }

    public String getManagerPos() {
        return managerPos;
    }

    public String getListValue() {
        return listValue;
    }

    /**
     * obj is lost after an Intent or JSON round trip, since it is transient and ignored by
     * Jackson.
     */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
