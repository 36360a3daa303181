/*
 * Request whose single flag isPage starts as true; it is written through setPage and read through
 * getIsPage.
 */
package com.work.api.open.model;

public class CarCircleTypeListReq extends BaseReq{
    public void setPage(boolean page) {
        isPage = page;
    }

    private boolean isPage=true;


    public boolean getIsPage() {
        return isPage;
    }

    //isPage 是否分页显示 0 为不分，非0为分页
}
