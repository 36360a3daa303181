/*
 * Response whose data is a list of OpenCompany; with no initializer or setter here, getData
 * returns null until filled.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenCompany;

import java.util.List;

public class ListCompanyByUserResp extends BaseResp{

    private List<OpenCompany> data;

    public List<OpenCompany> getData() {
        return data;
    }
}
