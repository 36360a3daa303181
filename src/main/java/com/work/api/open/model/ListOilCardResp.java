/*
 * Response returning a list of OpenOilCard entries as its data.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOilCard;

import java.util.List;

public class ListOilCardResp extends BaseResp {

    private List<OpenOilCard> data;

    public List<OpenOilCard> getData() {
        return data;
    }
}
