/*
 * Loads a camera's snapshot as a Drawable from ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg".
 */
package vstc.GENIUS.utilss;

import android.graphics.drawable.Drawable;

import java.io.File;

import vstc.GENIUS.content.ContentCommon;

/** 读取首页保存的摄像机抓图（eye4/epitome/<did>.jpg）。 */
public class GetSnapshotImage {

    /** 没有抓图时为 null。 */
    public static Drawable getDrawableFromPath(String did) {
        String path = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";
        // The existence check returns null for a missing file without asking Drawable to decode
        // it.
        if (!new File(path).exists()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }
}
