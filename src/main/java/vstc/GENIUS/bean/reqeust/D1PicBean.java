/*
 * Request holding user id, name and auth key, set once by the constructor with no getters.
 */
package vstc.GENIUS.bean.reqeust;

/** push/D1/imgurl 的请求 */
public class D1PicBean {
    private String userid;
    private String name;
    private String authkey;

    public D1PicBean(String userid, String name, String authkey) {
        this.userid = userid;
        this.name = name;
        this.authkey = authkey;
    }
}
