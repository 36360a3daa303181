/*
 * Carries the extension block of a scheduling: custom fields, a failed-login counter and a
 * formula. It also keeps every unrecognised JSON property so that the object can be sent back
 * without losing them. Jackson feeds unknown keys into setOther while reading, and getOther writes
 * them out again as top-level properties.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.http.network.model.ClientModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展信息：自定义字段、登录失败次数等；其余字段原样保留，回传时不丢失
 */
public class OpenExtend extends ClientModel {

    //自定义字段
    private List<OpenCustomize> customize;
    //密码连续错误次数
    private int failedLoginTimes;
    //计算公式，提交前清除
    private Object complexFormula;

    @JsonIgnore
    private final Map<String, Object> others = new LinkedHashMap<>();

    public List<OpenCustomize> getCustomize() {
        return customize;
    }

    public int getFailedLoginTimes() {
        return failedLoginTimes;
    }

    public void setComplexFormula(Object complexFormula) {
        this.complexFormula = complexFormula;
    }

    /**
     * Flattens the stored entries into the enclosing JSON object. A response containing {"a":1}
     * thus comes back out with "a":1 at the same level.
     */
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return others;
    }

    /**
     * Called by Jackson once per unknown property. A key that repeats overwrites the earlier
     * value, so only the last one is kept.
     */
    @JsonAnySetter
    public void setOther(String key, Object value) {
        others.put(key, value);
    }
}
