/*
 * Keeps a single process-wide FrameInfo, created on first request and reached through a lazily
 * built singleton. Because frameInfo is static, every caller of getFrameInfo receives and mutates
 * the same object.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import vstc.GENIUS.widgets.recordsliderview.bean.FrameInfo;

public class FrameInfoInstance {
    public static FrameInfoInstance infoInstance;
    public static FrameInfo frameInfo;

    public static FrameInfoInstance getInfoInstance() {
        if (infoInstance == null) {
            synchronized (FrameInfoInstance.class) {
                if (infoInstance == null) {
                    infoInstance = new FrameInfoInstance();
                }
            }
        }
        return infoInstance;
    }

    public FrameInfo getFrameInfo() {
        if (frameInfo==null){
            frameInfo=new FrameInfo();
        }
        return frameInfo;

    }


}
