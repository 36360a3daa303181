/*
 * Response returning a list of OpenBroadcast entries as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenBroadcast;

import java.util.List;

public class ListBroadcastResp extends BaseResp {

    private List<OpenBroadcast> data;

    public List<OpenBroadcast> getData() {
        return data;
    }
}
