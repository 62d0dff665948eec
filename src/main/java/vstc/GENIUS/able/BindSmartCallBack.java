/*
 * Callback passing the chosen hotspot credentials, a name and an Intent.
 */
package vstc.GENIUS.able;

import android.content.Intent;

/** 绑定单品对话框的选择：bindSmart 为 true 时绑定所选热点，否则放弃 */
public interface BindSmartCallBack {
    void bindSmart(String ssid, String ssidPwd, String name, Intent it, boolean bindSmart);
}
