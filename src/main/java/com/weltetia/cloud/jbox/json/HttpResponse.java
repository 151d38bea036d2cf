/*
 * Wraps an org.json JSONObject with lenient getters: most return null, 0 or false for a missing
 * key or JSON null instead of throwing, while get, getInt and getArray keep JSONObject's
 * exceptions. Nested objects and arrays come back wrapped as HttpResponse and JsonArray around the
 * same org.json objects, so a put through a wrapper changes the parent too. Several getters are
 * aliases that only forward to getInteger, getString or getResponse.
 */
package com.weltetia.cloud.jbox.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的 JSON 对象；取不到的键返回 null（基本类型返回 0 / false）
 */
public class HttpResponse {

    private final JSONObject json;

    public HttpResponse() {
        this(new JSONObject());
    }

    public HttpResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Text that does not parse as a JSON object leaves an empty object, so every later lookup
     * simply misses.
     */
    public HttpResponse(String text) {
        JSONObject jo;
        try {
            jo = new JSONObject(text);
        } catch (JSONException e) {
            jo = new JSONObject();
        }
        this.json = jo;
    }

    public JSONObject toJSONObject() {
        return json;
    }

    public HttpResponse put(String key, Object value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public Object get(String key) throws JSONException {
        return json.get(key);
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case gives null here.
     */
    public Object getOrNull(String key) {
        return json.isNull(key) ? null : json.opt(key);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public JSONArray names() {
        return json.names();
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    /**
     * optBoolean also accepts the strings "true" and "false"; any other present value gives false,
     * not null.
     */
    public Boolean getBoolean(String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    public int getInt(String key) throws JSONException {
        return json.getInt(key);
    }

    /**
     * getInt accepts numbers and numeric strings and truncates fractions, e.g. 3.9 gives 3; a
     * non-numeric value throws and is turned into null.
     */
    public Integer getInteger(String key) {
        try {
            return json.isNull(key) ? null : json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public Integer getIntegerValue(String key) {
        return getInteger(key);
    }

    public Integer getIntegerOrNull(String key) {
        return getInteger(key);
    }

    /**
     * Unlike getInteger, a missing or unparsable value gives 0, so the result cannot tell absence
     * from a real zero.
     */
    public int getIntValue(String key) {
        return json.optInt(key);
    }

    public Long getLong(String key) {
        try {
            return json.isNull(key) ? null : json.getLong(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public long getLongValue(String key) {
        return json.optLong(key);
    }

    /**
     * The 0 default replaces optDouble's NaN for a missing key.
     */
    public double getDoubleValue(String key) {
        return json.optDouble(key, 0);
    }

    /**
     * optString turns a number into its text, e.g. 12 gives "12"; the isNull check keeps JSON null
     * from coming back as the string "null".
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public String getStringOrNull(String key) {
        return getString(key);
    }

    public JSONObject getJSONObjectValue(String key) {
        return json.optJSONObject(key);
    }

    /**
     * Null when the key is missing or holds something other than an object, such as an array or a
     * string.
     */
    public HttpResponse getResponse(String key) {
        JSONObject jo = json.optJSONObject(key);
        return null == jo ? null : new HttpResponse(jo);
    }

    public HttpResponse getJSONObjectOrNull(String key) {
        return getResponse(key);
    }

    public JsonArray getJsonArray(String key) {
        JSONArray ja = json.optJSONArray(key);
        return null == ja ? null : new JsonArray(ja);
    }

    /**
     * Throws JSONException where getJsonArray would return null.
     */
    public JsonArray getArray(String key) throws JSONException {
        return new JsonArray(json.getJSONArray(key));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
