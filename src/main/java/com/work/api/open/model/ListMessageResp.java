/*
 * Response returning a list of OpenMessage entries for the paged query.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

import java.util.List;

public class ListMessageResp extends BaseResp {

    private List<OpenMessage> data;

    public List<OpenMessage> getData() {
        return data;
    }
}
