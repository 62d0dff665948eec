/*
 * Holds a device's alarm details. Name, password, id, user and typezoom have getters and setters;
 * event, time, status and linktype have only setters.
 */
package vstc.GENIUS.bean;

/** 报警的设备 */
public class AlarmDevice {
    private String name;
    private String devPwd;
    private String id;
    private String user;
    private String event;
    private String time;
    /**
     * typezoom is an int and starts at 0; every String field starts null.
     */
    private int typezoom;
    private String status;
    private String linktype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTypezoom() {
        return typezoom;
    }

    public void setTypezoom(int typezoom) {
        this.typezoom = typezoom;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }
}
