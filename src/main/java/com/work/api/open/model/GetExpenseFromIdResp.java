/*
 * Response returning the single OpenExpense that matches the requested id.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

public class GetExpenseFromIdResp extends BaseResp {

    private OpenExpense data;

    public OpenExpense getData() {
        return data;
    }
}
