/*
 * Static helpers: one lists a JSON object's top-level keys, and the other parses a fixed date-time
 * pattern into epoch milliseconds.
 */
package vstc.GENIUS.widgets.recordsliderview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 时间字符串和 json 键的工具 */
public class TimeStringUtils {

    /** json 对象最外层的键，按出现顺序；不是 json 对象时为空列表 */
    public static List<String> getJSONObjectKey(String json) {
        List<String> keys = new ArrayList<String>();
        try {
            Iterator<String> it = new JSONObject(json).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }

    /** "yyyy-MM-dd HH:mm:ss" 转为毫秒；格式不对为 0 */
    public static long time2string(String time) {
        try {
            // The string is read in the device's default time zone, so "1970-01-01 08:00:00" gives
            // 0 only where the zone is UTC+8; a new formatter on each call keeps calls from
            // different threads apart.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
