/*
 * Activity base class that asks for Android runtime permissions through the PermissionsDispatcher
 * library. reqPermission first asks checkPermission or checkPermissionMix whether a request is
 * needed, which is a result of 1. It then calls the generated
 * BasePermissionActivityPermissionsDispatcher method for that permission. The dispatcher calls
 * back the annotated methods: @NeedsPermission on grant, @OnShowRationale to explain before
 * asking, @OnPermissionDenied on refusal and @OnNeverAskAgain when the system will no longer ask,
 * which offers a jump to the app's settings page. System results reach the dispatcher only through
 * onRequestPermissionsResult, and subclasses react by overriding reqSuccess and reqFail.
 */
package vstc.GENIUS.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import vstc.GENIUS.able.ExitLoginCallBack;
import vstc.GENIUS.client.R;
import vstc.GENIUS.dialog.NetWorkErrDialog;
import vstc.GENIUS.permissions.console.PermissionManager;
import vstc.GENIUS.permissions.utils.PermissionTool;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.common.ExitLoginDialog;

@RuntimePermissions
public class BasePermissionActivity extends Activity {

    /**
     * Holds the string passed to the latest reqPermission call; it is read only during that call.
     */
    private String permissionApply;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }


    /**
     * 根据权限类型申请权限，自动判断权限是否已申请
     *
     * @param permision 权限类型，可多权限
     */
    public boolean reqPermission(String permision) {
        // Returns false when the chosen check gives anything other than 1, meaning no check
        // applies (-1) or the permission is already held (0); only a result of 1 goes on to
        // dispatch a request. The argument must not be null, since toUpperCase runs before any
        // null test.
        boolean result = false;
        this.permissionApply = permision;

        // 检查结果不为1时无需申请
        if (permissionApply.toUpperCase().indexOf("CUSTOM") != -1) {
            if (1 != checkPermissionMix(permissionApply)) {
                return result;
            }
        } else {
            if (1 != checkPermission(permissionApply)) {
                return result;
            }
        }

        LogTools.saveLog("permission_debug", "base ：req permission=" + permision);

        result = true;
        // Each generated WithCheck call runs the matching @NeedsPermission method at once if the
        // permissions are already granted; otherwise it shows the rationale or asks the system.
        // Only the exact string "custom_exstorage_mix" reaches the combined request.
        if (permissionApply.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BasePermissionActivityPermissionsDispatcher.getSingleExStorageWithCheck(BasePermissionActivity.this);
        } else if (permissionApply.equals(Manifest.permission.READ_PHONE_STATE)) {
            BasePermissionActivityPermissionsDispatcher.getSinglePhoneStateWithCheck(this);
        } else if (permissionApply.equals(Manifest.permission.RECORD_AUDIO)) {
            BasePermissionActivityPermissionsDispatcher.getSingleRecordAudioWithCheck(this);
        } else if (permissionApply.equals(Manifest.permission.CAMERA)) {
            BasePermissionActivityPermissionsDispatcher.getSingleCameraWithCheck(this);
        } else if (permissionApply.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            BasePermissionActivityPermissionsDispatcher.getSingleLocationWithCheck(this);
        } else if (permissionApply.equals(Manifest.permission.CALL_PHONE)) {
            BasePermissionActivityPermissionsDispatcher.getSingleCallPhoneWithCheck((this));
        } else if (permissionApply.equals("custom_exstorage_mix")) {
            BasePermissionActivityPermissionsDispatcher.getMultiStorageWithCheck(this);
        }
        return result;
    }

    /**
     * 检查组合权限是否需要申请
     *
     * @param permisionPara
     * @return -1表示无需检查或不属于特殊权限，0表示已拥有权限，1表示需要申请
     */

    public int checkPermissionMix(String permisionPara) {
        // Starts at -1; each early return below keeps it, so -1 covers empty input, either
        // PermissionTool gate failing, and any string other than "custom_exstorage_mix".
        int check = -1;
        if (null == permisionPara || permisionPara.isEmpty()) {
            return check;
        }

        if (!PermissionTool.reqCheckPermission()) {
            return check;
        }

        if (!PermissionTool.reqCheckTarget(this)) {
            return check;
        }

        // ③非特殊权限，不管
        if (permisionPara.equals("custom_exstorage_mix")) {
            // The combined group counts as special if any one of its three permissions is listed
            // in PermissionTool.specialPermission; the loop stops at the first match.
            for (String permission : PermissionTool.specialPermission) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    check = 0;
                    break;
                }
            }
        } else {
            return check;
        }
        // Still -1 only when specialPermission lists none of the three, so nothing is requested.
        if (check == -1) {
            return check;
        }

        // ④属于特殊权限
        if (PermissionManager.getInstance().isAppliedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionManager.getInstance().isAppliedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionManager.getInstance().isAppliedPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            // All three must be reported as applied for 0; one missing one gives 1, and
            // reqPermission then requests the whole group together.
            check = 0;
        } else {
            check = 1;
        }
        return check;
    }


    /**
     * 检查单个权限是否需要申请
     *
     * @param permisionPara
     * @return -1表示无需检查或不属于特殊权限，0表示已拥有权限，1表示需要申请
     */

    public int checkPermission(String permisionPara) {
        // Same gates as checkPermissionMix. Example: CAMERA listed in specialPermission but not
        // yet applied gives 1; a permission absent from that list gives -1 and is never requested.
        int check = -1;
        if (null == permisionPara || permisionPara.isEmpty()) {
            return check;
        }

        if (!PermissionTool.reqCheckPermission()) {
            return check;
        }

        if (!PermissionTool.reqCheckTarget(this)) {
            return check;
        }

        // ③非特殊权限，不管
        for (String permission : PermissionTool.specialPermission) {
            // Only an exact string match counts; the loop stops at the first hit.
            if (permission.equals(permisionPara)) {
                check = 0;
                break;
            }
        }
        if (check == -1) {
            return check;
        }

        // ④属于特殊权限
        if (PermissionManager.getInstance().isAppliedPermission(this, permisionPara)) {
            check = 0;
        } else {
            check = 1;
        }
        return check;
    }

    /**
     * The dispatcher calls this after a grant or directly when the permission is already held; it
     * passes the success on to the subclass hook.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getSingleExStorage() {
        LogTools.saveLog("permission_debug", "base getSingleExStorage");
        reqSuccess();
    }

    /**
     * Called when the system says an explanation is due before asking again; the dialog decides
     * whether the request proceeds or is cancelled.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showSingleExStorage(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSingleExStorage");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_exstorage);
    }

    /**
     * Storage denial only logs; reqFail is not called here.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void ExStorageDenied() {
        LogTools.saveLog("permission_debug", "base ExStorageDenied");
    }

    /**
     * The system will not show its prompt again, so the dialog offers the settings page; declining
     * there calls reqFail.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void ExStorageNeverAsk() {
        LogTools.saveLog("permission_debug", "base ExStorageNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_exstorage);
    }

    /**
     * A phone-state grant only logs and does not call reqSuccess.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE})
    public void getSinglePhoneState() {
        LogTools.saveLog("permission_debug", "base getSinglePhoneState");
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE})
    void showSinglePhoneState(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSinglePhoneState");
        // Phone-state and call-phone rationales share the permission_phone text.
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_phone);
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE})
    public void PhoneStateDenied() {
        LogTools.saveLog("permission_debug", "base PhoneStateDenied");
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE})
    public void PhoneStateNeverAsk() {
        LogTools.saveLog("permission_debug", "base PhoneStateNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_phone);
    }

    /**
     * A call-phone grant only logs and does not call reqSuccess.
     */
    @NeedsPermission({Manifest.permission.CALL_PHONE})
    public void getSingleCallPhone() {
        LogTools.saveLog("permission_debug", "base getSingleCallPhone");
    }

    @OnShowRationale({Manifest.permission.CALL_PHONE})
    void showSingleCallPhone(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSingleCallPhone");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_phone);
    }

    @OnPermissionDenied({Manifest.permission.CALL_PHONE})
    public void CallPhoneDenied() {
        LogTools.saveLog("permission_debug", "base CallPhoneDenied");
    }

    @OnNeverAskAgain({Manifest.permission.CALL_PHONE})
    public void CallPhoneNeverAsk() {
        LogTools.saveLog("permission_debug", "base CallPhoneNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_phone);
    }

    /**
     * A record-audio grant only logs and does not call reqSuccess.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void getSingleRecordAudio() {
        LogTools.saveLog("permission_debug", "base getSingleRecordAudio");
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void showSingleRecordAudio(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSingleRecordAudio");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_record);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    public void RecordAudioDenied() {
        LogTools.saveLog("permission_debug", "base RecordAudioDenied");
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    public void RecordAudioNeverAsk() {
        LogTools.saveLog("permission_debug", "base RecordAudioNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_record);
    }

    /**
     * Camera grant notifies the subclass through reqSuccess.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void getSingleCamera() {
        LogTools.saveLog("permission_debug", "base getSingleCamera");
        reqSuccess();
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    void showSingleCamera(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSingleCamera");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_camera);
    }

    /**
     * Camera denial calls reqFail, as the combined storage denial does; most other
     * single-permission denials here only log.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void CameraAudioDenied() {
        LogTools.saveLog("permission_debug", "base CameraAudioDenied");
        reqFail();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void CameraNeverAsk() {
        LogTools.saveLog("permission_debug", "base CameraNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_camera);
    }


    /**
     * Fine and coarse location are requested together and both must be granted; reqPermission
     * reaches this only for ACCESS_FINE_LOCATION.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getSingleLocation() {
        LogTools.saveLog("permission_debug", "base getSingleLocation");
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showSingleLocation(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showSingleLocation");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_location);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationDenied() {
        LogTools.saveLog("permission_debug", "base LocationDenied");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationNeverAsk() {
        LogTools.saveLog("permission_debug", "base LocationNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_location);
    }

    //组合权限：写存储+读存储+读手机状态
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE})
    public void getMultiStorage() {
        LogTools.saveLog("permission_debug", "base getMultiStorage");
        // Runs only when all three storage and phone permissions are granted, since a
        // @NeedsPermission method with several permissions needs every one of them.
        reqSuccess();
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE})
    void showMuStorage(PermissionRequest request) {
        LogTools.saveLog("permission_debug", "base showMuStorage");
        // Uses the combined permission_exstorage_phone text, not one string per permission.
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_exstorage_phone);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE})
    public void muStorageDenied() {
        LogTools.saveLog("permission_debug", "base muStorageDenied");
        // Refusing any of the three lands here and reports failure to the subclass.
        reqFail();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE})
    public void muStorageNeverAsk() {
        LogTools.saveLog("permission_debug", "base muStorageNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_exstorage_phone);
    }


    /**
     * 授权结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated dispatcher needs this forwarding; without it no grant, denial or never-ask
        // callback fires after the system prompt. Only the request code and grant results are
        // passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Empty hook for subclasses, called from the storage, camera and combined storage grant
     * callbacks.
     */
    public void reqSuccess() {

    }

    /**
     * Empty hook for subclasses, called on camera or combined storage denial and when the user
     * declines the settings dialog.
     */
    public void reqFail() {

    }


    /**
     * 用途：向用户说明申请权限的原因，确认后继续申请，否则取消申请
     *
     * @param messageResId 显示的标题前缀
     * @param request
     * @param context      前缀
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request, @StringRes int context) {
        // The messageResId string serves as the format and the context string fills its
        // placeholder, so each permission gets its own title from one shared template.
        String title = String.format(getString(messageResId), getString(context));
        ExitLoginDialog mExitLoginDialog = new ExitLoginDialog(this);
        mExitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType, int mode) {
                // A clickType of 2 continues the system request; any other value cancels it, and
                // PermissionsDispatcher then calls the matching @OnPermissionDenied method.
                if (clickType == 2) {
                    request.proceed();
                } else {
                    request.cancel();
                }
            }
        });

        mExitLoginDialog.showDialog(12, title);
    }

    /**
     * 用途：点了不再提醒之后，不能再申请权限，跳转到设置页面手动开启
     */
    private void askRationaleDialog(@StringRes int messageResId, @StringRes int context) {
        String title = String.format(getString(messageResId), getString(context));
        // The button text is permission_dialog_set and the message is the formatted title.
        final NetWorkErrDialog mNetWorkErrDialog = new NetWorkErrDialog(this, getString(R.string.permission_dialog_set), title);

        mNetWorkErrDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean aBoolean) {
                // Both branches dismiss the dialog first; true opens the settings page and false
                // reports failure through reqFail.
                if (aBoolean) {
                    mNetWorkErrDialog.dismiss();
                    settingPermissionActivity();
                } else {
                    mNetWorkErrDialog.dismiss();
                    reqFail();
                }
            }
        });

        mNetWorkErrDialog.show();
    }

    /**
     * Request code passed to startActivityForResult when the settings page is opened.
     */
    private static final int RC_INSTALL_UNKNOWN_SOURCE = 4578;

    /**
     * 用途：跳转到系统设置界面，点了不再提醒之后，后续无法通过弹窗申请权限，通过跳转到设置界面手动授权
     */
    private void settingPermissionActivity() {
        // Opens this app's details page in system settings, built from a "package" URI with the
        // current package name, where the user can grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, RC_INSTALL_UNKNOWN_SOURCE);
    }

}
