/*
 * Holds an id and a file name, exposing only the name.
 */
package vstc.GENIUS.widgets.recordsliderview.bean;

/** 已下载的录像文件 */
public class VideoDbBean {
    private int id;
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
