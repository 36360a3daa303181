/*
 * Request that lists goods under one task id, narrowed by a keyword filter.
 */
package com.work.api.open.model;

public class ListGoodsByTaskReq extends BaseReq {

    //管理员任务 id
    private String taskId;
    private String keyword;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
