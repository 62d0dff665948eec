/*
 * Taps entries on the other-ways-to-add screen and checks each started intent's target and
 * door_type extra. The doorbell intent is then fed into the type chooser to follow one sub-type to
 * its tip screen.
 */
package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.GENIUS.activity.addcamera.OtherWayAddActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.addvideodoor.AddVideoDoorTip;
import vstc.GENIUS.smart.TAddTakePicDoorBellGeniusActivity;
import vstc.GENIUS.smart.TakePicDoorAddSelectTypeActivity;

/** Other ways to add: each entry opens its screen; the door sub-type choice passes the chosen type on. */
@RunWith(RobolectricTestRunner.class)
public class OtherWayAddActivityTest {

    @Test
    public void entriesOpenTheirScreens() {
        Activity other = Robolectric.buildActivity(OtherWayAddActivity.class).setup().get();
        other.findViewById(R.id.aowa_blub_add_relative).performClick();
        Intent bulb = shadowOf(other).getNextStartedActivity();
        // The bulb entry reuses the picture-doorbell add screen, told apart by door_type
        // "MQTT_LIGHT".
        assertEquals(TAddTakePicDoorBellGeniusActivity.class.getName(), bulb.getComponent().getClassName());
        assertEquals("MQTT_LIGHT", bulb.getStringExtra("door_type"));

        other.findViewById(R.id.aowa_ipbell_add_relative).performClick();
        Intent select = shadowOf(other).getNextStartedActivity();
        assertEquals(TakePicDoorAddSelectTypeActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("C95", select.getStringExtra("door_type"));

        // third tile of the intercom family is the D3 doorbell: the tip screen in V3 mode
        Activity types = Robolectric.buildActivity(TakePicDoorAddSelectTypeActivity.class, select).setup().get();
        // The chooser is started with the intent the doorbell entry produced, so it receives
        // door_type "C95".
        types.findViewById(R.id.type3).performClick();
        // The tile and next are tapped on the same chooser instance, so the started intent
        // reflects the type3 choice.
        types.findViewById(R.id.next_btn).performClick();
        Intent tip = shadowOf(types).getNextStartedActivity();
        assertEquals(AddVideoDoorTip.class.getName(), tip.getComponent().getClassName());
        assertTrue(tip.getBooleanExtra("V3", false));
    }
}
