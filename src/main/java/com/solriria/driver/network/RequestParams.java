/*
 * Holds one request's URL, headers and optional body, and after the call its raw text and parsed
 * JSON reply. setResult always leaves an object in json: when the text is null or not JSON, it
 * puts in a reply with code ApiClient.CODE_ERROR and a message. After setResult, get, isSuccess
 * and getMsg always read that object. Before setResult, they return null or false.
 */
package com.solriria.driver.network;

import android.graphics.Bitmap;

import com.work.api.open.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 旧接口的一次请求及其结果：应答 {"code":0,"message":"","data":...}
 */
public class RequestParams {

    public int eventCode;
    //结果返回时自动关闭进度框
    public boolean isAutoProgress = true;
    //应答文本
    public String result;
    public ConnectDataTask.OnResultDataListener onResultDataListener;

    long start;
    long end;
    ParamsFileType paramsFileType = ParamsFileType.None;

    private final String url;
    private final Map<String, Object> headMap;
    private final byte[] postData;
    //HTTP 状态码
    private int status;
    private Bitmap downImage;
    private String downPath;
    private HcNetWorkTask hcNetWorkTask;
    private JSONObject json;

    public RequestParams(String url, Map<String, Object> headMap, byte[] postData) {
        this.url = url;
        this.headMap = headMap;
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeadMap() {
        return headMap;
    }

    public byte[] getPostData() {
        return postData;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownImage(Bitmap downImage) {
        this.downImage = downImage;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    /**
     * 保存应答文本并解析；连接失败或不是 JSON 时按失败处理
     */
    public void setResult(String result) {
        this.result = result;
        try {
            json = new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
            // These puts have non-null keys and values and cannot fail; the catch is there only
            // for the checked exception.
            try {
                json.put("code", ApiClient.CODE_ERROR);
                json.put("message", result == null ? "网络连接失败，请稍后重试" : "数据解析失败");
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 应答中的字段，如 code、data
     */
    public Object get(String key) {
        // Null before setResult has run or when the key is absent.
        return json == null ? null : json.opt(key);
    }

    public boolean isSuccess() {
        // True only when code is the Integer 0. A code sent as the string "0" or as 0.0 counts as
        // failure, and so does the error reply that setResult puts in.
        return Integer.valueOf(0).equals(get("code"));
    }

    public String getMsg() {
        // optString gives an empty string when message is absent, and null only before setResult.
        return json == null ? null : json.optString("message");
    }

    public HcNetWorkTask getHcNetWorkTask() {
        return hcNetWorkTask;
    }

    public void setHcNetWorkTask(HcNetWorkTask hcNetWorkTask) {
        this.hcNetWorkTask = hcNetWorkTask;
    }

    public void setOnResultDataListener(ConnectDataTask.OnResultDataListener onResultDataListener) {
        this.onResultDataListener = onResultDataListener;
    }
}
