/*
 * Checks the privacy policy page and PrivacyManager's consent dialog under Robolectric. The page
 * test reads the WebView's last requested URL and the loading dialog. The consent test shows the
 * dialog twice on a plain Activity and collects each answer the listener receives, in order.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vstc.GENIUS.activity.BPrivacyPolicyActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.permissions.console.PrivacyManager;

/** Privacy policy page and the privacy-consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void policyPageLoadsThePolicyAndTheBackRowFinishes() {
        BPrivacyPolicyActivity activity = Robolectric.buildActivity(BPrivacyPolicyActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_privacy_policy);
        // The shadow WebView records the requested address, so only the URL is checked, not any
        // loaded content.
        assertEquals("http://www.app.example/Privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // spinner until loaded
        activity.findViewById(R.id.privacyback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentDialogReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Answers are appended in order, so the final string shows the confirm result followed by
        // the cancel result.
        final List<Boolean> answers = new ArrayList<Boolean>();
        PrivacyManager.OnFinishListenner<Boolean> listener = new PrivacyManager.OnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean agreed) {
                answers.add(agreed);
            }
        };
        PrivacyManager.getInstance().showPrivacyPolicy(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.del_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        // The singleton must be able to show the dialog again once the first one has been
        // dismissed.
        PrivacyManager.getInstance().showPrivacyPolicy(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.del_cancel_btn).performClick();
        // Runs pending main-looper tasks before the answers are read, so anything the cancel click
        // posted has been delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, false]", answers.toString());
    }
}
