/*
 * Holds a device uid and a list of date strings, with setters only.
 */
package vstc.GENIUS.widgets.recordsliderview;

import java.util.ArrayList;

/** 录像列表请求：设备 uid 和要查的日期 */
public class VideoListRequestBean {
    private String uid;
    private ArrayList<String> date;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDate(ArrayList<String> date) {
        this.date = date;
    }
}
