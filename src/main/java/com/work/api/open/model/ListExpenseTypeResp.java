/*
 * Response returning the expense types as a list of OpenExpense entries.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ListExpenseTypeResp extends BaseResp {

    private List<OpenExpense> data;

    public List<OpenExpense> getData() {
        return data;
    }
}
