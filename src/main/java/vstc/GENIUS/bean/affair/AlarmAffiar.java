/*
 * Serializable alarm event holding six strings fixed at construction; user and pwd are stored and
 * serialized with the event but have no getters here.
 */
package vstc.GENIUS.bean.affair;

import java.io.Serializable;

/** 报警事件：设备、帐号、时间、名称和事件 */
public class AlarmAffiar implements Serializable {
    private String did;
    private String user;
    private String pwd;
    private String date;
    private String linkname;
    private String event;

    public AlarmAffiar(String did, String user, String pwd, String date, String linkname, String event) {
        this.did = did;
        this.user = user;
        this.pwd = pwd;
        this.date = date;
        this.linkname = linkname;
        this.event = event;
    }

    public String getDid() {
        return did;
    }

    public String getDate() {
        return date;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getEvent() {
        return event;
    }
}
