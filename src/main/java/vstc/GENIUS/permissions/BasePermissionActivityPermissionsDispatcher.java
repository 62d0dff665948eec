/*
 * Gates each runtime-permission-guarded action of BasePermissionActivity through a three-way
 * choice: run the action at once when the whole permission group is held, pass a rationale request
 * object to the activity when Android advises explaining first, or else ask the system directly
 * under a fixed request code. The system's answer must reach onRequestPermissionsResult. There the
 * request code picks the group, and the grant results either run the action or choose a never-ask
 * or denied callback. The nested request classes let the activity's rationale UI resume or abandon
 * the flow later. Each pairs a REQUEST_ code with its PERMISSION_ array, shared by the check,
 * result and request paths.
 */
package vstc.GENIUS.permissions;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BasePermissionActivityPermissionsDispatcher {
  /**
   * Request codes 0 to 6 must stay distinct and must match the switch in
   * onRequestPermissionsResult. Each code is used together with the PERMISSION_ array declared
   * just below it.
   */
  private static final int REQUEST_GETSINGLEEXSTORAGE = 0;

  private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_GETSINGLEPHONESTATE = 1;

  private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_GETSINGLECALLPHONE = 2;

  private static final String[] PERMISSION_GETSINGLECALLPHONE = new String[]{"android.permission.CALL_PHONE"};

  private static final int REQUEST_GETSINGLERECORDAUDIO = 3;

  private static final String[] PERMISSION_GETSINGLERECORDAUDIO = new String[]{"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_GETSINGLECAMERA = 4;

  private static final String[] PERMISSION_GETSINGLECAMERA = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_GETSINGLELOCATION = 5;

  /**
   * Two permissions form one group here, so the location action runs only when both fine and
   * coarse location are granted.
   */
  private static final String[] PERMISSION_GETSINGLELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_GETMULTISTORAGE = 6;

  /**
   * This group mixes the two storage permissions with READ_PHONE_STATE. The multi-storage action
   * therefore waits until all three are granted, and a denial of any one of them takes the denied
   * or never-ask path.
   */
  private static final String[] PERMISSION_GETMULTISTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"};

  /**
   * Never instantiated; every member is static and takes the activity as an explicit argument.
   */
  private BasePermissionActivityPermissionsDispatcher() {
  }

  /**
   * Example: if WRITE_EXTERNAL_STORAGE is already granted, getSingleExStorage runs synchronously.
   * If the user denied it earlier, the rationale branch runs instead. On a first request, the
   * system dialog opens and the outcome comes back later through onRequestPermissionsResult with
   * code 0.
   */
  static void getSingleExStorageWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEEXSTORAGE)) {
      target.getSingleExStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
      target.showSingleExStorage(new GetSingleExStoragePermissionRequest(target));
    } else {
      // This call returns before the user answers, so nothing after it may assume the permission
      // is held.
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
    }
  }

  static void getSinglePhoneStateWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEPHONESTATE)) {
      target.getSinglePhoneState();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)) {
      target.showSinglePhoneState(new GetSinglePhoneStatePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
    }
  }

  /**
   * Same three-way pattern as the storage check, keyed to CALL_PHONE and request code 2.
   */
  static void getSingleCallPhoneWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLECALLPHONE)) {
      target.getSingleCallPhone();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECALLPHONE)) {
      target.showSingleCallPhone(new GetSingleCallPhonePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECALLPHONE, REQUEST_GETSINGLECALLPHONE);
    }
  }

  static void getSingleRecordAudioWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLERECORDAUDIO)) {
      target.getSingleRecordAudio();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLERECORDAUDIO)) {
      target.showSingleRecordAudio(new GetSingleRecordAudioPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLERECORDAUDIO, REQUEST_GETSINGLERECORDAUDIO);
    }
  }

  static void getSingleCameraWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLECAMERA)) {
      target.getSingleCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)) {
      target.showSingleCamera(new GetSingleCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
    }
  }

  /**
   * For the two-permission location group, the rationale branch is taken if the system advises it
   * for either permission.
   */
  static void getSingleLocationWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLELOCATION)) {
      target.getSingleLocation();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)) {
      target.showSingleLocation(new GetSingleLocationPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
    }
  }

  static void getMultiStorageWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMULTISTORAGE)) {
      target.getMultiStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTISTORAGE)) {
      // The activity's rationale hook for this group is showMuStorage, so the request object must
      // be handed there rather than to a get-prefixed method.
      target.showMuStorage(new GetMultiStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTISTORAGE, REQUEST_GETMULTISTORAGE);
    }
  }

  /**
   * Only the request code and grant results are read; the permissions to re-check come from this
   * class's own arrays, not from the system's callback. verifyPermissions in PermissionsDispatcher
   * is false for an empty result array, as delivered when a request is interrupted, so that case
   * falls into the denial branch.
   */
  static void onRequestPermissionsResult(BasePermissionActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETSINGLEEXSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleExStorage();
        } else {
          // After a denial, a false rationale answer means the system will not show the prompt
          // again, so the never-ask hook runs. A true answer means a plain denial that may be
          // asked again later.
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
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)){
                target.PhoneStateNeverAsk();
            }else {
                target.PhoneStateDenied();
            }
        }
        break;
      case REQUEST_GETSINGLECALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleCallPhone();
        } else {
            if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECALLPHONE)){
                target.CallPhoneNeverAsk();
            }else {
                target.CallPhoneDenied();
            }

        }
        break;
      case REQUEST_GETSINGLERECORDAUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleRecordAudio();
        } else {
            if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLERECORDAUDIO)){
                target.RecordAudioNeverAsk();
            }else {
                target.RecordAudioDenied();
            }
        }
        break;
      case REQUEST_GETSINGLECAMERA:
        // On camera denial the callback invoked is CameraAudioDenied, the same one used by the
        // camera request's cancel path.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleCamera();
        } else {
            if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)){
                target.CameraNeverAsk();
            }else {
                target.CameraAudioDenied();
            }
        }
        break;
      case REQUEST_GETSINGLELOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleLocation();
        } else {
            if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)){
                target.LocationNeverAsk();
            }else {
                target.LocationDenied();
            }
        }
        break;
      // A partial grant counts as failure here: the multi-storage action runs only if every result
      // entry is granted.
      case REQUEST_GETMULTISTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getMultiStorage();
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTISTORAGE)) {
                target.muStorageNeverAsk();
            }else {
                target.muStorageDenied();
            }

        }
        break;
      // Codes outside 0 to 6 are ignored, so the activity can route results of its own requests
      // through here without side effects.
      default:
        break;
    }
  }

  /**
   * Given to the activity's rationale UI. proceed re-issues the system request under the same
   * code, so the answer lands in the matching case above. cancel reports a plain denial and never
   * the never-ask hook.
   */
  private static final class GetSingleExStoragePermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale dialog from holding the activity in memory after
     * it is destroyed.
     */
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleExStoragePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      // If the activity has been collected, the call does nothing. No request is made and no
      // callback fires.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale leads to the same hook as a denial from the system dialog, so the
      // activity handles both alike.
      target.ExStorageDenied();
    }
  }

  /**
   * Same weak-reference proceed/cancel pattern as the storage request, for READ_PHONE_STATE under
   * code 2's neighbour, code 1.
   */
  private static final class GetSinglePhoneStatePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSinglePhoneStatePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
        target.PhoneStateDenied();
    }
  }

  /**
   * proceed re-requests CALL_PHONE with code 2; cancel calls CallPhoneDenied if the activity is
   * still reachable.
   */
  private static final class GetSingleCallPhonePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleCallPhonePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECALLPHONE, REQUEST_GETSINGLECALLPHONE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
        target.CallPhoneDenied();
    }
  }

  /**
   * Mirrors the other request classes for RECORD_AUDIO; the activity must still be alive for
   * either method to act.
   */
  private static final class GetSingleRecordAudioPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleRecordAudioPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLERECORDAUDIO, REQUEST_GETSINGLERECORDAUDIO);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
        target.RecordAudioDenied();
    }
  }

  /**
   * Camera variant; its cancel shares the CameraAudioDenied hook with the result path.
   */
  private static final class GetSingleCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleCameraPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.CameraAudioDenied();
    }
  }

  /**
   * proceed asks for both location permissions together under code 5, so the result path judges
   * them as one group.
   */
  private static final class GetSingleLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleLocationPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.LocationDenied();
    }
  }

  /**
   * Used by getMultiStorageWithCheck through showMuStorage. proceed requests all three permissions
   * of the multi group at once.
   */
  private static final class GetMultiStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetMultiStoragePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTISTORAGE, REQUEST_GETMULTISTORAGE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling ends in muStorageDenied, matching the denial branch for code 6 in
      // onRequestPermissionsResult.
      target.muStorageDenied();
    }
  }
}
