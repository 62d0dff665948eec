/*
 * Plain mutable holder of one push task's uid and expiration time, both kept as strings;
 * TasksManager keys tasks by this uid.
 */
package vstc.GENIUS.mk.data;

/** MQTT 推送任务（D004）：消息 uid 和过期时间 */
public class MqttPushInfo {
    private String uid;
    private String expirationTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
}
