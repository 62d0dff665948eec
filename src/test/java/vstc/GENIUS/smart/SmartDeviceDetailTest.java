/*
 * Exercises the details page SmartWifiSingleGoodsDetailActivity against a local MosquittoBroker, a
 * VendorServer and an online plug, with the app's bound services registered in setUp. The first
 * test takes one device through the version display, a rename through the rename screen and its
 * returned result, the share screen, and delete. It then checks the server, the local database and
 * SmartDeviceManager. The same test resets a LAN plug reached through a broadcast address held in
 * a system property. The second test seeds an infra remote and an infra air device for one user
 * and follows a list row.
 */
package vstc.GENIUS.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.GENIUS.smart.SmartPlugControlTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.SmartDeviceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.protocol.LanDeviceStandIn;
import vendorstub.VendorServer;
import vstc.GENIUS.BoundServices;
import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.smart.bellshare.TakePicDoorBellShareNewActivity;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceDetailTest {
    private static final String DID = "C0FFEE001122";
    private MosquittoBroker broker;
    private VendorServer server;
    private SmartDeviceStandIn plug;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        server = VendorServer.start();
        plug = new SmartDeviceStandIn(DID, "WS01", "plugpass");
        plug.goOnline();
        BoundServices.register(app);
    }

    @After
    public void tearDown() {
        plug.stop();
        server.stop();
        broker.stop();
    }

    /**
     * The details page shows the plug's version, renames it, opens sharing and deletes it on the server and here;
     * a LAN plug is reset over UDP and then forgotten.
     */
    @Test
    public void versionRenameShareDeleteReset() throws Exception {
        VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        // The server already lists the plug under alice, so the later delete has a record to
        // remove.
        server.devices.put(DID, new JSONObject().put("userid", alice.userid).put("did", DID));
        OneDev dev = new OneDev();
        dev.mac = Long.parseLong(DID, 16);
        dev.type = (byte) 0x90;
        dev.devname = "Desk plug";
        dev.addToDatabase(app);
        SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(alice.userid), alice.authkey);
        // Adds the plug with its password; the wait then holds until the manager reports it online
        // before the page is built.
        final SmartDevice device = SmartDeviceManager.getInstance().addSmartDevice(DID, "WS01", "Desk plug", "plugpass", null);
        waitFor(() -> device.getConnectStatus() == SmartDevice.OnlineStatus.device_online);

        Activity a = Robolectric.buildActivity(SmartWifiSingleGoodsDetailActivity.class,
                new Intent(app, SmartWifiSingleGoodsDetailActivity.class).putExtra("dev", dev)).setup().get();
        TextView version = (TextView) a.findViewById(R.id.text_version);
        // The version text is read only once the version button has become visible.
        waitFor(() -> a.findViewById(R.id.btn_version).getVisibility() == View.VISIBLE);
        assertEquals("Firmware version: 1.0.3", version.getText().toString());

        ((SmartWifiSingleGoodsDetailActivity) a).onReNameClick(a.findViewById(R.id.title_name_info));
        ShadowActivity.IntentForResult rename = shadowOf(a).getNextStartedActivityForResult();
        Activity r = Robolectric.buildActivity(SmartDevInfoReNameActivity.class, rename.intent).setup().get();
        ((EditText) r.findViewById(R.id.rename_edit)).setText("Lamp plug");
        r.findViewById(R.id.rename_save).performClick();
        shadowOf(a).receiveResult(rename.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("Lamp plug", ((TextView) a.findViewById(R.id.title_name_info)).getText().toString());
        // HelperBenond is queried with the mac as a decimal string, since "" + long prints in base
        // 10.
        assertEquals("Lamp plug", new HelperBenond(app).getDataName("" + dev.mac));

        a.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(TakePicDoorBellShareNewActivity.class.getName(), share.getComponent().getClassName());

        // Delete goes through the confirmation dialog's OK. The wait ends when the page finishes,
        // after which the server record, the database row and the manager entry must all be gone.
        a.findViewById(R.id.textView1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> a.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(server.devices.containsKey(DID));
        assertNull(dev.getFromDatabase(dev.mac, app));
        assertNull(SmartDeviceManager.getInstance().getSmartDevice(DID));

        LanDeviceStandIn lan = new LanDeviceStandIn(0x00158D0001L);
        String before = System.getProperty("smarthome.broadcast");
        // smarthome.broadcast points at the LAN device's address for this block only; finally
        // restores the earlier value and stops the device even when an assert fails.
        System.setProperty("smarthome.broadcast", lan.address());
        try {
            OneDev old = new OneDev();
            old.mac = lan.mac;
            old.type = 0x10;
            old.devname = "Old plug";
            old.addToDatabase(app);
            Activity d = Robolectric.buildActivity(SmartWifiSingleGoodsDetailActivity.class,
                    new Intent(app, SmartWifiSingleGoodsDetailActivity.class).putExtra("dev", old)).setup().get();
            waitFor(10, () -> false); // AutoService is bound
            d.findViewById(R.id.btn_reset).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // The wait ends when the row is gone, and lan.resets must be exactly 1, so a repeated
            // reset request also fails the test.
            waitFor(() -> old.getFromDatabase(old.mac, app) == null);
            assertEquals(1, lan.resets);
            assertNull(old.getFromDatabase(old.mac, app));
        } finally {
            System.setProperty("smarthome.broadcast", before);
            lan.stop();
        }
    }

    /** On an infra remote's page, tapping an infra air device of the list opens that device's page. */
    @Test
    public void infraAirRowOpensItsOwnDevice() throws Exception {
        // Both devices below carry alice as their user, matching this saved login.
        LoginData.saveLogin(app, "vstarcam", "alice", "secret1");
        OneDev remote = new OneDev();
        remote.mac = 0x00158D00AA01L;
        remote.type = 0x30;
        remote.devname = "IR hub";
        remote.setCameraUserName("alice");
        remote.addToDatabase(app);
        OneDev air = new OneDev();
        air.mac = 0x00158D00BB02L;
        air.type = 0x31;
        air.devname = "Bedroom AC";
        air.setCameraUserName("alice");
        air.addToDatabase(app);

        Activity a = Robolectric.buildActivity(SmartWifiSingleGoodsDetailActivity.class,
                new Intent(app, SmartWifiSingleGoodsDetailActivity.class).putExtra("dev", remote)).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.list_infra);
        // populateItems lays out the adapter's rows so getChildAt(0) is not null.
        shadowOf(rows).populateItems();
        assertEquals("Bedroom AC", ((TextView) rows.getChildAt(0).findViewById(R.id.infra_text)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.infra_list_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The started page must get the air device, not the remote, which is checked by mac, type
        // and name.
        OneDev opened = (OneDev) next.getSerializableExtra("dev");
        assertEquals(air.mac, opened.mac);
        assertEquals(air.type, opened.type);
        assertEquals("Bedroom AC", opened.devname);
    }
}
