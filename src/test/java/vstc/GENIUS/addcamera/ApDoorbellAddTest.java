/*
 * Walks an access-point doorbell through the add flow against a CameraDevice and a local
 * VendorServer. Scan results and system network broadcasts are faked on the shared WifiManager and
 * application. The test picks the doorbell's hotspot and waits for the page's Wi-Fi receiver. It
 * then joins the hotspot so the router credentials are sent, and joins the router so the doorbell
 * is registered. waitFor advances real time and the main looper together, because the devices
 * answer on their own threads while the page reacts on the main thread.
 */
package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import devicestub.CameraDevice;
import vendorstub.VendorServer;
import vstc.GENIUS.apconnection.NewWifiReceiver;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.addvideodoor.AddVideoDoorSearch;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/** AP-mode doorbell: its hotspot is found, it gets the router Wi-Fi over HTTP and is registered with the account. */
@RunWith(RobolectricTestRunner.class)
public class ApDoorbellAddTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private VendorServer server;
    private CameraDevice door;

    @After
    public void stop() {
        if (server != null) server.stop();
        if (door != null) door.stop();
    }

    /**
     * Every scan result is placed at 2437 MHz in the 2.4 GHz band, so entries differ only in name
     * and security flags.
     */
    private static ScanResult scan(String ssid, String caps) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.frequency = 2437;
        return r;
    }

    /** The phone joins a network, as the system reports it. */
    private void connect(String ssid) {
        // The connection info is set before the broadcast, so a receiver that reads WifiManager
        // while handling the change sees the new SSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
    }

    private void waitFor(Callable<Boolean> done, long maxMs) throws Exception {
        // Each round checks the condition, then sleeps 100 ms and idles the main looper 100 ms. A
        // maxMs of 7000 therefore allows about 70 rounds, and the final assert fails the test if
        // the condition never held.
        for (long t = 0; t < maxMs && !done.call(); t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    @Test
    public void doorbellGetsRouterWifiAndIsAdded() throws Exception {
        server = VendorServer.start();
        // The login static and the saved userid make the app act as this signed-in account. The
        // registered device is checked against the same userid at the end.
        VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-of-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        door = new CameraDevice("VSTC112233ABCDE", "888888", "48.60.1.2");
        door.routers.add("HomeNet");
        // Points the app's HTTP calls for the doorbell at the CameraDevice's address.
        System.setProperty("ipc.ap.addr", door.address());
        // One open hotspot and one WPA2 router are scanned; the page list is expected to hold only
        // one of the two.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("DoorBell-1234", "[ESS]"), scan("HomeNet", "[WPA2-PSK-CCMP][ESS]")));

        Intent start = new Intent(app, AddVideoDoorSearch.class).putExtra("wifiName", "HomeNet")
                .putExtra("wifiPwd", "router-pass").putExtra("numWifi", "1234");
        final Activity page = Robolectric.buildActivity(AddVideoDoorSearch.class, start).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.avds_listview);
        waitFor(() -> list.getAdapter().getCount() == 1, 7000);
        list.performItemClick(null, 0, 0);

        // Connecting must wait until a NewWifiReceiver is registered. A broadcast sent earlier
        // would reach no receiver and the flow would stall.
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NewWifiReceiver), 3000);
        connect("DoorBell-1234"); // on the doorbell's hotspot: uid, router scan, set_wifi
        // The router name and password the doorbell receives come from the intent extras wifiName
        // and wifiPwd.
        waitFor(() -> door.wifi.containsKey("ssid"), 5000);
        assertEquals("HomeNet", door.wifi.get("ssid"));
        assertEquals("router-pass", door.wifi.get("wpa_psk"));

        connect("HomeNet"); // back on the router: the doorbell is added to the account
        waitFor(page::isFinishing, 15000);
        assertEquals(alice.userid, server.devices.get("VSTC112233ABCDE").getString("userid"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is expected to announce the new camera, carrying its id, to the
        // rest of the app.
        Intent added = sent.get(sent.size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", added.getAction());
        assertEquals("VSTC112233ABCDE", added.getStringExtra("cameraid"));
    }
}
