/*
 * Wraps an org.json JSONArray so its elements come back as HttpResponse objects; getObject and
 * getJsonObject give null for an index out of range or one holding a non-object, while getResponse
 * throws JSONException in those cases.
 */
package com.weltetia.cloud.jbox.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 服务器返回的 JSON 数组
 */
public class JsonArray {

    private final JSONArray array;

    public JsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public HttpResponse getObject(int index) {
        return getJsonObject(index);
    }

    public HttpResponse getJsonObject(int index) {
        org.json.JSONObject jo = array.optJSONObject(index);
        return null == jo ? null : new HttpResponse(jo);
    }

    public HttpResponse getResponse(int index) throws JSONException {
        return new HttpResponse(array.getJSONObject(index));
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
