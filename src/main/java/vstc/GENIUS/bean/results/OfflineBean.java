/*
 * Has only getters, with no setters or constructor, so both strings start null.
 */
package vstc.GENIUS.bean.results;

/** 401 返回：帐号在别处登录的客户端名和时间 */
public class OfflineBean {
    private String client_name;
    private String last_time;

    public String getClient_name() {
        return client_name;
    }

    public String getLast_time() {
        return last_time;
    }
}
