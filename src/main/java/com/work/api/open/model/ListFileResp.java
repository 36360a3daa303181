package com.work.api.open.model;

import com.work.api.open.model.client.OpenFile;

import java.util.List;

/**
 * Response whose data is a list of OpenFile, exposed through a getter only.
 */
public class ListFileResp extends BaseResp {

    private List<OpenFile> data;

    public List<OpenFile> getData() {
        return data;
    }
}
