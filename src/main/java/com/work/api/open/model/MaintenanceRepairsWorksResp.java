/*
 * Response returning the repair work items as a list of OpenMaintenance entries.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

import java.util.List;

public class MaintenanceRepairsWorksResp extends BaseResp {

    private List<OpenMaintenance> data;

    public List<OpenMaintenance> getData() {
        return data;
    }
}
