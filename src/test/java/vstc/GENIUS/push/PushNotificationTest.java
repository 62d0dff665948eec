/*
 * Drives the push display paths. ShowPushUtils turns a JSON payload into a notification while a
 * faked task list shows the start activity running. The permissions NotificationHelper picks a
 * sound for each payload, the push.data NotificationHelper carries its intent into the
 * notification, and FBService shows an in-app popup. Each check reads notification id 0 right
 * after posting, so each path under test posts under id 0 and replaces the previous notification.
 */
package vstc.GENIUS.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.permissions.utils.NotificationHelper;
import vstc.GENIUS.push.data.FBService;
import vstc.GENIUS.push.data.ShowPushUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/** Notifications: the intent and channel the handler chooses, the sounds addressed by number, the in-app popup. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds a payload whose alert is "Garden: " + event; time is yyyyMMddHHmm, e.g. 201712011400,
     * shown as "2017-12-01 14:00"; dz is a number string passed as a string.
     */
    private static String push(String event, String time, String dz) {
        return "{\"event\":\"" + event + "\",\"alert\":\"Garden: " + event + "\",\"time\":\"" + time
                + "\",\"uid\":\"VSTC000003CCCCC\",\"tfcard\":\"0\",\"dz\":\"" + dz + "\"}";
    }

    /**
     * Posts content through showNotificationGoogle and names its sound: null becomes "default",
     * otherwise the sound is an android.resource URI whose last segment is a resource id, turned
     * into its entry name.
     */
    private String sound(String content) {
        NotificationHelper.getInstances().showNotificationGoogle(app, "Garden", content, new Intent(app, BStartActivity.class));
        Uri sound = shadowOf(nm).getNotification(0).sound;
        if (sound == null) return "default";
        assertEquals("android.resource", sound.getScheme());
        return app.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment()));
    }

    @Before
    public void newProcess() {
        ShowPushUtils.ins = null; // the push store opens on this test's app
    }

    @Test
    public void handlerNotifiesWithItsIntentSoundsKeepTheirIdsPopupOpensMessages() {
        // the app runs: a GeTui alarm becomes a notification that opens the recording
        Activity start = Robolectric.buildActivity(BStartActivity.class).create().get();
        MySharedPreferenceUtil.putBoolean(app, "isexit", true);
        // Fakes one running task whose top and base activity is the start activity, so the handler
        // sees the app in the foreground.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = start.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ShowPushUtils.getIns().showPushMsg(start, 0, 0, push("alarm", "201712011400", "18"), "ss");
        shadowOf(Looper.getMainLooper()).idle();
        Notification alarm = shadowOf(nm).getNotification(0);
        assertEquals("PUSHID", alarm.getChannelId());
        assertEquals("Garden: alarm", alarm.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
        assertEquals(PushPlayAcitvity.class.getName(), open.getComponent().getClassName());
        // The 12-digit time of the payload becomes "yyyy-MM-dd HH:mm" in the PushBean the intent
        // carries.
        assertEquals("2017-12-01 14:00", ((PushBean) open.getSerializableExtra("pushBean")).getDate());
        // another notice: shown, but tapping it opens nothing
        ShowPushUtils.getIns().showPushMsg(start, 0, 0, push("notice", "201712011401", "3"), "ss");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garden: notice", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        // The notice with dz 3 gets no content intent, so tapping it opens nothing.
        assertNull(shadowOf(nm).getNotification(0).contentIntent);

        // the sounds the code names by number (the builder without channel: from Android 8 a channel's own sound wins)
        assertEquals("doorbell", sound(push("D2", "0", "10")));
        assertEquals("doorbell", sound(push("doorbell", "0", "10")));
        // The sound goes by event and dz together: both doorbell cases carry dz 10, while "notice"
        // gets sensor_alarm with dz 7 but the default with dz 3.
        assertEquals("sensor_alarm", sound(push("notice", "0", "7")));
        assertEquals("baby_cry", sound(push("babyCry", "0", "24")));
        assertEquals("default", sound(push("notice", "0", "3")));

        // Named in full because the imported NotificationHelper of the permissions package has the
        // same simple name.
        vstc.GENIUS.push.data.NotificationHelper.getInstances().showNotification(app, "Garden", "motion",
                new Intent(app, BStartActivity.class).putExtra("openMsg", true));
        assertTrue(shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getBooleanExtra("openMsg", false));

        // the popup service: title and time; Look opens the messages
        Robolectric.buildService(FBService.class, new Intent(app, FBService.class).putExtra("alert", "Garden: notice")
                .putExtra("date", "2017-12-01 14:02").putExtra("flag", true)).create().startCommand(0, 1);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertEquals("Garden: notice", ((TextView) pop.findViewById(R.id.pop_push_title)).getText().toString());
        assertEquals("2017-12-01 14:02", ((TextView) pop.findViewById(R.id.pop_push_time)).getText().toString());
        // Clears activities started earlier in the test so the next started activity is the one
        // the Look button opens.
        shadowOf(app).clearNextStartedActivities();
        pop.findViewById(R.id.pop_push_look).performClick();
        Intent msgs = shadowOf(app).getNextStartedActivity();
        assertEquals(BStartActivity.class.getName(), msgs.getComponent().getClassName());
        assertTrue(msgs.getBooleanExtra("openMsg", false));
    }
}
