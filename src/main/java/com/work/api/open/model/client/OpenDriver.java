/*
 * Describes a driver, with contact details, the assigned vehicle and leave or restriction flags.
 * The same class also carries a page of drivers through items and total. Drivers are grouped by
 * letter on userName, not on nickname.
 */
package com.work.api.open.model.client;

import java.util.List;

public class OpenDriver extends OpenStickyData {

    private String id;
    private String userName;
    private String nickname;
    private String phone;
    //区号
    private String countryNumber;
    //车牌号
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    //请假中 1是
    private String isOnLeave;
    //限行 1是
    private String isRestriction;
    //分页数据
    private List<OpenDriver> items;
    //总数
    private int total;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryNumber() {
        return countryNumber;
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

    public String getIsOnLeave() {
        return isOnLeave;
    }

    public String getIsRestriction() {
        return isRestriction;
    }

    /**
     * Filled only on page responses; the elements are full OpenDriver records with their own null
     * items.
     */
    public List<OpenDriver> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Sorts by userName, so a driver whose nickname differs still groups under the letter of
     * userName.
     */
    @Override
    public String getSortName() {
        return userName;
    }
}
