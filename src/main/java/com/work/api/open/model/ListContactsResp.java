package com.work.api.open.model;

import com.work.api.open.model.client.OpenContacts;

/**
 * Response carrying one OpenContacts in data, exposed through a getter only.
 */
public class ListContactsResp extends BaseResp {

    private OpenContacts data;

    public OpenContacts getData() {
        return data;
    }
}
