/*
 * Base class for list records that are grouped under initial letters. Each subclass names the text
 * to group by through getSortName, and client code stores the computed letter through
 * setSortLetter. Neither value is read from or written to JSON.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.http.network.model.ClientModel;

/**
 * 按首字母分组显示的数据
 */
public abstract class OpenStickyData extends ClientModel {

    //分组字母，客户端计算
    @JsonIgnore
    private String sortLetter;

    public String getSortLetter() {
        return sortLetter;
    }

    /**
     * Written by client code after it derives a letter from getSortName; it stays null until then.
     */
    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * 用来计算分组字母的文字
     */
    @JsonIgnore
    public abstract String getSortName();
}
