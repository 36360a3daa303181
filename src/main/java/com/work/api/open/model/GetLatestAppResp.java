/*
 * Response returning the latest OpenApp release details as data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenApp;

public class GetLatestAppResp extends BaseResp {

    private OpenApp data;

    public OpenApp getData() {
        return data;
    }
}
