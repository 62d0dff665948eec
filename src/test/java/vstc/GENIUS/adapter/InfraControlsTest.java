/*
 * Runs four home-control pieces in one Robolectric test, each built on a bare host activity: the
 * infrared remote grid adapter, the timer list adapter, the infrared add-hint screen and the
 * add-scene screen. The adapters are checked by inflating rows with getView and reading their
 * text, drawables and visibility. The screens are checked through the intents they start and the
 * result they set. The scene step depends on order: the plug and a first scene must be stored
 * before the scene screen is built, so the new action lands second in the scene table.
 */
package vstc.GENIUS.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.example.smartlife.dao.SceneDao;

import elle.home.database.OneDev;
import vstc.GENIUS.bean.RziInfraredDevice;
import vstc.GENIUS.bean.SceneBean;
import vstc.GENIUS.bean.RziTimeBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.smart.AddDevHintActivity;
import vstc.GENIUS.smart.AddInfraHintActivity;
import vstc.GENIUS.smart.AddSceneActivity;

@RunWith(RobolectricTestRunner.class)
public class InfraControlsTest {

    /**
     * The IR/Zigbee grid names each remote and follows the hub's online state; an IR timer shows its time and
     * weekdays; the add hint leads on; a plug's action is added to a scene.
     */
    @Test
    public void infraGridTimersAddHintAndSceneAction() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(home);
        RziInfraredDevice tv = new RziInfraredDevice();
        tv.name = "stu_Tv1";
        tv.type = "Tv";
        // The same cell is later passed back to getView after status(0), so the test also covers a
        // recycled cell picking up the changed icon.
        RziControlAdapter control = new RziControlAdapter(home, Arrays.asList(tv), 2);
        View cell = control.getView(0, null, grid);
        // The label is expected to be the localized TV string plus the trailing digit "1" of the
        // stored name, not the raw "stu_Tv1".
        assertEquals(home.getString(R.string.rzi_device_tv) + "1", ((TextView) cell.findViewById(R.id.id_index_gallery_item_text)).getText().toString());
        ImageView icon = (ImageView) cell.findViewById(R.id.id_index_gallery_item_image);
        assertEquals(R.drawable.control_tv_online, shadowOf(icon.getDrawable()).getCreatedFromResId());
        control.status(0); // the hub went offline
        icon = (ImageView) control.getView(0, cell, grid).findViewById(R.id.id_index_gallery_item_image);
        assertEquals(R.drawable.control_tv_online_03, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // 07:30, Monday and Friday (bits 1 and 5), switching the TV on
        RziTimeAdapter timers = new RziTimeAdapter(home, new ArrayList<>(Arrays.asList(
                new RziTimeBean(7 * 3600 + 30 * 60, "Tv:stu1:power:ON", 1, (1 << 1) | (1 << 5)))));
        // The start time is seconds since midnight: 7 * 3600 + 30 * 60 = 27000, which the row must
        // render as "07:30:00". The shown state "ON" is the last colon-separated field of the
        // action string.
        View row = timers.getView(0, null, grid);
        assertEquals("07:30:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("ON", ((TextView) row.findViewById(R.id.device_statue)).getText().toString());
        int[] boxes = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5, R.id.id6, R.id.id7};
        StringBuilder shown = new StringBuilder();
        // Builds one character per weekday box, starting with id1. With bits 1 and 5 set, only
        // boxes id2 and id6 should be visible, giving "0100010".
        for (int id : boxes) shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        assertEquals("0100010", shown.toString());

        // The shownum extra is sent but not checked; only type and locatname are expected to be
        // forwarded to the next hint screen.
        Intent hint = new Intent(home, AddInfraHintActivity.class).putExtra("type", 48).putExtra("locatname", "Living room").putExtra("shownum", 3);
        Activity a = Robolectric.buildActivity(AddInfraHintActivity.class, hint).setup().get();
        assertEquals(home.getString(R.string.smartlife_infra), ((TextView) a.findViewById(R.id.title_bar_text)).getText().toString());
        a.findViewById(R.id.infra_hint2_btn_yes).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddDevHintActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(48, next.getIntExtra("type", 0));
        assertEquals("Living room", next.getStringExtra("locatname"));

        OneDev plug = new OneDev();
        plug.mac = 0x1234L;
        plug.type = 16;
        plug.devname = "Hall plug";
        // The plug must be stored before the scene screen is built so it is among the devices to
        // choose from. Its mac 0x1234 is 4660 in decimal, which is the form the scene row is
        // expected to hold.
        plug.addToDatabase(home);
        SceneBean first = new SceneBean();
        first.sceneName = "Evening";
        first.mac = "99";
        first.devName = "Lamp";
        first.action = "on";
        // A first row for the same scene is stored so the new action must be appended; it is read
        // back below at index 1.
        new SceneDao(home).insert(first);
        Activity scene = Robolectric.buildActivity(AddSceneActivity.class,
                new Intent(home, AddSceneActivity.class).putExtra("scenename", "Evening")).setup().get();
        // Runs work queued on the main thread so the screen has finished loading before the radio
        // button is set and add is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.RadioButton) scene.findViewById(R.id.scene_action_second)).setChecked(true);
        scene.findViewById(R.id.btn_add).performClick();
        // With the second action radio checked, the saved row is expected to hold "off", and
        // RESULT_OK shows the screen completed the add.
        assertEquals(Activity.RESULT_OK, shadowOf(scene).getResultCode());
        SceneBean added = new SceneDao(home).getAll(home).get(1);
        assertEquals("Evening", added.sceneName);
        assertEquals("4660", added.mac);
        assertEquals("off", added.action);
    }
}
