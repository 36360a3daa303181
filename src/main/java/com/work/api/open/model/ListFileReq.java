/*
 * Request that lists files attached to the row with the given id in the named table.
 */
package com.work.api.open.model;

public class ListFileReq extends BaseReq {

    private String id;
    //所属表，如 scheduling
    private String tableName;

    public void setId(String id) {
        this.id = id;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
