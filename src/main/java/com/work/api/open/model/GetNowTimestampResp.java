/*
 * Response wrapping one OpenNowTimestamp object as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenNowTimestamp;

public class GetNowTimestampResp extends BaseResp {

    private OpenNowTimestamp data;

    public OpenNowTimestamp getData() {
        return data;
    }
}
