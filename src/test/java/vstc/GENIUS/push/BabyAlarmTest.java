/*
 * Starts BabyAlarmActivity from an alarm intent carrying a camera uid, credentials, a time, a name
 * and the baby-cry event, then checks its sound and volume, and the Cancel and Look buttons. The
 * alarm's media player is a static field, read straight from the class. The Look outcome depends
 * on the "isexit" preference and on a camera row stored in DatabaseUtil, so the steps run in order
 * in one test.
 */
package vstc.GENIUS.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.AlarmStartSharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;

/** Baby-cry alarm: cries in a loop at full volume; Cancel restores the volume; Look opens live view or the start. */
@RunWith(RobolectricTestRunner.class)
public class BabyAlarmTest {
    private static final String UID = "VSTC000002BBBBB";
    private final Application app = RuntimeEnvironment.getApplication();

    private BabyAlarmActivity cry() {
        // Robolectric's ShadowMediaPlayer needs media info for a data source before it can prepare
        // it; this registers the raw cry sound with a 2000 ms duration and no preparation delay,
        // and runs before each start of the activity.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.baby_cry),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(app, BabyAlarmActivity.class).putExtra("did", UID).putExtra("user", "admin")
                .putExtra("pwd", "888888").putExtra("data", "2017-12-01 12:30").putExtra("name", "Nursery")
                .putExtra("event", app.getString(R.string.sensor_babycry));
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs posted work such as starting the sound.
        BabyAlarmActivity alarm = Robolectric.buildActivity(BabyAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return alarm;
    }

    @Test
    public void criesAtFullVolumeUntilCancelThenLookOpensLiveViewOrTheStart() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A low starting volume of 3 lets the test see both the raise to the maximum and the
        // restore on Cancel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        BabyAlarmActivity alarm = cry();
        assertTrue(BabyAlarmActivity.sensorMediaPlayer.isPlaying());
        assertTrue(BabyAlarmActivity.sensorMediaPlayer.isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        alarm.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarm.isFinishing());
        // Cancel releases and clears the static player and puts the music volume back to the value
        // it had before the alarm.
        assertNull(BabyAlarmActivity.sensorMediaPlayer);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        // A stored camera with the alarm's uid and password, which the live view started by Look
        // is expected to carry.
        db.createCamera("Nursery", UID, "admin", "888888", "1", "1", "1", "1", "2");
        db.close();
        MySharedPreferenceUtil.putBoolean(app, "isexit", true); // the app runs: live view
        alarm = cry();
        alarm.findViewById(R.id.look).performClick();
        Intent live = shadowOf(alarm).getNextStartedActivity();
        assertEquals(CameraPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("cameraid"));
        assertEquals("888888", live.getStringExtra("camera_pwd"));
        assertTrue(alarm.isFinishing());

        MySharedPreferenceUtil.putBoolean(app, "isexit", false); // not running: the start screen; the camera is kept for it
        alarm = cry();
        alarm.findViewById(R.id.look).performClick();
        assertEquals(BStartActivity.class.getName(), shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
        // The start screen gets no extras to check; instead the alarm's uid is kept in the
        // alarm-start preferences.
        assertEquals(UID, AlarmStartSharedPreferenceUtil.getAlarmDID(app));
    }
}
