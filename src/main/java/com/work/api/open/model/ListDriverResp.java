package com.work.api.open.model;

import com.work.api.open.model.client.OpenDriver;

/**
 * Response carrying one OpenDriver in data, read through its getter.
 */
public class ListDriverResp extends BaseResp{

    private OpenDriver data;

    public OpenDriver getData() {
        return data;
    }
}
