/*
 * Tests the doorbell picture loaders against the local stub vendor server. Setup registers an
 * account, puts its authkey into LoginData and its userid into preferences, clears the cached
 * MyDBUtils instance, and stores picture bytes under pic7 on the stub. The tests start
 * D1LoaderPicThread or HuaWeiD1Loader. They then poll, sleeping and idling the main looper, until
 * a callback, a broadcast with MsgCenterFragment's adapter action, or a cache entry appears.
 * D1MemoryCache and the HuaWeiD1Loader instance are singletons that outlive a single test.
 */
package vstc.GENIUS.utils.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorstub.VendorServer;
import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.widgets.recordsliderview.utils.ImageHelper;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

@RunWith(RobolectricTestRunner.class)
public class D1LoadersTest {
    private VendorServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-slot holder that the callback fills from another thread; waitFor polls it.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        // Clearing the static database helper keeps getDbUtils from reusing one left over from an
        // earlier test.
        MyDBUtils.dbUtils = null;
        // Bytes the stub serves for the picture name pic7; no bytes are stored for any other name.
        server.msg.pics.put("pic7", new byte[]{7, 7, 7, 7});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms each, about five seconds, running main-looper tasks every
     * round, and stops as soon as the slot is filled.
     */
    private void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The thread downloads the picture to the file its code names; the Huawei loader caches the link and tells the list. */
    @Test
    public void doorbellPicturesAreDownloadedAndCached() throws Exception {
        // The picture field is RecentlyLogAdapter.Db1Pic followed by the name, and the date in the
        // second field becomes part of the file name.
        MsgCenterDeatilsBean bean = new MsgCenterDeatilsBean("VSTCD", "2024-05-03 10:00:00", "4001", "D1",
                RecentlyLogAdapter.Db1Pic + "pic7", "0");
        new D1LoaderPicThread(app, bean, new RxCallBack<String>() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }

            @Override
            public void onFailed(int code, String json) {
                result[0] = "failed";
            }
        }).start();
        waitFor(result);
        // Expected file: SDPath, then the message date 2024-05-03, a dash, the picture name and
        // .png.
        assertEquals(D1LoaderPicThread.SDPath + "2024-05-03-pic7.png", result[0]);
        assertArrayEquals(new byte[]{7, 7, 7, 7}, Files.readAllBytes(new File(result[0]).toPath()));

        List<MsgCenterDeatilsBean> list = Arrays.asList(bean);
        // The type 3 passed to load must come back in the broadcast's type extra.
        HuaWeiD1Loader.L(app).load(list, 3);
        Intent[] told = new Intent[1];
        for (int i = 0; i < 200 && told[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Scans every broadcast sent so far in each round and keeps the last one carrying the
            // adapter action.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (MsgCenterFragment.ADAPTER_RECIVER_ACTION.equals(sent.getAction())) told[0] = sent;
            }
        }
        assertEquals(3, told[0].getIntExtra("type", 0));
        // The cache maps the picture name to a link that ends in name=pic7.
        assertTrue(D1MemoryCache.getInstance().getPic(MyDBUtils.getDbUtils(app), "pic7").endsWith("name=pic7"));

        ImageHelper.getInstances().displayImage(new ImageView(app), "pic7", app);
        // Waits until the log holds at least three picture requests; splitting on the path yields
        // one more piece than there are occurrences, so fewer than 4 pieces means fewer than 3
        // requests.
        for (int i = 0; i < 200 && server.log.toString().split("/push/D1/imgurl").length < 4; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last logged request must carry pic7 as the name in its JSON body.
        assertTrue(server.log.get(server.log.size() - 1).contains("\"name\":\"pic7\""));
    }

    /** The list is told to refresh when its last doorbell picture is gone from the server, after the earlier one came in. */
    @Test
    public void listIsRefreshedWhenTheLastPictureIsMissing() throws Exception {
        Field instance = HuaWeiD1Loader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a loader of an earlier test keeps that test's context
        List<MsgCenterDeatilsBean> list = Arrays.asList(
                new MsgCenterDeatilsBean("VSTCD", "2024-05-03 10:00:00", "4001", "D1", RecentlyLogAdapter.Db1Pic + "pic7", "0"),
                new MsgCenterDeatilsBean("VSTCD", "2024-05-03 10:05:00", "4001", "D1", RecentlyLogAdapter.Db1Pic + "pic8", "0"));
        HuaWeiD1Loader.L(app).load(list, 3);
        Intent[] told = new Intent[1];
        // Keeps polling until the broadcast has arrived and pic7 is also cached, since either of
        // the two may come first.
        for (int i = 0; i < 200 && (told[0] == null || D1MemoryCache.getInstance().getPic(MyDBUtils.getDbUtils(app), "pic7").isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (MsgCenterFragment.ADAPTER_RECIVER_ACTION.equals(sent.getAction())) told[0] = sent;
            }
        }
        assertEquals(3, told[0].getIntExtra("type", 0));
        // pic8 has no bytes on the stub, so the earlier picture, pic7, is the one expected in the
        // cache.
        assertTrue(D1MemoryCache.getInstance().getPic(MyDBUtils.getDbUtils(app), "pic7").endsWith("name=pic7"));
    }
}
