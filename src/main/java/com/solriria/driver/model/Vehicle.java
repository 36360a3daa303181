/*
 * Serializable bean, so a whole vehicle can be put into an Intent or Bundle. It carries the
 * vehicle's identity, type and status codes, load, driver contact details and free text. pinyin
 * and sortLetters are there for ordering: PinyinComparator groups vehicles by sortLetters and
 * orders by pinyin inside a group. No serialVersionUID is declared, so the JVM computes one from
 * the class's fields and methods; changing them makes earlier serialized vehicles unreadable.
 */
package com.solriria.driver.model;

import java.io.Serializable;

/**
 * 旧版车辆列表的车辆
 */
public class Vehicle implements Serializable {

    private String id;
    //车牌号
    private String name;
    //车辆类型名称
    private String alias;
    private String vehicleModel;
    /**
     * A numeric code whose values this class does not interpret.
     */
    private int vehicleType;
    /**
     * A numeric code whose values this class does not interpret.
     */
    private int vehicleStatus;
    //载重
    private String capacity;
    //油品
    private String oilType;
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String remark;
    private String extend;
    //车牌号拼音
    private String pinyin;
    //分组字母
    private String sortLetters;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * PinyinComparator compares this only between vehicles with the same sortLetters; null counts
     * as an empty string and sorts first.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * PinyinComparator compares this whole string. A null or empty value puts the vehicle in the
     * "#" group, which sorts after every lettered group.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
