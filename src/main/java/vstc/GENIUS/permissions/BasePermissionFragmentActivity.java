/*
 * Base activity that lets subclasses ask for runtime permissions by name through reqPermission.
 * The name is first screened by checkPermission or checkPermissionMix, which return -1 (not
 * handled, or a PermissionTool check failed), 0 (already applied) or 1 (must be requested), and
 * only 1 goes on to the matching dispatcher ...WithCheck call. The dispatcher calls back into the
 * annotated methods here. Success methods only log. Rationale methods show a confirm dialog whose
 * buttons proceed with or cancel the pending request. Never-ask methods offer to open this app's
 * system settings page. onRequestPermissionsResult must forward results to the dispatcher, or none
 * of these callbacks fire after the system prompt.
 */
package vstc.GENIUS.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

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

/**
 * The annotated methods below are called by BasePermissionFragmentActivityPermissionsDispatcher in
 * the same package, so their names and signatures must stay in step with it; that is also why the
 * rationale methods can be package-private.
 */
@RuntimePermissions
public class BasePermissionFragmentActivity extends FragmentActivity
{
    private Context mContext;
    /**
     * Name passed to the most recent reqPermission call; each call overwrites it.
     */
    private String permissionApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Returns false when the screening check gives anything but 1, and true once it gives 1.
     * Example: "custom_camera_mix" uppercases to contain "CUSTOM", so checkPermissionMix decides;
     * if it reports 1, getMultiWithCheck asks for the storage-and-camera group.
     */
    public boolean reqPermission(String permision)
    {
        boolean result = false;
        permissionApply = permision;
        // The name must be non-null, since toUpperCase runs before either check's null test. Names
        // containing "custom" in any letter case take the group check; all others are treated as
        // single Android permission names.
        if(permissionApply.toUpperCase().indexOf("CUSTOM")!=-1) {
            if (checkPermissionMix(permissionApply) != 1) return result;
        }
        else{
            if(checkPermission(permissionApply) != 1) return result;
        }
        LogTools.saveLog("permission_debug","base ：req permission="+permision);
        result = true;
        // Matching uses exact equals against the Manifest constants. Asking for
        // ACCESS_FINE_LOCATION makes the dispatcher request fine and coarse location together.
        if (permissionApply.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleExStorageWithCheck(this);
        else if (permissionApply.equals(Manifest.permission.READ_PHONE_STATE)) {
            BasePermissionFragmentActivityPermissionsDispatcher.getSinglePhoneStateWithCheck(this);
        }
        else if (permissionApply.equals(Manifest.permission.CAMERA))
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleCameraWithCheck(this);
        else if (permissionApply.equals(Manifest.permission.ACCESS_FINE_LOCATION))
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleLocationWithCheck(this);
        else if (permissionApply.equals("custom_camera_mix"))
            BasePermissionFragmentActivityPermissionsDispatcher.getMultiWithCheck(this);
        return result;
    }

    /**
    *检查多个权限
    */
    public int checkPermissionMix(String permisionPara){
        // Returns -1 for null or empty input, for a failed PermissionTool check, and for any name
        // other than "custom_camera_mix". For that name it also returns -1 unless
        // PermissionTool.specialPermission lists write storage, read storage or camera. Otherwise
        // it gives 0 when PermissionManager reports all three as applied, and 1 when any one is
        // not.
        int check = -1;
        if (permisionPara == null || permisionPara.isEmpty()) return check;
        if(!PermissionTool.reqCheckPermission()) return check;
        if(!PermissionTool.reqCheckTarget(this)) return check;

        if(permisionPara.equals("custom_camera_mix")) {
            // The loop only decides whether the group is relevant at all; the 0 it sets is
            // replaced by the result below.
            for (String permission : PermissionTool.specialPermission) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.CAMERA)) {
                    check = 0;
                    break;
                }
            }
            if(check == -1) return check;

            // All three must be applied to skip the request. Storage applied but camera not gives
            // 1, so the whole group is asked for again.
            if(PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                    PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.CAMERA)) check = 0;
            else check = 1;
        }
        return check;

    }

    /**
    *检查单个权限
    */
    public int checkPermission(String permisionPara){
        // Same -1/0/1 contract for one name. The result is -1 unless the name equals an entry of
        // PermissionTool.specialPermission exactly (case-sensitive); then it is 0 if applied and 1
        // if not.
        int check = -1;
        if(permisionPara ==null||permisionPara.isEmpty()) return check;
        if(!PermissionTool.reqCheckPermission()) return check;
        if(!PermissionTool.reqCheckTarget(this)) return check;

        for(String permission: PermissionTool.specialPermission){
            if(permission.equals(permisionPara)){
                check = 0;
                break;
            }
        }
        if(check == -1) return check;

        if(PermissionManager.getInstance().isAppliedPermission(this,permisionPara))
            check = 0;
        else
            check = 1;
        return check;
    }


    /**
     * Success callback, run by the dispatcher when the permission is already held or has just been
     * granted; here it only logs.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void getSingleExStorage() {
        LogTools.saveLog("permission_debug","base ：getSingleExStorage");
    }
    /**
     * Called when the system says an explanation should come before asking again. The dialog
     * decides whether the request proceeds or is cancelled.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showSingleExStorage(PermissionRequest request) {
        LogTools.saveLog("permission_debug","base ：showSingleExStorage");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_exstorage);
    }
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ExStorageDenied() {
        LogTools.saveLog("permission_debug","base ：ExStorageDenied");
    }
    /**
     * Called after a denial when the system no longer offers a rationale, so instead of asking
     * again the user is pointed to the settings page.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ExStorageNeverAsk() {
        LogTools.saveLog("permission_debug","base ：ExStorageNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context,R.string.permission_exstorage);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void getSinglePhoneState() {
        LogTools.saveLog("permission_debug","base ：getSinglePhoneState");
    }
    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showSinglePhoneState(PermissionRequest request) {
        LogTools.saveLog("permission_debug","base ：showSinglePhoneState");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_phone);
    }
    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    public void PhoneStateDenied() {
        LogTools.saveLog("permission_debug","base ：PhoneStateDenied");
    }
    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    public void PhoneStateNeverAsk() {
        LogTools.saveLog("permission_debug","base ：PhoneStateNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context,R.string.permission_phone);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void getSingleCamera() {
        LogTools.saveLog("permission_debug","base ：getSingleCamera");
    }
    @OnShowRationale(Manifest.permission.CAMERA)
    void showSingleCamera(PermissionRequest request) {
        LogTools.saveLog("permission_debug","base ：showSingleCamera");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_camera);
    }
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void CameraAudioDenied() {
        LogTools.saveLog("permission_debug","base ：CameraAudioDenied");
    }
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void CameraNeverAsk() {
        LogTools.saveLog("permission_debug","base ：CameraNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context,R.string.permission_camera);
    }

    /**
     * Fine and coarse location form one group: success needs both granted, and one denial sends
     * the whole group down the denied or never-ask path.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getSingleLocation() {
        LogTools.saveLog("permission_debug","base ：getSingleLocation");
    }
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    void showSingleLocation(PermissionRequest request) {
        LogTools.saveLog("permission_debug","base ：showSingleLocation");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_location);
    }
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationDenied() {
        LogTools.saveLog("permission_debug","base ：LocationDenied");
    }
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationNeverAsk() {
        LogTools.saveLog("permission_debug","base ：LocationNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context,R.string.permission_location);
    }

    /**
     * Storage read/write plus camera as one group, reached only through the "custom_camera_mix"
     * name.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void getMulti() {
        LogTools.saveLog("permission_debug","base getMulti");
    }
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showRationale(PermissionRequest request) {
        LogTools.saveLog("permission_debug","base showRationale");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_exstorage_camera);
    }
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void multiDenied() {
        LogTools.saveLog("permission_debug","base multiDenied");
    }
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void multiNeverAsk() {
        LogTools.saveLog("permission_debug","base multiNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context,R.string.permission_exstorage_camera);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results so the dispatcher can pick the success,
        // denied or never-ask callback for the group that was asked.
        BasePermissionFragmentActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Empty here; a subclass may override it.
     */
    public void reqSuccess(){}

    /**
     * Called when the user declines the settings dialog opened from a never-ask callback; empty
     * here, so subclasses choose what happens.
     */
    public void reqFail(){}

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request,@StringRes int context) {
        // The first resource is used as a format pattern, and the text of the second fills it.
        String title = String.format(getString(messageResId),getString(context));

        ExitLoginDialog mExitLoginDialog = new ExitLoginDialog( this);
        // Confirm re-issues the system request through proceed. Any other click calls cancel,
        // which the dispatcher routes to the group's Denied method, not its NeverAsk one.
        mExitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType, int mode) {
                // 2 is the confirm button
                if(clickType == 2)
                    request.proceed();
                else
                    request.cancel();
            }
        });
        mExitLoginDialog.showDialog(12, title);
    }

    private void askRationaleDialog(@StringRes int messageResId,@StringRes int context) {
        // Same title formatting as the rationale dialog, with a dialog whose button text comes
        // from permission_dialog_set.
        String title = String.format(getString(messageResId),getString(context));
        final NetWorkErrDialog mNetWorkErrDialog = new NetWorkErrDialog(this, this.getString(R.string.permission_dialog_set), title);
        mNetWorkErrDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean aBoolean) {
                // Both branches dismiss first; true opens the app settings page, false falls back
                // to reqFail.
                if(aBoolean){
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

    private void settingPermissionActivity(){
        // Opens the system details page for this app's own package, where the user can turn
        // permissions on by hand; it is started for result with code 4578.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        startActivityForResult(intent,4578);
    }
}
