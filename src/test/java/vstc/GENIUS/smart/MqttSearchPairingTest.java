/*
 * Pairs a smart plug from its own hotspot through MqttSearchActivity, using a local
 * MosquittoBroker, a VendorServer and a plug object that runs an access point. The test fakes a
 * Wi-Fi scan that lists the plug's hotspot and names the plug in the bind dialog. It then fakes
 * the phone joining that hotspot by setting the connection info and broadcasting a connected
 * network state. Finally it checks that the plug got the router name and a new password, that the
 * server holds the binding, and that the device was saved locally before the next screen opened.
 */
package vstc.GENIUS.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.GENIUS.smart.SmartPlugControlTest.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.SmartDeviceStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import elle.home.database.OneDev;
import vendorstub.VendorServer;
import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;

@RunWith(RobolectricTestRunner.class)
public class MqttSearchPairingTest {
    private static final String DID = "5CCF7F0A1B2C";
    private MosquittoBroker broker;
    private VendorServer server;
    private SmartDeviceStandIn plug;
    private String apBefore;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        server = VendorServer.start();
        plug = new SmartDeviceStandIn(DID, "WS01", DID); // factory password: its id
        // The earlier smartdevice.ap value is kept so tearDown can restore it, or clear the
        // property when there was none. The value startAp returns is published under that property
        // for this test.
        apBefore = System.getProperty("smartdevice.ap");
        System.setProperty("smartdevice.ap", plug.startAp());
    }

    @After
    public void tearDown() {
        if (apBefore == null) System.clearProperty("smartdevice.ap");
        else System.setProperty("smartdevice.ap", apBefore);
        plug.stop();
        server.stop();
        broker.stop();
    }

    /** The plug's hotspot is found, named, given the router Wi-Fi; once online its password changes and it is bound and stored. */
    @Test
    public void pairsPlugFromItsHotspot() throws Exception {
        VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        // parseInt fails the test if the server's userid is not a plain decimal number.
        SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(alice.userid), alice.authkey);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single scan result whose SSID ends in the DID's last four hex digits and whose BSSID
        // spells the same twelve hex digits as DID.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("SOCKET_1B2C", "5c:cf:7f:0a:1b:2c", "", -40, 2412)));

        // The extras give the router name and password to hand on, the device kind and AP mode.
        Intent intent = new Intent(app, MqttSearchActivity.class).putExtra("wifiName", "HomeNet")
                .putExtra("wifiPwd", "router-pw").putExtra("door_type", "MQTT_PLUG").putExtra("isAP", true);
        MqttSearchActivity a = Robolectric.buildActivity(MqttSearchActivity.class, intent).setup().get();
        // waitFor never fails by itself, so a dialog that never appears shows up as an error in
        // the lines that follow.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.bind_smart_name)).setText("Kitchen plug");
        bind.findViewById(R.id.bind_smart_ok).performClick();

        // the phone joins the plug's hotspot
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("SOCKET_1B2C");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));

        // Up to 300 rounds, about 15 s real time and 30 s of looper time, since the whole pairing
        // runs over the network before the screen finishes.
        waitFor(300, () -> a.isFinishing());
        assertEquals("HomeNet", plug.routerSsid);
        // The factory password was the DID, so any other value shows the plug was given a new one,
        // and that value must match the server record.
        assertNotEquals(DID, plug.password);
        assertEquals(plug.password, server.devices.get(DID).getString("password"));
        assertEquals(alice.userid, server.devices.get(DID).getString("userid"));
        // The local row is keyed by the DID read as a hex number.
        OneDev stored = new OneDev().getFromDatabase(Long.parseLong(DID, 16), app);
        assertEquals("Kitchen plug", stored.devname);
        assertEquals((byte) 0x90, stored.type);
        assertTrue(a.isFinishing());
        assertEquals(ScanAddInstructionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
