/*
 * Request for the latest app release: force is a boolean that starts false, and type defaults to
 * the string "driver" until setType replaces it.
 */
package com.work.api.open.model;

public class GetLatestAppReq extends BaseReq {

    private boolean force;//0表示不强制更新，1表示强制更新
    private String type="driver";

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean getForce() {
        return  force;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
