/*
 * Exercises the runtime-permission helpers of GlobalActivity and BaseActivity under Robolectric.
 * Each test builds a bare activity and calls reqPermission. It then sets the shadow package
 * manager's rationale flag and calls onRequestPermissionsResult to drive the dialogs, which are
 * fetched with ShadowDialog.getLatestDialog and clicked by view id. The first test walks the full
 * cycle: first ask, rationale, never ask again, settings page, then grant. The second checks the
 * camera group request and declining the settings dialog.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/** Runtime permissions through both base classes: request, rationale dialog, never-ask-again to app settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Single-permission array, compared with what the activity actually requested and reused as
     * the result's permission list.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void activityAsksExplainsAndOffersSettings() {
        GlobalActivity activity = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // reqPermission returns true when it had to ask; the check at the end shows it returns
        // false once the permission is held.
        assertTrue(activity.reqPermission(Manifest.permission.CAMERA));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA, asked.requestedPermissions);

        // asked before and refused: the rationale dialog comes first, OK asks again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.reqPermission(Manifest.permission.CAMERA);
        Dialog rationale = ShadowDialog.getLatestDialog();
        // The expected title is the dialog title format filled with the name of the camera
        // permission.
        assertEquals(activity.getString(R.string.permission_dialog_title, activity.getString(R.string.permission_camera)),
                ((TextView) rationale.findViewById(R.id.del_title_tv)).getText().toString());
        rationale.findViewById(R.id.del_confirm_btn).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object with the same code proves that OK issued a fresh request rather
        // than the old one being read again.
        assertTrue(again != asked && again.requestCode == asked.requestCode);

        // refused with "never ask again": the settings dialog opens the app's details page (request 4578)
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // A denial while the rationale flag is false is the case the activity treats as never ask
        // again, which brings up the settings dialog instead of the rationale.
        activity.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_dialog_set),
                ((TextView) settings.findViewById(R.id.net_err_ok)).getText().toString());
        settings.findViewById(R.id.net_err_ok).performClick();
        // The settings button starts the app details page for result, with request code 4578 and
        // this app's package URI.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4578, open.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.intent.getAction());
        assertEquals("package:vstc.GENIUS.client", open.intent.getDataString());
        assertFalse(settings.isShowing());

        // After the permission is granted at application level, a further request has nothing to
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(activity.reqPermission(Manifest.permission.CAMERA)); // granted: nothing to ask
    }

    @Test
    public void fragmentActivityAsksTheCameraStorageGroupAndExplainsOnRefusal() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // custom_camera_mix is a group name rather than one permission; the request it produces
        // must include CAMERA.
        assertTrue(activity.reqPermission("custom_camera_mix"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Drains the entry left by the request, so the final check sees only what the settings
        // dialog itself starts.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission prompt

        // Every permission in the group is marked as needing no rationale and all are denied,
        // which leads to the settings dialog.
        for (String p : asked.requestedPermissions) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Cancel on the settings dialog must close it without starting the settings page.
        ShadowDialog.getLatestDialog().findViewById(R.id.net_err_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult()); // declined: no settings page
    }
}
