/*
 * Checks the devices page grids against SmartDeviceStandIn plugs reached through a local
 * MosquittoBroker, a ceiling light with no device behind it, and LAN plugs found by the background
 * service. setUp starts the broker before both devices go online, and tearDown stops them in
 * reverse order. homeWithPlugs stores both plugs with passwords, attaches the page fragment and
 * blocks until each plug reaches its expected state. Tests then read the small adapter the page
 * installed, copy its rows into a big adapter, and assert names, online text and the screen a
 * settings tap opens.
 */
package vstc.GENIUS.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vstc.GENIUS.smart.SmartPlugControlTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.SmartDeviceStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.protocol.LanDeviceStandIn;
import vstc.GENIUS.MosquittoBroker;
import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.smart.LightCloseActivity;
import vstc.GENIUS.smart.SmartPlugSettingActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SmartGridAdaptersTest {
    private MosquittoBroker broker;
    /**
     * Both devices share a model string and differ only in password. The online one knows pw1,
     * which is also the password stored for it. The locked one knows "changed-on-device" while pw2
     * is stored, so the page is expected to report a password error for it.
     */
    private SmartDeviceStandIn online, locked;

    @Before
    public void setUp() throws Exception {
        broker = MosquittoBroker.start();
        online = new SmartDeviceStandIn("AA0000000001", "WS01", "pw1");
        online.goOnline();
        locked = new SmartDeviceStandIn("AA0000000002", "WS01", "changed-on-device");
        locked.goOnline();
    }

    @After
    public void tearDown() {
        // The devices are stopped before the broker they connected to.
        online.stop();
        locked.stop();
        broker.stop();
    }

    /**
     * Each row holds the mac as twelve hex digits, the display name and the password saved for
     * that mac. Index 0 is expected online and index 1 refused, and the tests index their expected
     * state texts the same way.
     */
    private static final String[][] plugs = {{"AA0000000001", "Hall plug", "pw1"}, {"AA0000000002", "Desk plug", "pw2"}};

    /** The devices page with both plugs stored, once the first is online and the second refuses its password. */
    private static android.support.v4.app.FragmentActivity homeWithPlugs() throws Exception {
        android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        SmartDeviceManager manager = SmartDeviceManager.getInstance();
        // The manager is a shared singleton, initialised here before the fragment is attached.
        manager.initSmartDeviceManager(10001, "key-alice");
        for (String[] p : plugs) {
            OneDev d = new OneDev();
            // The hex mac is parsed to a long, so "AA0000000001" becomes 0xAA0000000001. The saved
            // password is keyed by the same hex string.
            d.mac = Long.parseLong(p[0], 16);
            d.type = (byte) 0x90;
            d.devname = p[1];
            d.addToDatabase(home);
            MySharedPreferenceUtil.saveDevNewPwd(home, p[0], p[2]);
        }
        // commitNow attaches the fragment synchronously, so its grid and adapter exist when this
        // method returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuIndexFragment()).commitNow();
        // Polls until the manager holds both devices, with the first online and the second
        // reporting a password error. Without this wait the grids could render before the states
        // are known.
        waitFor(() -> manager.getSmartDevice(plugs[0][0]) != null && manager.getSmartDevice(plugs[1][0]) != null
                && manager.getSmartDevice(plugs[0][0]).getConnectStatus() == SmartDevice.OnlineStatus.device_online
                && manager.getSmartDevice(plugs[1][0]).getConnectStatus() == SmartDevice.OnlineStatus.device_password_err);
        return home;
    }

    /** The devices page shows each stored plug with its name and online state in both grids; the settings tap opens the plug screen. */
    @Test
    public void gridsShowStoredPlugsAndOpenPlugScreen() throws Exception {
        android.support.v4.app.FragmentActivity home = homeWithPlugs();

        GridView grid = (GridView) home.findViewById(R.id.fmi_smart_gv);
        // The small adapter is the one the page set on its grid. The big adapter is filled by hand
        // from the same rows and the stored device list, so both render identical data.
        SmallSmartNewAdapter small = (SmallSmartNewAdapter) grid.getAdapter();
        List<OneDev> stored = DevLocationInfo.getAllDev(home);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < small.getCount(); i++) rows.add(small.getItem(i));
        BigSmartNewAdapter big = new BigSmartNewAdapter(home);
        big.setData(rows, stored);
        // Index 0 expects the online text and index 1 the not-online text, matching the accepted
        // and password-refused plugs.
        String[] states = {home.getString(R.string.pppp_status_online), home.getString(R.string.device_not_on_line)};
        for (int i = 0; i < 2; i++) {
            View b = big.getView(i, null, grid);
            assertEquals(plugs[i][1], ((TextView) b.findViewById(R.id.smartlife_scene_item_text)).getText().toString());
            assertEquals(states[i], ((TextView) b.findViewById(R.id.smartlife_online)).getText().toString());
            View s = small.getView(i, null, grid);
            assertEquals(plugs[i][1], ((TextView) s.findViewById(R.id.iss_typename_tv)).getText().toString());
            assertEquals(states[i], ((TextView) s.findViewById(R.id.iss_bellname_tv)).getText().toString());
        }

        big.getView(0, null, grid).findViewById(R.id.smartlife_scene_more_relative).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SmartPlugSettingActivity.class.getName(), open.getComponent().getClassName());
        // The plug screen is expected to receive the mac as a long and the type as a byte, the
        // same values stored in homeWithPlugs.
        assertEquals(Long.parseLong("AA0000000001", 16), open.getLongExtra("mac", 0));
        assertEquals((byte) 0x90, open.getByteExtra("type", (byte) 0));
        // For the second plug only the devname extra is checked.
        small.getView(1, null, grid).findViewById(R.id.iss_bell_more_relative).performClick();
        assertEquals("Desk plug", shadowOf(home).getNextStartedActivity().getStringExtra("devname"));
    }

    /** A row redrawn for the offline plug in a view that showed the online one does not open the online plug. */
    @Test
    public void recycledRowTapsNothingOfThePreviousPlug() throws Exception {
        android.support.v4.app.FragmentActivity home = homeWithPlugs();

        GridView grid = (GridView) home.findViewById(R.id.fmi_smart_gv);
        // The view is filled for the online plug first, then passed back as convertView for the
        // refused plug, so any click handler left from the first fill would still fire.
        View row = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, row, grid);
        // The tap must start nothing: no intent left over for plug 0 and none for the refused
        // plug.
        row.findViewById(R.id.iss_bell_relative).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A ceiling light's settings tap opens the light screen in both grids. */
    @Test
    public void ceilingLightOpensTheLightScreen() throws Exception {
        android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // Only the manager is initialised. Nothing answers for this mac, so the test covers just
        // the settings tap.
        SmartDeviceManager.getInstance().initSmartDeviceManager(10001, "key-alice");
        OneDev d = new OneDev();
        d.mac = Long.parseLong("AA0000000003", 16);
        // Unlike the 0x90 plugs, type 0xB0 is expected to route the settings tap to the light
        // screen in both adapters.
        d.type = (byte) 0xB0;
        d.devname = "Ceiling";
        d.addToDatabase(home);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuIndexFragment()).commitNow();

        GridView grid = (GridView) home.findViewById(R.id.fmi_smart_gv);
        SmallSmartNewAdapter small = (SmallSmartNewAdapter) grid.getAdapter();
        small.getView(0, null, grid).findViewById(R.id.iss_bell_more_relative).performClick();
        assertEquals(LightCloseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        BigSmartNewAdapter big = new BigSmartNewAdapter(home);
        // The big adapter gets a one-row list copied from the small grid's first row, plus the
        // stored devices, mirroring how the grid test builds it.
        big.setData(new ArrayList<>(java.util.Collections.singletonList(small.getItem(0))), DevLocationInfo.getAllDev(home));
        big.getView(0, null, grid).findViewById(R.id.smartlife_scene_more_relative).performClick();
        assertEquals(LightCloseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A LAN plug shows online when the LAN service's search found it, offline when it does not answer. */
    @Test
    public void lanPlugsShowWhatTheLanServiceFound() throws Exception {
        // The LanDeviceStandIn answers only for the first mac. The second stored mac has no
        // responder, so it should show offline.
        LanDeviceStandIn running = new LanDeviceStandIn(1122334455L);
        // The broadcast address property is saved here and restored in finally, so later tests are
        // not pointed at this responder.
        String before = System.getProperty("smarthome.broadcast");
        System.setProperty("smarthome.broadcast", running.address());
        org.robolectric.android.controller.ServiceController<AutoService> service = null;
        try {
            android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            long[] macs = {1122334455L, 1122334466L};
            for (long mac : macs) {
                OneDev d = new OneDev();
                d.mac = mac;
                d.type = 0x10;
                d.devname = "LAN plug " + mac;
                d.addToDatabase(home);
            }
            // The service is only created. Calling onBind directly yields the binder that is
            // handed to the fragment constructor below.
            service = Robolectric.buildService(AutoService.class).create();
            AutoService.AutoBinder binder = (AutoService.AutoBinder) service.get().onBind(new Intent());
            // Waits until the service's search has found the first plug before building the page,
            // so the first render already knows that plug is online.
            waitFor(() -> binder.getUdpCheckNew().isFound(macs[0]));
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuIndexFragment(binder, null)).commitNow();

            GridView grid = (GridView) home.findViewById(R.id.fmi_smart_gv);
            String[] states = {home.getString(R.string.pppp_status_online), home.getString(R.string.device_not_on_line)};
            for (int i = 0; i < 2; i++) {
                View row = grid.getAdapter().getView(i, null, grid);
                assertEquals(states[i], ((TextView) row.findViewById(R.id.iss_bellname_tv)).getText().toString());
            }
        } finally {
            // Clean-up runs even when an assertion fails: the service is destroyed, the property
            // restored and the responder stopped.
            if (service != null) service.destroy();
            System.setProperty("smarthome.broadcast", before);
            running.stop();
        }
    }
}
