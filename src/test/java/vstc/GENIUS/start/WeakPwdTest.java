/*
 * Gives CDeviceWeakPwdActivity two weak-password cameras through its intent and clicks its list
 * rows. The row with status "2" must start the setting screen, passing its id, password, name and
 * status as extras. The row with status "0" starts nothing.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.GENIUS.activity.CDeviceWeakPwdActivity;
import vstc.GENIUS.activity.CDeviceWeakPwdSettingActivity;
import vstc.GENIUS.bean.WeakPassWordBean;
import vstc.GENIUS.client.R;

/** Weak-password list: only a connected camera (status "2") opens the password setting screen. */
@RunWith(RobolectricTestRunner.class)
public class WeakPwdTest {

    @Test
    public void connectedCameraOpensSettingOthersDoNot() {
        ArrayList<WeakPassWordBean> weak = new ArrayList<WeakPassWordBean>();
        // The constructor takes the camera id, name, password and status, in that order, matching
        // the extras checked below.
        weak.add(new WeakPassWordBean("VSTA123456ABCDE", "Door", "888888", "2"));
        weak.add(new WeakPassWordBean("VSTB654321EDCBA", "Garden", "123456", "0"));
        Intent intent = new Intent().putParcelableArrayListExtra("weak", weak);
        CDeviceWeakPwdActivity activity = Robolectric.buildActivity(CDeviceWeakPwdActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_weak_pwd);
        assertEquals(2, list.getAdapter().getCount());

        // Clicking the second row first means a null next activity can only be due to that row.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CDeviceWeakPwdSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("VSTA123456ABCDE", started.getStringExtra("cameraid"));
        assertEquals("888888", started.getStringExtra("camera_pwd"));
        assertEquals("Door", started.getStringExtra("camera_name"));
        // The status string "2" arrives at the setting screen as the int extra pppp_status.
        assertEquals(2, started.getIntExtra("pppp_status", 0));
    }
}
