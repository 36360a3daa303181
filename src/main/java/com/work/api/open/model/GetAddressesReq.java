/*
 * Request carrying lngs and lats strings for an address lookup.
 */
package com.work.api.open.model;

public class GetAddressesReq extends BaseReq {

    //经度
    private String lngs;
    //纬度
    private String lats;

    public void setLngs(String lngs) {
        this.lngs = lngs;
    }

    public void setLats(String lats) {
        this.lats = lats;
    }
}
