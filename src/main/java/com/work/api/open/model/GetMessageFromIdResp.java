/*
 * Response returning the single OpenMessage that matches the requested id.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

public class GetMessageFromIdResp extends BaseResp {

    private OpenMessage data;

    public OpenMessage getData() {
        return data;
    }
}
