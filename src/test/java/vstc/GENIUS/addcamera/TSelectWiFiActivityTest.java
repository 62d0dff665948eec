/*
 * Checks the router Wi-Fi page used before searching for a smart plug. A shadow connection
 * supplies an SSID and a BSSID, and the page must fill the SSID field from it. The next button
 * stays disabled until the password has at least 8 characters: "short" has 5 and "router-pass" has
 * 11. A valid entry starts MqttSearchActivity with the device type, name, password and BSSID. An
 * SSID that looks like a device hotspot is refused with a toast.
 */
package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import vstc.GENIUS.client.R;
import vstc.GENIUS.smart.MqttSearchActivity;
import vstc.GENIUS.smart.TSelectWiFiActivity;

/** Router Wi-Fi entry for pairing a smart plug: the connected network, a password of 8 or more, then the search. */
@RunWith(RobolectricTestRunner.class)
public class TSelectWiFiActivityTest {

    @Test
    public void routerWifiGoesToTheDeviceSearch() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        // The connection is set before the page is built, so the page can read SSID and BSSID
        // while it is created.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // With CAN_SET_NULL_WIFI_PWD false, an empty password is not accepted; the next assertion
        // shows this as a disabled button.
        Intent start = new Intent(app, TSelectWiFiActivity.class).putExtra("door_type", "MQTT_PLUG")
                .putExtra("isAP", true).putExtra(TSelectWiFiActivity.CAN_SET_NULL_WIFI_PWD, false);
        Activity page = Robolectric.buildActivity(TSelectWiFiActivity.class, start).setup().get();
        EditText ssid = (EditText) page.findViewById(R.id.asw_wifi_account_et);
        EditText pwd = (EditText) page.findViewById(R.id.asw_wifi_pwd_et);
        assertEquals("HomeNet", ssid.getText().toString());
        assertFalse(page.findViewById(R.id.asw_next_btn).isEnabled()); // no password yet
        pwd.setText("short");
        assertFalse(page.findViewById(R.id.asw_next_btn).isEnabled());
        pwd.setText("router-pass");
        assertTrue(page.findViewById(R.id.asw_next_btn).isEnabled());

        page.findViewById(R.id.asw_next_btn).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(MqttSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("MQTT_PLUG", search.getStringExtra("door_type"));
        assertEquals("HomeNet", search.getStringExtra("wifiName"));
        assertEquals("router-pass", search.getStringExtra("wifiPwd"));
        // The BSSID of the connection is passed on as wifimac.
        assertEquals("00:11:22:33:44:55", search.getStringExtra("wifimac"));

        // a device hotspot is no router: refused with a message
        ssid.setText("SOCKET_12AB");
        page.findViewById(R.id.asw_next_btn).performClick();
        // The earlier start was already taken from the queue, so null here means the second click
        // started nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("非法格式，提示用户选择正确的路由器", ShadowToast.getTextOfLatestToast());
    }
}
