/*
 * Request for logging in by token whose own field is only companyId, which starts null until set.
 */
package com.work.api.open.model;

public class LoginByLoginTokenReq extends BaseReq  {

    private String companyId;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }
}
