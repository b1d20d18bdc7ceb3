/*
 * Wraps Android runtime-permission checks and requests in static helpers, for single permissions
 * and for arrays. The check helpers read the grant state through ContextCompat. Where access is
 * missing, they use the rationale flag to tell a plain denial from one the system will no longer
 * prompt for, and report the outcome through PermissionCheckCallBack. The request helpers only
 * start the system dialog; its answer reaches the Activity's result callback, where
 * onRequestPermissionResult or onRequestMorePermissionsResult turn it into the same callbacks.
 * toAppSetting opens the app's system settings page, the remaining route once prompting is
 * blocked.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SvPermissionUtils {

    private static final String TAG = SvPermissionUtils.class.getSimpleName();

    /**
     * Each checking method calls exactly one of these three per call: granted, denied with a
     * rationale still allowed, or denied with no rationale to show.
     */
    public interface PermissionCheckCallBack {

        void onHasPermission();


        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission);
    }

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }


    public static boolean checkPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returns the permissions not yet granted, in input order; an empty array gives an empty list,
     * and a duplicate entry is kept as often as it appears.
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions){
        List<String> deniedPermissions = new ArrayList<>();
        for(String p : permissions){
            if(!checkPermission(context, p)){
                deniedPermissions.add(p);
            }
        }
        return deniedPermissions;
    }


    /**
     * The context must be an Activity, since it is cast before the request; the answer arrives
     * later in that Activity's permission-result callback, tagged with this requestCode.
     */
    public static void requestPermission(Context context, String permission, int requestCode){
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }


    /**
     * The raw list is copied into a String array, so every element must be a String or toArray
     * throws ArrayStoreException.
     */
    public static void requestMorePermissions(Context context, List permissions, int requestCode){
        requestMorePermissions(context, (String[])permissions.toArray(new String[permissions.size()]), requestCode);
    }


    public static void requestMorePermissions(Context context, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }


    /**
     * True only after an earlier denial that did not block further prompts; it is false both
     * before the first request and once prompts are blocked, so false alone does not show the user
     * refused.
     */
    public static boolean judgePermission(Context context, String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }


    public static void checkAndRequestPermission(Context context, String permission, int requestCode){
        if(!checkPermission(context, permission)){
            requestPermission(context, permission, requestCode);
        }
    }


    /**
     * Only the missing permissions are requested; for example, asking for camera and audio with
     * camera already granted requests audio alone.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode){
        List<String> unGrantedPermissions = checkMorePermissions(context, permissions);
        requestMorePermissions(context, unGrantedPermissions, requestCode);
    }


    /**
     * Because the rationale flag is also false before any request, a permission that was never
     * asked for also reaches onUserHasAlreadyTurnedDownAndDonNotAsk.
     */
    public static void checkPermission(Context context, String permission, PermissionCheckCallBack callBack){
        if(checkPermission(context, permission)){
            callBack.onHasPermission();
        }else{
            if(judgePermission(context, permission)){
                callBack.onUserHasAlreadyTurnedDown(permission);
            }else{
                callBack.onUserHasAlreadyTurnedDownAndDonNotAsk(permission);
            }
        }
    }


    /**
     * Treats the array as one unit: onHasPermission fires only when none is missing, otherwise
     * exactly one failure callback fires for the whole set.
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack){
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        if(deniedPermissions.size() == 0){
            callBack.onHasPermission();
        }else{
            // "do not ask" only when no denied permission may show a rationale
            boolean doNotAsk = true;
            for(int i = 0; i < deniedPermissions.size(); i++){
                if(judgePermission(context, deniedPermissions.get(i))){
                    doNotAsk = false;
                    break;
                }
            }
            // Only the missing permissions go to the callback; with camera and audio passed and
            // camera granted, the array holds audio alone.
            String[] deniedPermissionArray = (String[])deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if(doNotAsk){
                callBack.onUserHasAlreadyTurnedDownAndDonNotAsk(deniedPermissionArray);
            }else{
                callBack.onUserHasAlreadyTurnedDown(deniedPermissionArray);
            }
        }
    }


    /**
     * The callback runs synchronously only when the permission is already held; otherwise nothing
     * is called here and the outcome must be handled in the Activity's result callback.
     */
    public static void checkAndRequestPermission(Context context, String permission, int requestCode, PermissionRequestSuccessCallBack callBack){
        if(checkPermission(context, permission)){
            callBack.onHasPermission();
        }else{
            requestPermission(context, permission, requestCode);
        }
    }


    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode, PermissionRequestSuccessCallBack callBack){
        List<String> unGrantedPermissions = checkMorePermissions(context, permissions);
        if(unGrantedPermissions.size() == 0){
            callBack.onHasPermission();
        }else{
            requestMorePermissions(context, unGrantedPermissions, requestCode);
        }
    }


    /**
     * Reads only the first result, so it fits single-permission requests; an empty grantResults
     * array counts as failure.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults){
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The permission must be the one this result belongs to, because the rationale check after a
     * denial is made for it alone.
     */
    public static void onRequestPermissionResult(Context context, String permission, int[] grantResults, PermissionCheckCallBack callBack){
        if(isPermissionRequestSuccess(grantResults)){
            callBack.onHasPermission();
        }else{
            if(judgePermission(context, permission)){
                callBack.onUserHasAlreadyTurnedDown(permission);
            }else{
                callBack.onUserHasAlreadyTurnedDownAndDonNotAsk(permission);
            }
        }
    }


    /**
     * Ignores grantResults and re-reads the current grant state. Unlike checkMorePermissions, one
     * denied permission without a rationale is enough to pick the do-not-ask callback, and both
     * failure callbacks receive the full requested array, granted entries included.
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack){
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        if(deniedPermissions.size() == 0){
            callBack.onHasPermission();
        }else{
            boolean doNotAsk = false;
            for(int i = 0; i < deniedPermissions.size(); i++){
                if(!judgePermission(context, deniedPermissions.get(i))){
                    doNotAsk = true;
                    break;
                }
            }
            if(doNotAsk){
                callBack.onUserHasAlreadyTurnedDownAndDonNotAsk(permissions);
            }else{
                callBack.onUserHasAlreadyTurnedDown(permissions);
            }
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context, and the package
     * URI built from this app's name selects its details page.
     */
    public static void toAppSetting(Context context){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

}
