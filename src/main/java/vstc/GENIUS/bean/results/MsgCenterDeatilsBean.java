/*
 * Holds one log entry as six strings plus an int id; the full constructor sets the strings, and
 * uid is the only field that can be changed afterwards.
 */
package vstc.GENIUS.bean.results;

/** 消息中心的一条日志：摄像机 uid、时间、事件码 dz、类型、图片键 tfcard、录像 fileid */
public class MsgCenterDeatilsBean {
    private int id;
    private String uid;
    private String date;
    private String dz;
    private String type;
    private String tfcard;
    private String fileid;

    /**
     * Leaves every field unset; uid can then be filled through setUid, but the other strings have
     * no setters.
     */
    public MsgCenterDeatilsBean() {
    }

    public MsgCenterDeatilsBean(String uid, String date, String dz, String type, String tfcard, String fileid) {
        this.uid = uid;
        this.date = date;
        this.dz = dz;
        this.type = type;
        this.tfcard = tfcard;
        this.fileid = fileid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public String getDz() {
        return dz;
    }

    public String getType() {
        return type;
    }

    public String getTfcard() {
        return tfcard;
    }

    public String getFileid() {
        return fileid;
    }

    @Override
    public String toString() {
        // The output omits id, so two entries that differ only by id print the same.
        return "MsgCenterDeatilsBean{uid=" + uid + ", date=" + date + ", dz=" + dz + ", type=" + type
                + ", tfcard=" + tfcard + ", fileid=" + fileid + "}";
    }
}
