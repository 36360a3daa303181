/*
 * Request that lists repair work items for one maintenance id.
 */
package com.work.api.open.model;

public class MaintenanceRepairsWorksReq extends BaseReq {

    private String maintenanceId;

    public void setMaintenanceId(String maintenanceId) {
        this.maintenanceId = maintenanceId;
    }
}
