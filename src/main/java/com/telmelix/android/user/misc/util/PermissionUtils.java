/*
 * Decides which runtime permissions the app asks for and drives an explain-then-request flow.
 * requestPermission wraps one permission and looks up its dialog text with getPermissionText.
 * requestPermissions checks grant state and stored flags, then either shows PermissionDialog
 * through showAppPermissionDialog or calls the dismiss callback directly. The dialog's continue
 * button either starts the system request or opens app settings, and its later button records the
 * answer. Two boolean flags per permission are kept through SPHelper: one keyed by the permission
 * name, cleared once the user answers the dialog, and one keyed with "_never_ask", cleared once
 * the system request has been made.
 */
package com.telmelix.android.user.misc.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.PermissionDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionUtils implements AppConstants {

    public interface PermissionDismissCallback {
        void onDismiss();
    }

    /**
     * Mandatory permissions come first, then optional ones; duplicates are not removed.
     */
    public static ArrayList<String> getAllPermissions(Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> mPermissions = getMandatoryPermissions();
        if (mPermissions != null && !mPermissions.isEmpty()) {
            permissions.addAll(mPermissions);
        }

        ArrayList<String> oPermissions = getOptionalPermissions(context);
        if (oPermissions != null && !oPermissions.isEmpty()) {
            permissions.addAll(oPermissions);
        }

        return permissions;
    }

    public static ArrayList<String> getMandatoryPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    /**
     * Exact string match; a null or empty list, or an empty permission, gives false.
     */
    public static boolean isPermissionExist(ArrayList<String> permissions, String permission) {
        boolean result = false;
        if (permissions != null && !permissions.isEmpty() && !TextUtils.isEmpty(permission)) {
            for (String data : permissions) {
                if (data.equals(permission)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * READ_CONTACTS is left out when AppUtils reports an enterprise app; fine location is added in
     * both cases.
     */
    public static ArrayList<String> getOptionalPermissions(Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        if (!AppUtils.isEnterpriseApp(context)) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissions;
    }

    /**
     * Unknown permissions fall back to msg_permission_not_found. The permission must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    @StringRes
    public static int getPermissionText(String permission, boolean isTitle) {
        int msg = R.string.msg_permission_not_found;
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION: {
                msg = isTitle ? R.string.msg_permission_location_title : R.string.msg_permission_location;
                break;
            }
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                msg = isTitle ? R.string.msg_permission_storage_title : R.string.msg_permission_storage;
                break;
            }
            case Manifest.permission.READ_CONTACTS: {
                msg = isTitle ? R.string.txt_perm_contacts_title : R.string.txt_perm_contacts_message;
                break;
            }
        }
        return msg;
    }

    public static void requestPermission(final Activity activity, final DialogContextWrapper dialogContextWrapper, final String permission, final int reqCode, final PermissionDismissCallback callback, int themeBgColor, int themeTextColor) {
        requestPermission(activity, dialogContextWrapper, permission, reqCode, false, callback, themeBgColor, themeTextColor);
    }

    /**
     * forceReq shows the dialog even after the user has already answered it once.
     */
    public static void requestPermission(final Activity activity, final DialogContextWrapper dialogContextWrapper, final String permission, final int reqCode, final boolean forceReq, final PermissionDismissCallback callback, int themeBgColor, int themeTextColor) {
        requestPermissions(activity, dialogContextWrapper, new String[]{permission}, getPermissionText(permission, true), getPermissionText(permission, false), reqCode, forceReq, callback, themeBgColor, themeTextColor);
    }

    public static void requestPermissions(final Activity activity, final DialogContextWrapper dialogContextWrapper, final String[] permissions, final @StringRes int title, final @StringRes int message, final int reqCode, final boolean forceReq, final PermissionDismissCallback callback, int themeBgColor, int themeTextColor) {
        // A null or empty array does nothing, and the callback is not called either;
        // showAppPermissionDialog does call it in that case.
        if (permissions != null && permissions.length >= 1) {
            boolean isFirstTime = false;
            // isFirstTime becomes true if any permission's flag is still set, that is, that
            // permission's dialog has not been answered yet.
            for (String permission : permissions) {
                if (SPHelper.getBoolean(activity, permission, true)) {
                    isFirstTime = true;
                    break;
                }
            }

            // Example: if all permissions are granted, the callback runs. If one is missing but
            // all flags are cleared and forceReq is false, the callback also runs and no dialog is
            // shown.
            if (!isPermissionGranted(activity, permissions) && (isFirstTime || forceReq)) {
                showAppPermissionDialog(activity, dialogContextWrapper, permissions, title, message, reqCode, callback, themeBgColor, themeTextColor);
            } else {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        }
    }

    public static void showAppPermissionDialog(final Activity activity, final DialogContextWrapper dialogContextWrapper, final String[] permissions, final @StringRes int title, final @StringRes int message,
                                                final int reqCode, final PermissionDismissCallback callback, int themeBgColor, int themeTextColor) {

        if (permissions != null && permissions.length >= 1) {
            // A permission already requested once (its "_never_ask" flag is cleared) whose
            // rationale check now returns false is treated as one the system will not prompt for
            // again, so the dialog offers settings instead. The loop stops at the first such
            // permission.
            boolean isGotoSetting = false;
            for (String permission : permissions) {
                boolean isFirstTime = SPHelper.getBoolean(activity, permission + "_never_ask", true);
                isGotoSetting = !isFirstTime && !isShowReqPermission(activity, permission);
                if (isGotoSetting) break;
            }
            final boolean isGotoSetting_ = isGotoSetting;

            // With a null wrapper, no dialog is shown and the callback is never called.
            if (dialogContextWrapper != null) {
                PermissionDialog.show(dialogContextWrapper, title, message, isGotoSetting_ ? R.string.txt_settings : R.string.txt_continue, R.string.txt_later, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGotoSetting_) {
                            IntentUtils.openAppSettings(activity, reqCode);
                        } else {
                            // Both flags are cleared before the system request, so later calls
                            // know the request was made and the dialog was answered; the result
                            // comes back tagged with reqCode.
                            for (String permission : permissions) {
                                SPHelper.putBoolean(activity, permission + "_never_ask", false);
                                SPHelper.putBoolean(activity, permission, false);
                            }
                            ActivityCompat.requestPermissions(activity, permissions, reqCode);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing later clears only the answered flag, so requestPermissions will
                        // not show the dialog again unless forceReq is set.
                        for (String permission : permissions) {
                            SPHelper.putBoolean(activity, permission, false);
                        }
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                }, themeBgColor, themeTextColor);
            }
        } else {
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    public static boolean isShowReqPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Looks only at the first matching entry of the parallel arrays; an absent or denied
     * permission gives false. grantResults must be at least as long as grantPermissions.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        boolean result = false;

        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null or empty array gives false, not true.
     */
    public static boolean isPermissionGranted(Context context, String[] permissions) {
        boolean result = true;
        if (permissions != null && permissions.length >= 1) {
            for (String permission : permissions) {
                if (!isPermissionGranted(context, permission)) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Empty results, which Android delivers when a request is cancelled, count as not granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean result = false;
        if (grantResults.length >= 1) {
            result = true;
            for (int permissionsGranted : grantResults) {
                if (permissionsGranted != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True if any permission in APP_PERMISSIONS would show a rationale; the loop does not stop
     * early, but the result is the same.
     */
    public static boolean requestPermissions(Activity activity) {
        boolean requestPermission = false;
        for (String permission : APP_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                requestPermission = true;
            }
        }
        return requestPermission;
    }
}
