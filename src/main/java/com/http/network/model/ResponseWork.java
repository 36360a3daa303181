/*
 * Base response where success means code 0, also carrying caller-supplied positional values that
 * JsonIgnore keeps out of JSON.
 */
package com.http.network.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 应答基类：code 0 为成功，message 为服务端或网络的提示
 */
public class ResponseWork {

    private int code;
    private String message;

    //调用时附带的参数，原样带回
    @JsonIgnore
    private transient Object[] positionParams;

    public boolean isSuccess() {
        // A code that was never set also counts as success, since int defaults to 0.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositionParams(Object... positionParams) {
        this.positionParams = positionParams;
    }

    /**
     * 第 index 个附带参数，没有时为 null
     */
    public Object getPositionParams(int index) {
        // No values or a bad index gives null; e.g. one value set, index 1 asked.
        if (positionParams == null || index < 0 || index >= positionParams.length) {
            return null;
        }
        return positionParams[index];
    }
}
