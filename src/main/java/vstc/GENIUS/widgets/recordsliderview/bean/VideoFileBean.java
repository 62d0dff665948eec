/*
 * Wraps a list of file names that is set through one setter.
 */
package vstc.GENIUS.widgets.recordsliderview.bean;

import java.util.ArrayList;

/** 录像地址请求：文件名列表 */
public class VideoFileBean {
    private ArrayList<String> file;

    public void setFile(ArrayList<String> file) {
        this.file = file;
    }
}
