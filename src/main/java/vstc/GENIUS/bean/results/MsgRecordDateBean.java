/*
 * Holds one date string, set through setDate; id has no accessor here.
 */
package vstc.GENIUS.bean.results;

/** 摘要里出现过的日期 */
public class MsgRecordDateBean {
    private int id;
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Prints only the date.
        return "MsgRecordDateBean{date=" + date + "}";
    }
}
