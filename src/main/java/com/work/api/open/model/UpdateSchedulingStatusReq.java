/*
 * Request body for changing a scheduling's state. It carries identifiers (id, schedulingId,
 * driverTaskId, managerTaskId) and four int statuses (task, scheduling, goods, user), each with a
 * plain getter and setter. The int fields have no initializer, so they start at 0. The comments
 * give 0 as a real code for both taskStatus and schedulingStatus, so an unset status cannot be
 * told apart from an explicit 0.
 */
package com.work.api.open.model;

public class UpdateSchedulingStatusReq extends BaseReq {
        // id:调度id
        private String id;

        // taskStatus：任务状态 0未领取,1未提货,2已提货,3已到货
        private int taskStatus;

        //调度id
        private String schedulingId;

        // 调度状态 0未起运 1运输中 2收王送回款 3收款 4已完成
        private int schedulingStatus;

        /**
         * No range is given for this status; like the other ints, it reads 0 unless set.
         */
        private int goodsStatus;

        // driverTaskId: 司机任务id
        private String driverTaskId;

        //管理员任务id
        private String managerTaskId;
        
        /**
         * Also starts at 0; no codes for it are given in this class.
         */
        private int  userStatus;

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getManagerTaskId() {
        return managerTaskId;
    }

    public void setManagerTaskId(String managerTaskId) {
        this.managerTaskId = managerTaskId;
    }

    public String getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(String driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
