/*
 * Request holding user id, auth key, file id and storage type, all set by the constructor, with no
 * getters.
 */
package vstc.GENIUS.bean.reqeust;

/** Dpush_fileid 的请求：按 fileid 和存储类型取录像文件 */
public class RqpushFileid {
    private String userid;
    private String authkey;
    private String fileid;
    private String stortype;

    public RqpushFileid(String userid, String authkey, String fileid, String stortype) {
        this.userid = userid;
        this.authkey = authkey;
        this.fileid = fileid;
        this.stortype = stortype;
    }
}
