package vstc.GENIUS.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vendorstub.VendorServer;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.MsgUidBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    private VendorServer server;
    private VendorServer.Account alice;
    private final Application app = RuntimeEnvironment.getApplication();
    private final String month = new SimpleDateFormat("yyyy-MM-", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        MyDBUtils.dbUtils = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgCenterFragment()).commitNow();
        return (ListView) activity.findViewById(vstc.GENIUS.client.R.id.msg_listview);
    }

    private void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The month summary is stored per camera and day, and the page lists each day with its logs. */
    @Test
    public void summarySyncListsCountsAndLogs() throws Exception {
        server.msg.addLog(alice.userid, "VSTCA", month + "03 10:00:00", "18", "alarm", "0", "0");
        server.msg.addLog(alice.userid, "VSTCA", month + "03 11:00:00", "5", "alarm", "0", "0");
        server.msg.addLog(alice.userid, "VSTCB", month + "05 09:30:00", "online", "alarm", "0", "0");
        server.msg.addLog("99999", "VSTCC", month + "05 09:30:00", "18", "alarm", "0", "0");

        ListView list = open();
        waitFor(list, 5);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(item instanceof MsgRecordBean ? ((MsgRecordBean) item).getUid() + " " + ((MsgRecordBean) item).getNum()
                    : ((MsgCenterDeatilsBean) item).getDz());
        }
        assertEquals("[VSTCB 1, online, VSTCA 2, 5, 18]", rows.toString());
        assertEquals(2, MyDBUtils.getDbUtils(app).findAll(MsgUidBean.class).size());
        assertTrue(MySharedPreferenceUtil.getBoolean(app, alice.userid + "_isdoneformsg", false));
        TextView day = (TextView) list.getAdapter().getView(0, null, list).findViewById(vstc.GENIUS.client.R.id.log_day_tv);
        assertEquals(month + "05 VSTCB: 1", day.getText().toString());
    }

    /** A login from another device answers 401: the page shows the forced logout with that device's name. */
    @Test
    public void summaryFromAnotherLoginShowsForcedLogout() throws Exception {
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
    }
}
