/*
 * Response returning the single OpenMaintenance for the requested id.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class GetMaintenanceFromIdResp extends BaseResp {

    private OpenMaintenance data;

    public OpenMaintenance getData() {
        return data;
    }
}
