/*
 * Holds one uid; neither constructor sets id.
 */
package vstc.GENIUS.bean.db;

/** 支持云存储的摄像机 uid */
public class IsSupportCS {
    private int id;
    private String uid;

    public IsSupportCS() {
    }

    public IsSupportCS(String uid) {
        this.uid = uid;
    }
}
