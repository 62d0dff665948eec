/*
 * Only url can be read; id and name have no accessors here.
 */
package vstc.GENIUS.bean.results;

/** 门铃图片名和地址 */
public class D1PicResults {
    private int id;
    private String name;
    private String url;

    public String getUrl() {
        return url;
    }
}
