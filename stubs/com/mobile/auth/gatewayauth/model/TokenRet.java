// Stand-in for the phone-number sign-in SDK's TokenRet (com.mobile.auth.gatewayauth.model.TokenRet): code, message and token of an answer.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String mCode;
    private String mMsg;
    private String mToken;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.mCode = object.optString("code", null);
            ret.mMsg = object.optString("msg", null);
            ret.mToken = object.optString("token", null);
        } catch (JSONException | NullPointerException e) {
            return ret;
        }
        return ret;
    }

    /** The JSON an answer is handed over as (the stand-in SDK writes it). */
    public static String toJson(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).putOpt("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getToken() {
        return mToken;
    }
}
