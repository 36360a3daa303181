/*
 * Describes one country entry for dial-code selection: display name, dial code, country code and
 * English name. Setters exist for all fields except the English name, so the client can build or
 * adjust entries itself.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenCountry extends ClientModel {

    //国家名称
    private String name;
    //区号
    private String number;
    //国家代码
    private String code;
    //英文名
    private String english;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds the dial code shown next to phone numbers, as the countryNumber fields elsewhere do.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEnglish() {
        return english;
    }
}
