/*
 * A single callback that receives a result string and an int code.
 */
package vstc.GENIUS.widgets.recordsliderview;

/** 请求结束回调 */
public interface ImplListenner {
    void onFinish(String result, int code);
}
