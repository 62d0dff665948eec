/*
 * Builds BStartActivity under Robolectric and checks its start-up sequence. On setup the activity
 * starts services and requests the three permissions in ASKED. The tests answer that request
 * through onRequestPermissionsResult and read the next activity it started. The stored-login test
 * first saves a login, writes an advert image to external storage and sets a display window in the
 * push preferences. It then builds the activity and waits out the advert countdown, which runs on
 * a Timer thread, by sleeping and idling the main looper in turn.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import vstc.GENIUS.activity.BLoginByVstarcam;
import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.activity.IHomeMainActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/** Start screen: asks storage and phone, starts the camera service, then login screen or home (stored login). */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The request is compared as a list, so the order matters: storage write, then storage read,
     * then phone state.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void asksPermissionsThenOpensTheLoginScreen() {
        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        java.util.List<String> services = new java.util.ArrayList<String>();
        // Drains every service intent the shadow recorded, since several may be started and
        // BridgeService need not be first.
        for (Intent service; (service = shadowOf(start).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(BridgeService.class.getName()));
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(ASKED), java.util.Arrays.asList(asked.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // Each result of 0 equals PackageManager.PERMISSION_GRANTED. The permissions are also
        // granted in the application shadow, so any later check by the activity agrees.
        start.onRequestPermissionsResult(asked.requestCode, ASKED, new int[]{0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(BLoginByVstarcam.class.getName(), login.getComponent().getClassName());
        // isLogin is passed as the string "2", not as an int.
        assertEquals("2", login.getStringExtra("isLogin"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Only phone state is marked as explainable; with all three denied, the activity must
        // still finish.
        shadowOf(start.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        int denied = PackageManager.PERMISSION_DENIED;
        start.onRequestPermissionsResult(asked.requestCode, ASKED, new int[]{denied, denied, denied});
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedLoginShowsTheAdvertThenOpensHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        LoginData.saveLogin(RuntimeEnvironment.getApplication(), "vstarcam", "alice", "secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The advert file sits at this path under external storage, which is why the storage state
        // is set to mounted first.
        File advert = new File(Environment.getExternalStorageDirectory(), "eye4/push/advertisement.jpg");
        advert.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(advert);
        // A 4 by 4 ARGB bitmap compressed to JPEG gives a small image file that can be decoded.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The window runs from one hour (3600000 ms) before now to one hour after, written as two
        // timestamps joined by " ~ ", so the advert is current when the activity starts.
        MySharedPreferenceUtil.saveMqttPushInformation(RuntimeEnvironment.getApplication(), "mqtt_push_start_img_display_time",
                f.format(new Date(now - 3600000)) + " ~ " + f.format(new Date(now + 3600000)));
        MySharedPreferenceUtil.saveMqttPushInformation(RuntimeEnvironment.getApplication(), "mqtt_push_start_link", "http://www.app.example/ad");

        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.advertisement_img).getVisibility());
        TextView countdown = (TextView) start.findViewById(R.id.advert_time);
        assertEquals(View.VISIBLE, countdown.getVisibility()); // the link makes the advert skippable
        // The countdown text is the skip-time format with a digit from 1 to 4; the pattern is
        // built from the same resource string.
        assertTrue(countdown.getText().toString().matches(start.getString(R.string.start_advert_skip_time, "[1-4]")));

        // Up to 60 rounds of 100 ms, about six seconds in all. Each round lets the timer thread
        // tick, then runs what it posted to the main looper.
        for (int i = 0; i < 60 && !start.isFinishing(); i++) { // the countdown runs on a Timer thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(IHomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("alice", home.getStringExtra("accname"));
        assertEquals("secret1", home.getStringExtra("accpwd"));
        // login_isauto is 1 here because the login came from storage, the reverse of the case
        // where the login is typed by hand.
        assertEquals(1, home.getIntExtra("login_isauto", 0));
    }
}
