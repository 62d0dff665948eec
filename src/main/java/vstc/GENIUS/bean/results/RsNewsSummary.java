/*
 * News summary whose constructor stores the passed number in msgId and leaves id at 0.
 */
package vstc.GENIUS.bean.results;

/** 新闻摘要：新闻 id 和创建时间；存库时 id 记在 msgId */
public class RsNewsSummary {
    private int id;
    private int msgId;
    private String createtime;

    public RsNewsSummary() {
    }

    public RsNewsSummary(int msgId, String createtime) {
        this.msgId = msgId;
        this.createtime = createtime;
    }

    /**
     * Returns id, not the msgId set by the constructor, so it reads 0 unless id is filled some
     * other way.
     */
    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }
}
