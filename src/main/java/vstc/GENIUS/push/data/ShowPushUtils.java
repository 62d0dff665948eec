/*
 * Records incoming push messages so that each is shown once. showPushMsg reads the JSON payload
 * and writes it through a lazily created PushDbHelper, then returns whether this call stored the
 * message. An "expire" event is always stored with insetNotify. Any other message is keyed by its
 * "time" field and stored only when helper.isExit returns false for that time; types 1, 2 and 3
 * also store it again when pushStatus is 2. The static check and insert methods use a content
 * provider at a fixed MSGTABLE URI instead of the helper.
 */
package vstc.GENIUS.push.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class ShowPushUtils {
    /**
     * Shared instance, created on the first getIns call.
     */
    public static ShowPushUtils ins;
    /**
     * Channel codes 4097 to 4099; showPushMsg compares against the literal types 0 to 4 instead.
     */
    public static int GE_TUI = 4097;
    public static int MQTT = 4098;
    public static int GOOGLE = 4099;
    /**
     * Content provider authority used to build the URIs in check and insert.
     */
    private static final String PROVIDER_NAME = "vstc.GENIUS.push.PushContenProvider";
    /**
     * Built from the first Context passed to showPushMsg; later calls reuse it whatever context
     * they pass.
     */
    private PushDbHelper helper;

    /**
     * Lazy creation with double-checked locking: the second null test inside the class lock stops
     * two threads that both saw null from each building an instance.
     */
    public static ShowPushUtils getIns() {
        if (ins == null) {
            synchronized (ShowPushUtils.class) {
                if (ins == null) {
                    ins = new ShowPushUtils();
                }
            }
        }
        return ins;
    }

    /**
     * Returns true only when this call stored the message; a pushType outside 0 to 4 stores
     * nothing and returns false. An exception inside a branch is printed and the result keeps the
     * value set so far, so a failure in inset leaves it false. Example: type 3, status 2, with
     * isExit true for the time, runs inset again and returns true; the same input with type 0
     * returns false.
     */
    public boolean showPushMsg(Context context, int pushType, int pushStatus, String customContent, String miTitle) {
        boolean resultShow = false;
        try {
            if (pushType == 4) {
                checkDbHelper(context);
                try {
                    // An "expire" event skips the time lookup and is always stored.
                    String event = JSONUtils.getString(customContent, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, customContent, pushType, pushStatus, miTitle);
                        resultShow = true;
                    } else {
                        // The time field is the key passed to both isExit and inset.
                        String time = JSONUtils.getString(customContent, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else {
                            resultShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pushType == 3) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(customContent, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, customContent, pushType, pushStatus, miTitle);
                        resultShow = true;
                    } else {
                        String time = JSONUtils.getString(customContent, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else if (pushStatus == 2) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else {
                            resultShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pushType == 0) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(customContent, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, customContent, pushType, pushStatus, miTitle);
                        resultShow = true;
                    } else {
                        String time = JSONUtils.getString(customContent, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else {
                            resultShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pushType == 1) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(customContent, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, customContent, pushType, pushStatus, miTitle);
                        resultShow = true;
                    } else {
                        String time = JSONUtils.getString(customContent, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else if (pushStatus == 2) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else {
                            resultShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pushType == 2) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(customContent, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, customContent, pushType, pushStatus, miTitle);
                        resultShow = true;
                    } else {
                        String time = JSONUtils.getString(customContent, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else if (pushStatus == 2) {
                            helper.inset(time, customContent, pushType, pushStatus, miTitle);
                            resultShow = true;
                        } else {
                            resultShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (NullPointerException e) {
            resultShow = false;
        }
        return resultShow;
    }

    private void checkDbHelper(Context context) {
        if (helper == null) {
            helper = new PushDbHelper(context);
        }
    }

    /**
     * Returns true when the provider query yields at least one row, and false for a null cursor.
     * The time is the only selection argument and the selection string is null, so the provider
     * decides how it filters. The cursor is closed in finally even if getCount throws.
     */
    public static boolean check(Context context, String time) {

        ContentResolver resolver = context.getContentResolver();

        Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/MSGTABLE/1");
        Cursor mCursor = resolver.query(CONTENT_URI, null, null, new String[]{time}, null);
        boolean isExit = false;
        if (mCursor == null) {
            return false;
        }
        try {
            isExit = mCursor.getCount() > 0;
        } finally {
            mCursor.close();
        }
        return isExit;

    }

    /**
     * Stores time and json as the time and content columns at the same MSGTABLE URI that check
     * queries; the returned row URI is discarded.
     */
    public static void insert(Context context, String time, String json) {
        ContentResolver resolver = context.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/MSGTABLE/1");
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("content", json);
        resolver.insert(CONTENT_URI, values);
    }

}
