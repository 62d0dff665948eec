/*
 * Immutable pair of camera uid and date string, read through getters.
 */
package vstc.GENIUS.bean.results;

/** 某台摄像机某一天的日志标记 */
public class MsgMarkBean {
    private String uid;
    private String date;

    public MsgMarkBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public String getDate() {
        return date;
    }
}
