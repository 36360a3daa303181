/*
 * Request for one maintenance record by id; unlike most requests here, the id can also be read
 * back.
 */
package com.work.api.open.model;

public class GetMaintenanceFromIdReq extends BaseReq {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
