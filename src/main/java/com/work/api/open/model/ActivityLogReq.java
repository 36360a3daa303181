/*
 * Carries a page name and a button name. Both fields have setters but no getters.
 */
package com.work.api.open.model;

public class ActivityLogReq extends BaseReq {

    //页面
    private String activityName;
    //按钮
    private String button;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
