/*
 * Holds one camera uid; the no-argument constructor leaves it null.
 */
package vstc.GENIUS.bean.results;

/** 摘要里出现过的摄像机 uid */
public class MsgUidBean {
    private int id;
    private String uid;

    public MsgUidBean() {
    }

    public MsgUidBean(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Prints only the uid.
        return "MsgUidBean{uid=" + uid + "}";
    }
}
