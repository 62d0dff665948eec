/*
 * Holds one JSON string; neither constructor sets id.
 */
package vstc.GENIUS.bean.db;

/** 最近一次新闻列表的原始 json */
public class DbNewsListString {
    private int id;
    private String json;

    public DbNewsListString() {
    }

    public DbNewsListString(String json) {
        this.json = json;
    }
}
