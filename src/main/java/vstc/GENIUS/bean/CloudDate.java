/*
 * Holds a date string together with whether it has recordings and whether it is selected, all set
 * by the constructor.
 */
package vstc.GENIUS.bean;

/** 云存储日期：是否有录像、是否选中 */
public class CloudDate {
    private String date;
    private boolean hasData;
    private boolean select;

    public CloudDate(String date, boolean hasData, boolean select) {
        this.date = date;
        this.hasData = hasData;
        this.select = select;
    }
}
