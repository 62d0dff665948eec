package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.GENIUS.activity.addcamera.HandaddInstructionActivity;
import vstc.GENIUS.activity.addcamera.LannetGuideDialog;
import vstc.GENIUS.client.R;
import vstc.GENIUS.widgets.ApWiFiSelectDialog;
import vstc.GENIUS.widgets.BindSensorDialog;

/** Help pages, guide and hint dialogs of the add-device flows show what they are handed and report the choice. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceDialogsTest {

    private static ScanResult scan(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.frequency = frequency;
        r.capabilities = "[WPA2-PSK]";
        return r;
    }

    @Test
    public void helpPagesAndDialogsShowTheirInputAndReportTheChoice() {
        // help page: the page for the phone's country (not China: English); the back row closes it
        Activity help = Robolectric.buildActivity(HandaddInstructionActivity.class).setup().get();
        WebView web = (WebView) help.findViewById(R.id.ahi_webview);
        assertEquals("https://app-faq.vendor.example/iOS_add/en/Add.html", shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.ahi_back_relative).performClick();
        assertTrue(help.isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // sensor bind hint: the name it was given, OK reported to the listener
        final List<Integer> choices = new ArrayList<Integer>();
        BindSensorDialog bind = new BindSensorDialog(host, 3, "Kitchen smoke");
        bind.setOnSelectListenner(new BindSensorDialog.onSelectListennner() {
            @Override
            public void onFinsh(int type) {
                choices.add(type);
            }
        });
        bind.show();
        assertEquals("Kitchen smoke", ((TextView) bind.findViewById(R.id.sensor_name)).getText().toString());
        bind.findViewById(R.id.sensor_button).performClick();
        bind.findViewById(R.id.iv_dialog_cancle).performClick();
        assertEquals(Arrays.asList(BindSensorDialog.OK, BindSensorDialog.CACLE), choices);

        // Wi-Fi pick: a 5 GHz camera hotspot is left out; the picked router fills the name, clears the password
        WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("IPC-5G", 5180), scan("HomeNet", 2437)));
        EditText ssid = new EditText(host);
        EditText pwd = new EditText(host);
        pwd.setText("old-secret");
        ApWiFiSelectDialog select = new ApWiFiSelectDialog(host);
        select.showDialog(ssid, pwd);
        ListView list = (ListView) select.findViewById(R.id.daws_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("HomeNet", ssid.getText().toString());
        assertEquals("", pwd.getText().toString());
        assertFalse(select.isShowing());

        // LAN guide for a door: door hints; ticking stores "do not show again"
        LannetGuideDialog guide = new LannetGuideDialog(host, 1);
        guide.showDialog();
        assertEquals(host.getString(R.string.lannet_instruction_hint1_door),
                ((TextView) guide.findViewById(R.id.dlg_hint1_tv)).getText().toString());
        guide.findViewById(R.id.dlg_check_linear).performClick();
        assertTrue(host.getSharedPreferences("eye4_shared", Context.MODE_PRIVATE).getBoolean("lannet_guide", false));
        guide.findViewById(R.id.dlg_konw_tv).performClick();
        assertFalse(guide.isShowing());
    }
}
