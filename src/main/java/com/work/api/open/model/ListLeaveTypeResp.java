/*
 * Response that reuses OpenExpense as the element type of its list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ListLeaveTypeResp extends BaseResp {

    //请假类型
    private List<OpenExpense> data;

    public List<OpenExpense> getData() {
        return data;
    }
}
