/*
 * Runs the runtime-permission flow for each permission group the activity can ask for. A
 * ...WithCheck method calls the activity's success method at once when every permission in the
 * group is held. If not, it either hands the activity a PermissionRequest when the system wants a
 * rationale shown, or asks the system directly under a group-specific request code.
 * onRequestPermissionsResult maps that code back to its group and picks the success, never-ask or
 * denied callback. Each group ties a request code and a permission array to four activity methods.
 * The request objects hold the activity only weakly.
 */
package vstc.GENIUS.permissions;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Static-only helper; the private constructor below blocks instances.
 */
final class BasePermissionFragmentActivityPermissionsDispatcher {
    /**
     * Codes 7 to 11 must stay distinct, because onRequestPermissionsResult tells the groups apart
     * only by them. The activity forwards every result, so any other code reaches the default
     * branch and is ignored.
     */
    private static final int REQUEST_GETSINGLEEXSTORAGE = 7;

    private static final int REQUEST_GETSINGLEPHONESTATE = 8;

    private static final int REQUEST_GETSINGLECAMERA = 9;

    private static final int REQUEST_GETSINGLELOCATION = 10;

    private static final int REQUEST_GETMULTI = 11;

    /**
     * String values equal to the Manifest constants that reqPermission matches. Multi-entry arrays
     * are checked as a whole, so hasSelfPermissions succeeds only when every entry is held.
     */
    private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[] {"android.permission.READ_PHONE_STATE"};

    private static final String[] PERMISSION_GETSINGLECAMERA = new String[] {"android.permission.CAMERA"};

    private static final String[] PERMISSION_GETSINGLELOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final String[] PERMISSION_GETMULTI = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private BasePermissionFragmentActivityPermissionsDispatcher() {
    }

    static void getSingleExStorageWithCheck(BasePermissionFragmentActivity target) {
        // Three outcomes: all held runs the success method with no prompt; otherwise a rationale
        // is shown if the system asks for one, else the system prompt is shown directly.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEEXSTORAGE)) {
            target.getSingleExStorage();
        } else {
            // The rationale path does not request anything itself; the request happens only if the
            // activity later calls proceed on the object it receives.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
                target.showSingleExStorage(new GetSingleExStoragePermissionRequest(target));
            } else {
                // The result comes back through the activity's onRequestPermissionsResult under
                // code 7 and lands in the matching case below.
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
            }
        }
    }

    static void getSinglePhoneStateWithCheck(BasePermissionFragmentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEPHONESTATE)) {
            target.getSinglePhoneState();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)) {
                target.showSinglePhoneState(new GetSinglePhoneStatePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
            }
        }
    }

    static void getSingleCameraWithCheck(BasePermissionFragmentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLECAMERA)) {
            target.getSingleCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)) {
                target.showSingleCamera(new GetSingleCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
            }
        }
    }

    /**
     * Same three-way flow for the fine and coarse location pair under code 10.
     */
    static void getSingleLocationWithCheck(BasePermissionFragmentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLELOCATION)) {
            target.getSingleLocation();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)) {
                target.showSingleLocation(new GetSingleLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
            }
        }
    }

    /**
     * Same flow for the write-storage, read-storage and camera group, under code 11 and the
     * activity's getMulti, showRationale, multiDenied and multiNeverAsk methods.
     */
    static void getMultiWithCheck(BasePermissionFragmentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMULTI)) {
            target.getMulti();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTI)) {
                target.showRationale(new GetMultiPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETMULTI, REQUEST_GETMULTI);
            }
        }
    }

    /**
     * Example: code 9 with grantResults {-1} (PERMISSION_DENIED) fails verification. If the system
     * no longer wants a rationale, CameraNeverAsk offers the settings page; if it still does,
     * CameraAudioDenied only logs.
     */
    static void onRequestPermissionsResult(BasePermissionFragmentActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETSINGLEEXSTORAGE:
                // verifyPermissions needs every entry granted, so location results {0, -1} take
                // the failure branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getSingleExStorage();
                } else {
                    // Asking again after the denial separates a plain denial, where a rationale is
                    // still offered, from one where the user chose not to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
                        target.ExStorageNeverAsk();
                    } else {
                        target.ExStorageDenied();
                    }
                }
                break;
            case REQUEST_GETSINGLEPHONESTATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getSinglePhoneState();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)) {
                        target.PhoneStateNeverAsk();
                    } else {
                        target.PhoneStateDenied();
                    }
                }
                break;
            case REQUEST_GETSINGLECAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getSingleCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)) {
                        target.CameraNeverAsk();
                    } else {
                        target.CameraAudioDenied();
                    }
                }
                break;
            case REQUEST_GETSINGLELOCATION:
                // Success here means fine and coarse location were both granted in this result.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getSingleLocation();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)) {
                        target.LocationNeverAsk();
                    } else {
                        target.LocationDenied();
                    }
                }
                break;
            case REQUEST_GETMULTI:
                // Success runs getMulti only when all three group permissions were granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getMulti();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTI)) {
                        target.multiNeverAsk();
                    } else {
                        target.multiDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the activity's rationale dialog. It must outlive the call that made it, because
     * the dialog acts on it only when a button is pressed.
     */
    private static final class GetSingleExStoragePermissionRequest implements PermissionRequest {
        /**
         * Weak so that a dialog still holding this object does not keep a finished activity alive.
         */
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;

        private GetSingleExStoragePermissionRequest(BasePermissionFragmentActivity target) {
            this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            // If the activity was collected, proceed does nothing and no request is made.
            if (target == null) return;
            // Re-issues the request under the same code, so the result goes through the same
            // switch case as a direct request.
            ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling counts as a plain denial, so the settings dialog is not offered.
            target.ExStorageDenied();
        }
    }

    /**
     * Phone-state counterpart, tied to code 8 and PhoneStateDenied.
     */
    private static final class GetSinglePhoneStatePermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;

        private GetSinglePhoneStatePermissionRequest(BasePermissionFragmentActivity target) {
            this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            target.PhoneStateDenied();
        }
    }

    /**
     * Camera counterpart, tied to code 9 and CameraAudioDenied.
     */
    private static final class GetSingleCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;

        private GetSingleCameraPermissionRequest(BasePermissionFragmentActivity target) {
            this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            target.CameraAudioDenied();
        }
    }

    /**
     * Location counterpart; proceed asks for the fine and coarse pair under code 10.
     */
    private static final class GetSingleLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;

        private GetSingleLocationPermissionRequest(BasePermissionFragmentActivity target) {
            this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            target.LocationDenied();
        }
    }

    /**
     * Group counterpart used by showRationale; proceed asks for all three permissions under code
     * 11.
     */
    private static final class GetMultiPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;

        private GetMultiPermissionRequest(BasePermissionFragmentActivity target) {
            this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETMULTI, REQUEST_GETMULTI);
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target == null) return;
            // As with the single-permission requests, cancel goes to the denied callback, which in
            // the activity only logs.
            target.multiDenied();
        }
    }
}
