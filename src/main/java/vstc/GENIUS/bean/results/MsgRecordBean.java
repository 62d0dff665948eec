/*
 * Counts log entries for one camera on one date; the full constructor sets uid, date and num.
 */
package vstc.GENIUS.bean.results;

/** 摘要：某台摄像机某一天的日志条数 */
public class MsgRecordBean {
    private int id;
    private String uid;
    private String date;
    private int num;

    public MsgRecordBean() {
    }

    public MsgRecordBean(String uid, String date, int num) {
        this.uid = uid;
        this.date = date;
        this.num = num;
    }

    public String getUid() {
        return uid;
    }

    public String getDate() {
        return date;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String toString() {
        // Omits id, showing only uid, date and the count.
        return "MsgRecordBean{uid=" + uid + ", date=" + date + ", num=" + num + "}";
    }
}
