/*
 * Holds one push as four strings fixed in the constructor; being Serializable lets it travel as an
 * intent extra, as PushPlayAcitvity reads it from "pushBean".
 */
package vstc.GENIUS.mk.cameraplay.model;

import java.io.Serializable;

/** 一条推送：时间、图片/录像标记 tfcard、提示文字和摄像机 uid */
public class PushBean implements Serializable {
    private String date;
    private String tfcard;
    private String alert;
    private String uid;

    public PushBean(String date, String tfcard, String alert, String uid) {
        this.date = date;
        this.tfcard = tfcard;
        this.alert = alert;
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public String getTfcard() {
        return tfcard;
    }

    public String getAlert() {
        return alert;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Lists all four fields; null fields appear as "null".
        return "PushBean{date=" + date + ", tfcard=" + tfcard + ", alert=" + alert + ", uid=" + uid + "}";
    }
}
