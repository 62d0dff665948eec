/*
 * Tests the cloud-recording helpers against a local vendor stub server that is started fresh for
 * each test and stopped after it. The first test covers an hour-keyed timeline store, the second
 * the playback file list and file address, and the third news fetching and storage plus the
 * payment bridge of the page. Asynchronous results land in the single slot got, which each step
 * resets to null before waiting on it. setUp stores user id 10001, which prefixes the per-user
 * database name, and clears the static MyDBUtils handle so no handle from an earlier test's
 * application is reused.
 */
package vstc.GENIUS.mvp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import com.google.gson.Gson;
import vendorstub.VendorServer;
import vstc.GENIUS.bean.db.DbNewsListString;
import vstc.GENIUS.bean.results.MessageDetails;
import vstc.GENIUS.bean.results.RsNewsSummary;
import vstc.GENIUS.bean.reqeust.KeyValue;
import vstc.GENIUS.net.impl.PlayBackImpl;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.PayUtils;
import vstc.GENIUS.widgets.recordsliderview.ImplListenner;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;
import vstc.GENIUS.widgets.recordsliderview.utils.tools.JsInterface;

@RunWith(RobolectricTestRunner.class)
public class CloudHelpersTest {
    private VendorServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element holder for callback results: anonymous callbacks can only capture effectively
     * final references, so the array stays fixed while its slot changes; null means no result has
     * arrived yet.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        MySharedPreferenceUtil.putString(app, "userid", "10001");
        MyDBUtils.dbUtils = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 times at 25 ms, about 5 s, and idles the main looper on each pass so
     * results posted to the main thread get delivered. It returns quietly on timeout, leaving the
     * following assertion, or a NullPointerException on got[0], to report it.
     */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The timeline keeps one row per hour and day: the first content of an hour stays, empty hours are no data. */
    @Test
    public void timelineIsKeptPerUserAndDay() {
        CsMapHelper map = new CsMapHelper(app, "VSTCA");
        // The input holds hour 10 twice ("[1,2]" then "[9]"), an empty hour 11, a second day and a
        // null key, covering duplicates, empty content and a missing key in one save.
        map.saveMapData(new ArrayList<>(Arrays.asList(new KeyValue("2024-05-01:10", "[1,2]"),
                new KeyValue("2024-05-01:11", "[]"), new KeyValue("2024-05-01:10", "[9]"),
                new KeyValue("2024-05-02:08", "[3]"), new KeyValue(null, "[4]"))), new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                got[0] = code;
            }

            @Override
            public void onFailed(int code, String json) {
                got[0] = code;
            }
        });
        // Checked right after the call with no waiting, so the callback runs before saveMapData
        // returns; both callback branches store the code, so only the value 0 is checked, not
        // which branch gave it.
        assertEquals(0, got[0]);
        // The file name is the user id, the prefix passed to the constructor and "_CS_Map.db":
        // 10001 + VSTCA + _CS_Map.db.
        assertTrue(app.getDatabasePath("10001VSTCA_CS_Map.db").exists());
        // One row for 2024-05-01: hour 10 is stored once despite the duplicate, and the empty hour
        // 11 makes no row.
        assertEquals(1, map.getListByDate("2024-05-01").size());
        assertTrue(map.isHasData("2024-05-02"));
        assertFalse(map.isHasData("2024-05-03"));
        List<KeyValue> hours = map.loadMapData(new ArrayList<>(Arrays.asList("2024-05-01:10", "2024-05-01:11")));
        assertEquals(2, hours.size());
        // The kept content of hour 10 is the first one, "[1,2]", not "[9]", and it comes back at
        // index 1, so the result does not follow the order of the requested keys.
        assertEquals("[1,2]", hours.get(1).getValue());
        // Before any date is inserted the date list is null, not an empty list.
        assertEquals(null, map.getDateList());
        map.insetDate("2024-05-01");
        map.out_update("2024-05-01", 1);
        assertEquals("[2024-05-01]", map.getDateList().toString());
        map.deleteFormDate("2024-05-01");
        assertFalse(map.isHasData("2024-05-01"));
    }

    /** The file list of the fixed day comes back as "hourKey" + "v" + file; a file's address is read under its name. */
    @Test
    public void playbackListsFilesAndAddresses() throws Exception {
        HashMap<String, JSONArray> hours = new HashMap<>();
        hours.put("2017-04-25:00", new JSONArray("[\"f1\",\"f2\"]"));
        // The stub keys recordings by device uid and then by hour key, with a JSON array of file
        // names for each hour.
        server.cloud.records.put(PlayBackImpl.DEVICES_UID, hours);
        PlayBackImpl.getInstances().getVideoList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only GETVIDEOLIST messages fill the slot, so any other message the call sends
                // does not end the wait early.
                if (msg.what == PlayBackImpl.GETVIDEOLIST) got[0] = msg.obj;
            }
        });
        waitForResult();
        // Each entry joins the hour key, the letter v and the file name, e.g. "2017-04-25:00" +
        // "v" + "f1".
        assertEquals("[2017-04-25:00vf1, 2017-04-25:00vf2]", got[0].toString());

        // Reset so waitForResult waits for the address and does not return at once on the earlier
        // list.
        got[0] = null;
        PlayBackImpl.getInstances().getVideoaddress("f2", new ImplListenner() {
            @Override
            public void onFinish(String result, int code) {
                got[0] = result;
            }
        });
        waitForResult();
        // Only the ending is checked: the address names the file as the name parameter of
        // /playback/file.
        assertTrue(got[0].toString().endsWith("/playback/file?name=f2"));
    }

    /** News details are read by count; summaries are stored once; a payment call of the page answers unpaid. */
    @Test
    public void newsAreReadAndMarkedAndPaymentAnswersUnpaid() throws Exception {
        server.cloud.news.put(5, new JSONArray("[{\"title\":\"a\"},{\"title\":\"b\"}]"));
        // The stub holds the details under count 5, so asking for 5 returns its two entries.
        InformationHelper.getData(5, new RxOnFinishListenner<List<MessageDetails>>() {
            @Override
            public void onFinish(List<MessageDetails> list) {
                got[0] = list;
            }
        });
        waitForResult();
        assertEquals(2, ((List<?>) got[0]).size());

        String json = "[{\"id\":3,\"createtime\":\"2024-05-01\"},{\"id\":4,\"createtime\":\"2024-05-02\"}]";
        List<RsNewsSummary> list = Arrays.asList(new Gson().fromJson(json, RsNewsSummary[].class));
        MessageHelper.saveNewSummaryList(app, json, list);
        // The same summaries are saved twice to check that a repeat save adds no rows.
        MessageHelper.saveNewSummaryList(app, json, list);
        // The saves finish on work posted to the main looper, so the looper's clock is advanced
        // before the tables are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Two summary rows for ids 3 and 4, not four, and one row of the raw JSON list.
        assertEquals(2, MyDBUtils.getDbUtils(app).findAll(RsNewsSummary.class).size());
        assertEquals(1, MyDBUtils.getDbUtils(app).findAll(DbNewsListString.class).size());

        got[0] = null;
        JsInterface js = new JsInterface();
        // The pay listener receives the JSON of the page and starts a PayUtils payment with it;
        // its result is stored in got when the stub answers.
        js.setListenner(new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String payJson) {
                PayUtils.getInstances().pay(app, PayUtils.getInstances().setParams(0, payJson, 990, "o1"), new BCCallback() {
                    @Override
                    public void done(BCResult result) {
                        got[0] = result;
                    }
                });
            }
        });
        final List<JsonBean> page = new ArrayList<>();
        js.setJsonBeanRxOnFinishListenner(new RxOnFinishListenner<JsonBean>() {
            @Override
            public void onFinish(JsonBean bean) {
                page.add(bean);
            }
        });
        // toTryout hands the page listener a JsonBean before it returns, since page.get(0) is read
        // without waiting.
        js.toTryout("{}");
        assertEquals(JsInterface.TOTRYOUT_CODE, page.get(0).getCode());
        // toPay goes through the pay listener to PayUtils; the stub's answer arrives
        // asynchronously as a BCPayResult whose error message is "unpaid".
        js.toPay("Cloud 30 days");
        waitForResult();
        assertEquals("unpaid", ((BCPayResult) got[0]).getErrMsg());
    }
}
