/*
 * Immutable pair of status code and body. RxHelper uses code -1, with the exception message as
 * body, for network failures.
 */
package vstc.GENIUS.rx;

/** 状态码和返回内容 */
public class JsonBean {
    private int code;
    private String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
