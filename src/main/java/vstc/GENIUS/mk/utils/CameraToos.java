/*
 * Sets the push-to-server preference flag to true for each camera in LocalCameraData.listItems and
 * for CloudStorageActivity.uid.
 */
package vstc.GENIUS.mk.utils;

import android.content.Context;

import java.util.Map;

import vstc.GENIUS.activity.CloudStorageActivity;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/**
 * 摄像机工具
 */
public class CameraToos {

    /** 把本地摄像机的推送信息交给服务器，记下每台已交 */
    public static void postCameraMessage(Context context) {
        // Each map's "cameraid" value is cast to String and used as the key.
        for (Map<String, Object> map : LocalCameraData.listItems) {
            MySharedPreferenceUtil.setPush2Server(context, (String) map.get("cameraid"), true);
        }
        MySharedPreferenceUtil.setPush2Server(context, CloudStorageActivity.uid, true); // 调用处以此键查
    }
}
