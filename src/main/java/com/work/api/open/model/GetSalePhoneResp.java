/*
 * Response returning a list of phone number strings as data.
 */
package com.work.api.open.model;

import java.util.List;

public class GetSalePhoneResp extends BaseResp {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
