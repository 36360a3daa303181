/*
 * Response returning a User object as its data.
 */
package com.work.api.open.model;

public class UpdateTokenResp extends BaseResp {

    private User data;

    public User getData() {
        return data;
    }
}
