/*
 * Collects device and app facts for the rest of the app: screen size, the Android ID, version code
 * and name, and a JSON snapshot of display, build, memory, storage, cache size and permission
 * state. getDeviceToRegister combines these helpers with the stored push token, user and catalog
 * settings into one registration object, with the snapshot nested under system_info. Most getters
 * catch their own failures and return a default such as 0, "unknown" or an empty string instead of
 * throwing.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Returns 0 when the window service or display cannot be read, so callers must allow for a
     * zero width.
     */
    public static int getPhoneWidth(Context context) {
        int width = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();
        } catch (Exception ex) {
        }

        return width;
    }

    /**
     * Works like getPhoneWidth but for height, also returning 0 on failure.
     */
    public static int getPhoneHeight(Context context) {
        int height = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            height = display.getHeight();
        } catch (Exception ex) {
        }

        return height;
    }


    /**
     * Reads Settings.Secure.ANDROID_ID; the "unknown" placeholder survives only when the lookup
     * throws.
     */
    public static String getDeviceUID(Context context) {
        String deviceUID = "unknown";
        try {
            deviceUID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return deviceUID;
    }

    /**
     * Treats the input as a dip value and scales it by the display density with rounding; e.g. 10
     * at density 2.0 gives 20.
     */
    public static int getPixelToDp(Context context, int px) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()));
    }

    /**
     * Applies the same density scaling as getPixelToDp, but as an instance method.
     */
    public int getDpToPixel(Context context, int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Falls back to 0 if the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Falls back to an empty string under the same condition.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Every key is accumulated once on a fresh object, so each behaves as a plain put rather than
     * building an array.
     */
    public static JSONObject getSystemInfo(Context context) throws JSONException {
        JSONObject jSystemInfo = new JSONObject();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        jSystemInfo.accumulate("os", "android");
        jSystemInfo.accumulate("width", displayMetrics.widthPixels);
        jSystemInfo.accumulate("height", displayMetrics.heightPixels);
        jSystemInfo.accumulate("density", displayMetrics.density);
        jSystemInfo.accumulate("density_dpi", displayMetrics.densityDpi);
        jSystemInfo.accumulate("manufacturer", android.os.Build.MANUFACTURER);
        jSystemInfo.accumulate("device", android.os.Build.DEVICE);
        jSystemInfo.accumulate("display", android.os.Build.DISPLAY);
        jSystemInfo.accumulate("model", android.os.Build.MODEL);

        jSystemInfo.accumulate("os_version", android.os.Build.VERSION.RELEASE);
        jSystemInfo.accumulate("os_api_level", android.os.Build.VERSION.SDK_INT);

        // RAM and storage figures come from MemoryInfoUtil; the cache entry is the size of the
        // ImageUtils directory, summed from a starting total of 0 and then formatted.
        jSystemInfo.accumulate("total_ram_mb", MemoryInfoUtil.getTotalRAM(context));
        jSystemInfo.accumulate("available_ram_mb", MemoryInfoUtil.getAvailableRAM(context));
        jSystemInfo.accumulate("total_storage_mb", MemoryInfoUtil.getTotalInternalMemorySize());
        jSystemInfo.accumulate("available_storage_mb", MemoryInfoUtil.getAvailableInternalMemorySize());

        jSystemInfo.accumulate("cached_memory_mb", MemoryInfoUtil.formatSize(
                ImageUtils.getFileSize(ImageUtils.getDir(context, ""), 0L)));

        JSONObject jPermissions = new JSONObject();
        // One boolean for each entry in AppConstants.APP_PERMISSIONS records whether that
        // permission is currently granted.
        for (String permission : AppConstants.APP_PERMISSIONS) {
            jPermissions.accumulate(permission, PermissionUtils.isPermissionGranted(context, permission));
        }
        jSystemInfo.accumulate("permissions", jPermissions);
        return jSystemInfo;
    }

    public static JSONObject getDeviceToRegister(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject jDevice = new JSONObject();
        jDevice.accumulate("package", context.getPackageName());
        jDevice.accumulate("device_udid", getDeviceUID(context));
        // The integer version code is converted to a string for the payload.
        jDevice.accumulate("version_code", String.valueOf(getVersionCode(context)));
        jDevice.accumulate("version_name", getVersionName(context));
        jDevice.accumulate("push_token", SettingHelper.getFCMToken(context));
        jDevice.accumulate("user_id", SettingHelper.getUserId(context));
        // catalog_id is included only when AppUtils reports an enterprise app.
        if (AppUtils.isEnterpriseApp(context)) {
            jDevice.accumulate("catalog_id", SettingHelper.getEnterpriseCatalogId(context));
        }
        // The full system snapshot is added last, nested under system_info.
        jDevice.accumulate("system_info", getSystemInfo(context));
        return jDevice;
    }
}
