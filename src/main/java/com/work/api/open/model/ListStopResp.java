/*
 * Response returning a list of OpenStop entries.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenStop;

import java.util.List;

public class ListStopResp extends BaseResp {

    private List<OpenStop> data;

    public List<OpenStop> getData() {
        return data;
    }
}
