/*
 * Wraps a single read-only count: the total number of schedulings.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenCirCleType extends ClientModel {

    //调度总数
    private int totalSch;

    public int getTotalSch() {
        return totalSch;
    }
}
