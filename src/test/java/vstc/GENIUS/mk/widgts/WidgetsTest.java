/*
 * Checks several small widgets and screens, most of them hosted in a bare Activity made by screen.
 * The events list records callbacks in order, and each test compares that list with a single
 * string. EditActivity must return the phone number and store it under the account name. The
 * dialogs must report their buttons and close. The selection list must move its mark. The two
 * animations must run only while started or drawn, which the test reads through reflection and the
 * view's handler.
 */
package vstc.GENIUS.mk.widgts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.view.IItemSeletActivityView;
import vstc.GENIUS.mk.view.ItemSeletActivityView;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The number is returned as urgent_phone and kept per account; a cleared entry is returned and kept empty. */
    @Test
    public void editActivityReturnsAndStoresThePhone() {
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity edit = c.get();
        // The account name is stored before done is tapped, so the key becomes
        // "aliceurgent_phone".
        MySharedPreferenceUtil.putString(edit, "accountname", "alice");
        EditText text = (EditText) edit.findViewById(R.id.edit_tv);
        assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType());
        text.setText("13800138000");
        edit.findViewById(R.id.done_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("13800138000", shadowOf(edit).getResultIntent().getStringExtra("urgent_phone"));
        assertEquals("13800138000", MySharedPreferenceUtil.getString(edit, "aliceurgent_phone", null));
        assertTrue(edit.isFinishing());

        // A second screen in the same test still finds "alice" as the account name in the
        // preferences.
        EditActivity again = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edit_tv)).setText("1");
        // The clear icon empties the "1", so done returns and stores an empty string, not null.
        again.findViewById(R.id.clear_iv).performClick();
        again.findViewById(R.id.done_tv).performClick();
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("urgent_phone"));
        assertEquals("", MySharedPreferenceUtil.getString(again, "aliceurgent_phone", null));
    }

    /** Confirm reports submit, the other button cancel; both close the dialog. */
    @Test
    public void tipDialogReportsSubmitOrCancel() {
        TipDialog dialog = new TipDialog(screen());
        dialog.setTipDialogCallBack(new TipDialog.TipDialogCallBack() {
            @Override
            public void submit() {
                events.add("submit");
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }
        });
        dialog.showDialog("Delete the camera?");
        assertEquals("Delete the camera?", ((TextView) dialog.findViewById(R.id.del_title_tv)).getText().toString());
        // Confirm reports submit and closes the dialog.
        dialog.findViewById(R.id.del_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        // The three-argument form also sets the button texts; the cancel button then reports
        // cancel.
        dialog.showDialog("Delete the camera?", "No", "Yes");
        dialog.findViewById(R.id.del_cancel_btn).performClick();
        assertEquals("[submit, cancel]", events.toString());
    }

    /** The doorbell type names its hotspot prefix; the button opens the Wi-Fi settings and closes the dialog. */
    @Test
    public void bindWifiDialogShowsPrefixAndOpensWifiSettings() {
        Activity activity = screen();
        // The doorbell type must name the DoorBell- hotspot prefix.
        MKBindWifiDialog dialog = new MKBindWifiDialog(activity, MKBindWifiDialog.TYPE_DOORBELL_);
        dialog.setMKBindWifiDialogCallBack(new MKBindWifiDialog.MKBindWifiDialogCallBack() {
            @Override
            public void cancel() {
                events.add("cancel");
            }
        });
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.bind_tips)).getText().toString().contains("DoorBell-"));
        // A dialog built without a type must name IPC- instead.
        assertTrue(((TextView) new MKBindWifiDialog(activity).findViewById(R.id.bind_tips)).getText().toString().contains("IPC-"));
        // The button opens the system Wi-Fi settings, closes the dialog and reports cancel.
        dialog.findViewById(R.id.btn_onselect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", events.toString());
    }

    /** The list marks the chosen row, and a tap reports the row and moves the mark. */
    @Test
    public void itemSelectViewMarksAndReportsTheChoice() {
        Activity activity = screen();
        ItemSeletActivityView view = new ItemSeletActivityView(activity);
        activity.setContentView(view);
        view.setIItemSeletActivityViewCallBack(new IItemSeletActivityView.IItemSeletActivityViewCallBack() {
            @Override
            public void backAcitity() {
                events.add("back");
            }

            @Override
            public void selectItem(int position) {
                events.add("select " + position);
            }

            @Override
            public void subContent() {
                events.add("submit");
            }
        });
        view.setTitle("Resolution");
        // The selection is set before the data, and row 1 must still show its check.
        view.setSelectId(1);
        view.setSelectData(new String[]{"720p", "1080p", "2K"});
        ListView list = (ListView) view.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.checkIcon).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.checkIcon).getVisibility());
        // Taps position 2 with id 2; no row view is passed.
        list.performItemClick(null, 2, 2);
        assertEquals(2, view.getSelectItem());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.checkIcon).getVisibility());
        view.setSubBtn("Save");
        view.findViewById(R.id.sub_btn).performClick();
        assertEquals("[select 2, submit]", events.toString());
    }

    /** The radar turns while started and stands still after stop; the speak bars redraw while drawn. */
    @Test
    public void animationsRunWhileStarted() throws Exception {
        Activity activity = screen();
        MKRendarView radar = new MKRendarView(activity);
        activity.setContentView(radar);
        radar.layout(0, 0, 600, 800);
        // The angle is a private field, so reflection reads it.
        Field degrees = MKRendarView.class.getDeclaredField("degrees");
        degrees.setAccessible(true);
        radar.startScanAnimation();
        // idleFor moves the main looper's clock by 400 ms and runs every step scheduled in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int turned = degrees.getInt(radar);
        assertTrue(turned > 0);
        radar.stopScanAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After stop the angle must stay where it was.
        assertEquals(turned, degrees.getInt(radar));

        SpeakAnimationView bars = new SpeakAnimationView(activity);
        bars.layout(0, 0, 350, 100);
        // Draws once onto a bitmap canvas, after the bars have been given a size.
        bars.draw(new Canvas(Bitmap.createBitmap(350, 100, Bitmap.Config.ARGB_8888)));
        // Drawing must leave a message with what 1 queued on the view's handler; this is how the
        // bars redraw while drawn.
        assertTrue(bars.handler.hasMessages(1));
    }
}
