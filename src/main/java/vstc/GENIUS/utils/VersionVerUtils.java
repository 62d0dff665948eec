/*
 * Keeps a static map from device id to version code, filled through add. display uses it to choose
 * a bind icon for an ImageView, and isO10 uses it to decide whether light and siren are supported.
 * The map is static, so every instance, including the one from L, sees the same entries. isO10
 * uses the map only as a gate; the version it checks comes from the "system_firm" preferences.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.widget.ImageView;

import java.util.HashMap;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;

public class VersionVerUtils {

    private static HashMap<String, String> vserCode = new HashMap<>();

    private static VersionVerUtils instance;

    public VersionVerUtils(){}

    /**
     * Lazy double-checked singleton. The constructor is public, so other instances can exist, but
     * they share the static map.
     */
    public static VersionVerUtils L() {
        if (instance == null) {
            synchronized (VersionVerUtils.class) {
                if (instance == null) {
                    instance = new VersionVerUtils();
                }
            }
        }
        return instance;
    }

    public void add(String k, String v) {
        vserCode.put(k, v);
    }

    /**
     * Returns false for any id never passed to add. Otherwise it checks the firmware version
     * stored in preferences, not the mapped value.
     */
    public boolean isO10(Context mContext, String did) {
        String ver = vserCode.get(did);
        if (ver != null) {
            return SystemVer.supportLightAndSiren(getSystemVer(mContext, did));
        }
        return false;
    }

    private static String getSystemVer(Context mContext, String did) {
        // An id with no stored firmware reads as "0".
        String ver =  mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
        return ver;
    }

    /**
     * Doorbell codes set the door drawable as the image resource. Other codes and unknown ids set
     * a background drawable, and it is the O10 icon only when light and siren are supported.
     */
    public void display(Context mContext, String did, ImageView imageView) {
        String ver = vserCode.get(did);
        if (ver != null) {
            LogTools.print("versionCode="+ver);
            if (SystemVer.isO10DoorBell(ver)) {
                LogTools.print("isO10DoorBell");
                imageView.setImageResource(R.drawable.door_bind);
            } else if (!SystemVer.supportLightAndSiren(ver)) {
                LogTools.print("is normal camera");
                imageView.setBackgroundResource(R.drawable.camera_search_bind_icon);
            } else {
                LogTools.print("isO10 camera");
                imageView.setBackgroundResource(R.drawable.camera_search_bind_o10);
            }
        } else {
            LogTools.print("is normal camera4");
            imageView.setBackgroundResource(R.drawable.camera_search_bind_icon);
        }
    }
}
