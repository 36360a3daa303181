/*
 * Describes a vehicle: plate, type, model and load capacity, the assigned driver, a picture, and
 * maintenance and restriction flags. The same class also serves as a page wrapper through items
 * and total. Vehicles are grouped by letter on the plate number.
 */
package com.work.api.open.model.client;

import java.util.List;

public class OpenVehicle extends OpenStickyData {

    private String id;
    //车牌号
    private String plateNo;
    //车辆类型
    private String vehicleName;
    //车辆型号
    private String vehicleModel;
    //载重
    private String vehicleCap;
    private String driverName;
    private String driverPhone;
    //区号
    private String countryNumber;
    //车辆图片
    private String vehiclePicture;
    //维修中 1是
    private String isOnMaintenance;
    //限行 1是
    private int isRestriction;
    //分页数据
    private List<OpenVehicle> items;
    //总数
    private String total;

    public String getId() {
        return id;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleCap() {
        return vehicleCap;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getVehiclePicture() {
        return vehiclePicture;
    }

    public String getIsOnMaintenance() {
        return isOnMaintenance;
    }

    public int getIsRestriction() {
        return isRestriction;
    }

    public List<OpenVehicle> getItems() {
        return items;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Groups by plateNo, so vehicles are arranged by their plate text.
     */
    @Override
    public String getSortName() {
        return plateNo;
    }
}
