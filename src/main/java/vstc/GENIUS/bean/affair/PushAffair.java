/*
 * Serializable event holding a device uid, a time string and an image address, all fixed by the
 * constructor and read through getters.
 */
package vstc.GENIUS.bean.affair;

import java.io.Serializable;

/** 拍照门铃推送事件：设备、时间和图片地址 */
public class PushAffair implements Serializable {
    private String uid;
    private String time;
    private String imgurl;

    public PushAffair(String uid, String time, String imgurl) {
        this.uid = uid;
        this.time = time;
        this.imgurl = imgurl;
    }

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getImgurl() {
        return imgurl;
    }
}
