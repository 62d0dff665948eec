/*
 * Small JSON helpers that build a one-key object string or read a value, returning a fixed default
 * instead of throwing.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** json 小工具 */
public class JSONUtils {

    /** 只有一个键值的 json 字符串，如 {"messageid":3} */
    public static String getJson(String key, Object value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            // put throws for a null key or a non-finite number, so those inputs give "{}".
            return "{}";
        }
    }

    /** 取字符串，没有该键时返回 "" */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /** 取布尔值，没有该键时返回 false */
    public static boolean getBool(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    /** 从 json 字符串取字符串，不是 json 或没有该键时返回 null */
    public static String getString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // getString turns a non-string value into text, so reading key a from {"a":3} gives
            // "3".
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
