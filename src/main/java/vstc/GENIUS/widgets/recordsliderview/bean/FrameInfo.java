/*
 * Holds one frame header's values in public fields, with getters for some of them.
 */
package vstc.GENIUS.widgets.recordsliderview.bean;

/** 录像文件中一帧的 32 字节帧头。 */
public class FrameInfo {
    /**
     * The fields are public, so readers can set them directly; only eight of them have getters.
     */
    public long startCode;
    public int type;
    public int streamId;
    public int miliTime;
    public long secondTime;
    public long frameNo;
    public long length;
    public int version;
    public int sessionId;
    public int currsit;
    public int endflag;
    public int byzone;
    public int channel;
    public int type1;
    public int sample;
    public int index;

    public long getStartCode() {
        return startCode;
    }

    public int getType() {
        return type;
    }

    public int getMiliTime() {
        return miliTime;
    }

    public long getSecondTime() {
        return secondTime;
    }

    public long getLength() {
        return length;
    }

    public int getVersion() {
        return version;
    }

    public int getSample() {
        return sample;
    }

    public int getIndex() {
        return index;
    }
}
