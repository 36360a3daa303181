/*
 * Request to grab one scheduling, named by its id string.
 */
package com.work.api.open.model;

public class GrabSchedulingReq extends BaseReq {

    private String schedulingId;

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }
}
