/*
 * Drives the splash activity through Robolectric and checks which screen it opens. Each launch
 * builds the splash with a given intent, requires it to finish itself, and returns the next
 * activity it started. The guide test then pages through the guide, clicks its last button, and
 * launches again to prove that the first-run flag was kept in shared preferences. The push test
 * checks which extras reach the start screen.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.activity.BGuideActivity;
import vstc.GENIUS.activity.BSplashActivity;
import vstc.GENIUS.activity.BStartActivity;
import vstc.GENIUS.client.R;

/** Launch: the splash routes to the guide (Chinese, first run) or the start screen, forwarding push extras. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds and fully sets up a splash for the intent, then returns the intent it fired for
     * inspection. The splash must finish itself. If nothing was started the result is null, and
     * the caller then fails on getComponent.
     */
    private Intent launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(BSplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseFirstRunShowsTheGuideWhoseLastButtonOpensTheStartScreenForGood() {
        // Confirms that the application singleton is the instance Robolectric created, so code
        // that reaches it through getInstance sees this test's application.
        assertTrue(BaseApplication.getInstance() == RuntimeEnvironment.getApplication());
        Intent guide = launch(new Intent());
        assertEquals(BGuideActivity.class.getName(), guide.getComponent().getClassName());

        BGuideActivity activity = Robolectric.buildActivity(BGuideActivity.class, guide).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.ag_viewpager);
        // Four pages are expected, so index 3 is the last page, and the go button is looked up
        // there after paging.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        pager.findViewById(R.id.ig4_go_iv).performClick();
        assertEquals(BStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default of true means this passes only if the click actually stored false under
        // isFirstIn in first_pref.
        assertFalse(activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

        assertEquals(BStartActivity.class.getName(), launch(new Intent()).getComponent().getClassName()); // guide skipped
    }

    @Test
    public void otherLanguagesGoToTheStartScreenWithOnlyAValidPush() {
        Intent push = new Intent().putExtra("openMsg", true).putExtra("pushType", 2).putExtra("pushStatus", 2)
                .putExtra("customContent", "{\"event\":\"alarm\"}");
        Intent start = launch(push);
        assertEquals(BStartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("openMsg", false));
        assertEquals(2, start.getIntExtra("pushType", 0));
        assertEquals("{\"event\":\"alarm\"}", start.getStringExtra("customContent"));

        // Each copy breaks one rule of the valid push: pushType 4 instead of 2, pushStatus 1
        // instead of 2, or an empty customContent. In all three cases none of the push extras may
        // be forwarded.
        for (Intent bad : new Intent[]{new Intent(push).putExtra("pushType", 4), new Intent(push).putExtra("pushStatus", 1),
                new Intent(push).putExtra("customContent", "")}) {
            Intent forwarded = launch(bad);
            assertFalse(forwarded.hasExtra("pushType") || forwarded.hasExtra("pushStatus") || forwarded.hasExtra("customContent"));
        }
        // With no extras at all, the forwarded intent carries no Bundle, so getExtras is null
        // rather than an empty bundle.
        assertNull(launch(new Intent()).getExtras());
    }
}
