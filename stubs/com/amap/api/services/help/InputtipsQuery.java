// Stand-in for AMap search's InputtipsQuery (com.amap.api.services.help.InputtipsQuery).
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String mKeyword;
    private final String mCity;

    /**
     * The city is kept but never read here.
     */
    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
        mCity = city;
    }

    public String getKeyword() {
        return mKeyword;
    }
}
