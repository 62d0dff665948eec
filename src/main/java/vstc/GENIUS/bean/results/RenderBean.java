/*
 * Holds one frame's byte array with width, height, a separate length and a long time, all set by
 * the constructor and exposed by no getters.
 */
package vstc.GENIUS.bean.results;

/** 一帧解码后的 YUV 画面 */
public class RenderBean {
    private byte[] yuv;
    private int width;
    private int height;
    private int length;
    private long time;

    public RenderBean(byte[] yuv, int width, int height, int length, long time) {
        // Stores the caller's array reference, so later writes to that array show up here.
        this.yuv = yuv;
        this.width = width;
        this.height = height;
        this.length = length;
        this.time = time;
    }
}
