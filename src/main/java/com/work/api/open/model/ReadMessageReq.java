/*
 * Request that marks one message, named by id, as read.
 */
package com.work.api.open.model;

public class ReadMessageReq extends BaseReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
