/*
 * Login response that carries the logged-in User in data and an OpenExtend in extend, both set and
 * read through plain accessors on top of BaseResp.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExtend;

public class AppLoginResp extends BaseResp{

    private User data;
    private OpenExtend extend;

    public void setExtend(OpenExtend extend) {
        this.extend = extend;
    }

    public OpenExtend getExtend() {
        return extend;
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }

}
