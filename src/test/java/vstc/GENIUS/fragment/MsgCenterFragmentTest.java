/*
 * Checks the message center page against VendorServer, a local server that records each request in
 * its log. setUp starts the server, creates alice with a known authkey and stores that key and her
 * user id where the app reads them. open hosts MessAgeFragment in a bare FragmentActivity and
 * sends the refresh broadcast. waitFor and idle poll the main looper, and calls counts POST
 * requests to a path. The tests cover the day grouping, stale cameras, the logout switch, fetching
 * once per day, taps on items, doorbell pictures and the errors for a forced logout and a failed
 * network.
 */
package vstc.GENIUS.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendorstub.VendorServer;
import vstc.GENIUS.activity.tools.PicDetailsActivity;
import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.utils.msg.D1ImageLoader;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.MsgUidBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    private VendorServer server;
    private VendorServer.Account alice;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prefix of the current month, such as year, month and a trailing dash. Each log time is this
     * prefix plus day and clock time, so month + "03 10:00:00" is the 3rd of this month at ten,
     * and every test log falls in the month the page syncs.
     */
    private final String month = new SimpleDateFormat("yyyy-MM-", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        // Clears the static database handle, so getDbUtils does not reuse one kept from an earlier
        // test.
        MyDBUtils.dbUtils = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by open, and used by the tests to read the screens started from the page.
     */
    private FragmentActivity activity;

    private ListView open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view exists before the broadcast
        // and the lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessAgeFragment()).commitNow();
        app.sendBroadcast(new Intent(MsgCenterFragment.MSGREFRESH_ACTION)); // as the home screen does when the page shows
        // Runs the broadcast's receiver on the main looper, which starts the sync.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(vstc.GENIUS.client.R.id.msg_listview);
    }

    private void waitFor(ListView list, int count) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, until the adapter holds at least
        // count rows. On timeout it returns quietly and leaves the failure to the assertions that
        // follow.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < count; i++) {
            idle();
        }
    }

    private void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int calls(String path) {
        int n = 0;
        // The server appends to its log from its own threads, so reading it holds the log's lock.
        synchronized (server.log) {
            for (String l : server.log) {
                // The trailing space ends the path, so "/push/log/show" does not also count a
                // longer path that starts the same way.
                if (l.startsWith("POST " + path + " ")) n++;
            }
        }
        return n;
    }

    /** The row of the list, laid out and bound like the screen does. */
    private View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** The month summary is stored per camera and day, and the page lists each day with its logs. */
    @Test
    public void summarySyncListsCountsAndLogs() throws Exception {
        server.msg.addLog(alice.userid, "VSTCA", month + "03 10:00:00", "18", "alarm", "0", "0");
        server.msg.addLog(alice.userid, "VSTCA", month + "03 11:00:00", "5", "alarm", "0", "0");
        server.msg.addLog(alice.userid, "VSTCB", month + "05 09:30:00", "online", "alarm", "0", "0");
        // This log belongs to another user, so VSTCC must not appear on alice's page.
        server.msg.addLog("99999", "VSTCC", month + "05 09:30:00", "18", "alarm", "0", "0");

        ListView list = open();
        // Five rows are expected: two day headers and three logs.
        waitFor(list, 5);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(item instanceof MsgRecordBean ? ((MsgRecordBean) item).getUid() + " " + ((MsgRecordBean) item).getNum()
                    : ((MsgCenterDeatilsBean) item).getDz());
        }
        // Newer days come first, so the header for day 05 is above day 03. Within a day the later
        // log comes first, so the 11:00 "5" is above the 10:00 "18". Each header carries the
        // camera and its log count for that day.
        assertEquals("[VSTCB 1, online, VSTCA 2, 5, 18]", rows.toString());
        // Only alice's two cameras are stored.
        assertEquals(2, MyDBUtils.getDbUtils(app).findAll(MsgUidBean.class).size());
        // After a full sync a done flag is stored under the user id.
        assertTrue(MySharedPreferenceUtil.getBoolean(app, alice.userid + "_isdoneformsg", false));
        TextView day = (TextView) list.getAdapter().getView(0, null, list).findViewById(vstc.GENIUS.client.R.id.log_day_tv);
        // The header row shows the date, the camera and its count.
        assertEquals(month + "05 VSTCB: 1", day.getText().toString());
    }

    /** A camera stored by an earlier sync (last month) with no log this month does not hide the other cameras' logs. */
    @Test
    public void aCameraWithoutLogsThisMonthDoesNotHideTheOthers() throws Exception {
        // Both cameras are stored before the sync, but only VSTCB has a log this month; the page
        // must still show its header and log.
        MyDBUtils.getDbUtils(app).save(new MsgUidBean("VSTCB"));
        MyDBUtils.getDbUtils(app).save(new MsgUidBean("VSTCA"));
        server.msg.addLog(alice.userid, "VSTCB", month + "05 09:30:00", "online", "alarm", "0", "0");
        ListView list = open();
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VSTCB", ((MsgRecordBean) list.getAdapter().getItem(0)).getUid());
    }

    /** Logout's clearing (drapAllData) drops the day rows too: the next account's page lists only its own camera. */
    @Test
    public void afterLogoutTheNextAccountSeesOnlyItsOwnCameras() throws Exception {
        server.msg.addLog(alice.userid, "VSTCA", month + "03 10:00:00", "18", "alarm", "0", "0");
        VendorServer.Account bob = server.addAccount("bob", "secret2", null);
        bob.authkey = "key-bob";
        server.msg.addLog(bob.userid, "VSTCB", month + "04 10:00:00", "18", "alarm", "0", "0");
        // Alice's page syncs first and fills the stored rows, so the test has data for the
        // clearing to remove.
        waitFor(open(), 2);

        // Clears the stored data, then switches the login key and user id to bob, as a logout and
        // new login would.
        new MsgDbHelper(app).drapAllData();
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = bob.authkey;
        MySharedPreferenceUtil.putString(app, "userid", bob.userid);
        ListView list = open();
        waitFor(list, 2);
        // About half a second of extra idling, so any late rows from alice would have arrived
        // before the count is checked.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VSTCB", ((MsgRecordBean) list.getAdapter().getItem(0)).getUid());
    }

    /** Each camera's day is fetched once per user; a later refresh fetches only the new day and lists it. */
    @Test
    public void marksAreFetchedOncePerUser() throws Exception {
        server.msg.addLog(alice.userid, "VSTCA", month + "03 10:00:00", "18", "alarm", "0", "0");
        server.msg.addLog(alice.userid, "VSTCB", month + "04 10:00:00", "18", "alarm", "0", "0");
        ListView list = open();
        waitFor(list, 4);
        // One log fetch per camera day: VSTCA on day 03 and VSTCB on day 04.
        assertEquals(2, calls("/push/log/show"));

        server.msg.addLog(alice.userid, "VSTCA", month + "06 08:00:00", "online", "alarm", "0", "0");
        // A second refresh must fetch only the new day 06 of VSTCA, which takes the count to
        // three.
        app.sendBroadcast(new Intent(MsgCenterFragment.MSGREFRESH_ACTION));
        waitFor(list, 6);
        assertEquals(3, calls("/push/log/show"));
        // The new day is the newest, so its header is row 0 and its "online" log is row 1.
        assertEquals("online", ((MsgCenterDeatilsBean) list.getAdapter().getItem(1)).getDz());
    }

    /** A motion item opens live view of its camera; another item asks for its video names and opens the push player. */
    @Test
    public void tappingItemsOpensLiveViewOrPushPlayer() throws Exception {
        Map<String, Object> camera = new HashMap<>();
        camera.put("cameraid", "VSTCA");
        camera.put("camera_name", "Door");
        camera.put("pppp_status", 2);
        LocalCameraData.listItems.clear();
        // The list is cleared first, so VSTCA is the only local camera for the tap to use.
        LocalCameraData.listItems.add(camera);
        server.msg.addLog(alice.userid, "VSTCA", month + "03 11:00:00", "5", "alarm", "0", "0");
        // This log has file key F1, unlike the "0" of the log above, and the server lists a video
        // and a picture for that key.
        server.msg.addLog(alice.userid, "VSTCA", month + "03 10:00:00", "18", "alarm", "0", "F1");
        server.msg.files.put("F1", new JSONArray("[{\"File_Type\":\"video\",\"File_name\":\"a.mp4\"},"
                + "{\"File_Type\":\"pic\",\"File_name\":\"a.jpg\"}]"));
        ListView list = open();
        waitFor(list, 3);

        // Row 1 is the 11:00 log with code "5", shown as Armed; a tap on it opens live view
        // directly.
        TextView text = (TextView) row(list, 1).findViewById(vstc.GENIUS.client.R.id.log_text_tv);
        assertEquals("Armed", text.getText().toString());
        row(list, 1).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("VSTCA", live.getStringExtra("cameraid"));

        // Row 2 is the 10:00 log with a file key, so its tap first asks the server for file names;
        // the loop waits for that reply.
        row(list, 2).performClick();
        Intent push = null;
        for (int i = 0; i < 200 && (push = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(PushPlayAcitvity.class.getName(), push.getComponent().getClassName());
        // Only the entry with File_Type video is passed on; the picture a.jpg is left out.
        assertEquals("[a.mp4]", Arrays.toString(push.getStringArrayExtra("push_messsage_url")));
        assertEquals("VSTCA", ((PushBean) push.getSerializableExtra("pushBean")).getUid());
    }

    /** A doorbell picture is fetched once, cached by its key and opens the picture page; an item without one has none. */
    @Test
    public void doorbellPicturesAreFetchedCachedAndOpen() throws Exception {
        server.msg.pics.put("pic1", new byte[]{1, 2, 3});
        // The doorbell log refers to its picture by the Db1Pic prefix plus the key pic1. The 09:00
        // log has "0" in its place, so it has no picture.
        server.msg.addLog(alice.userid, "VSTCD", month + "03 10:00:00", "4001", "D1", RecentlyLogAdapter.Db1Pic + "pic1", "0");
        server.msg.addLog(alice.userid, "VSTCD", month + "03 09:00:00", "4001", "D1", "0", "0");
        ListView list = open();
        waitFor(list, 3);
        View withPic = row(list, 1);
        View pic = withPic.findViewById(vstc.GENIUS.client.R.id.log_pic_iv);
        // The picture is fetched after the row is bound, so the loop waits until the image view
        // turns visible.
        for (int i = 0; i < 200 && pic.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        // The loader's cache holds the URL under the picture's key.
        String url = D1ImageLoader.getInstance(app).getPic("pic1");
        assertTrue(url.endsWith("/push/D1/pic?name=pic1"));
        pic.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(url, details.getStringExtra("file"));

        // Remembers the fetch count, then binds the same row again; an unchanged count shows that
        // the second bind used the cache.
        int fetched = calls("/push/D1/imgurl");
        View again = row(list, 1).findViewById(vstc.GENIUS.client.R.id.log_pic_iv);
        for (int i = 0; i < 200 && again.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(fetched, calls("/push/D1/imgurl"));
        // Row 2 is the 09:00 log, so its image view stays hidden.
        assertEquals(View.GONE, row(list, 2).findViewById(vstc.GENIUS.client.R.id.log_pic_iv).getVisibility());
    }

    /** A login from another device answers 401: the page shows the forced logout with that device's name; a failed
     *  sync after the user opened the page shows the network error once. */
    @Test
    public void summaryFromAnotherLoginShowsForcedLogout() throws Exception {
        // The server now expects a different key than the one the app sends, which gives the 401.
        // The other device's name and last time are what the dialog should show.
        alice.authkey = "key-other";
        alice.clientName = "Other phone";
        alice.lastTime = "2024-05-01 08:00:00";
        open();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(vstc.GENIUS.client.R.id.forced_logout_msg);
        assertTrue(msg.getText().toString().contains("Other phone"));

        // With the server stopped the sync fails. Setting isCanShowToast stands for a user who has
        // opened the page.
        server.stop();
        MsgCenterFragment.isCanShowToast = true;
        app.sendBroadcast(new Intent(MsgCenterFragment.MSGREFRESH_ACTION));
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals("Network connection failed", ShadowToast.getTextOfLatestToast());
        // The flag is reset once the toast has shown, so the error shows once.
        assertFalse(MsgCenterFragment.isCanShowToast);
        // Starts a fresh server so that tearDown has a running one to stop.
        server = VendorServer.start();
    }
}
