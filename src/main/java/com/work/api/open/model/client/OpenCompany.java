/*
 * Describes one company the user can enter, with its id, display name and a latest-login flag.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenCompany extends ClientModel {

    private String id;
    //公司名称
    private String publicName;
    //最近登录的公司 1是
    private String isLatestLogin;

    public String getId() {
        return id;
    }

    public String getPublicName() {
        return publicName;
    }

    /**
     * This is a string, so callers compare it with "1" rather than as a number or boolean.
     */
    public String getIsLatestLogin() {
        return isLatestLogin;
    }
}
