/*
 * Has only getters, with no setters or constructor, so both strings start null.
 */
package vstc.GENIUS.bean.results;

/** Dpush_fileid 返回的一个文件 */
public class PushFileidBean {
    private String File_Type;
    private String File_name;

    public String getFile_Type() {
        return File_Type;
    }

    public String getFile_name() {
        return File_name;
    }
}
