/*
 * Camera record filled only through setters, with no getters; toString is the one way this class
 * reads the fields back.
 */
package vstc.GENIUS.bean;

/** 联动到智能家居的摄像机（id、名称、来源、布防状态、在线状态）。 */
public class SmartZoneBean {
    private String id;
    private String name;
    private int source;
    private int isFlagstatus;
    private int enFlag;
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The setter name keeps a lowercase "is" after "set", so reflection-style lookups must use
     * exactly this spelling.
     */
    public void setisFlagstatus(int isFlagstatus) {
        this.isFlagstatus = isFlagstatus;
    }

    public void setEnFlag(int enFlag) {
        this.enFlag = enFlag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SmartZoneBean{id=" + id + ", name=" + name + ", source=" + source + ", isFlagstatus=" + isFlagstatus
                + ", enFlag=" + enFlag + ", status=" + status + "}";
    }
}
