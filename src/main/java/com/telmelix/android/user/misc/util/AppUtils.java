/*
 * Reads package metadata, decides whether this build is a per-catalog enterprise app, and checks a
 * build expiry date taken from resources. isEnterpriseApp caches its decision in SettingHelper.
 * While no source is stored, it derives a catalog id from the last segment of the package name. A
 * positive id is saved together with the enterprise source, and later calls only compare the
 * stored source. getSourceType maps the stored source to a platform label. The expiry check parses
 * a yyyy-MM-dd resource string.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    public static String getAppVersion(Context context) {
        // Stays empty when the package lookup throws, so callers get "" instead of an exception.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static long getAppVersionCode(Context context) {
        // Falls back to 0 if the package lookup fails.
        long versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        String package_name = "";
        try {
            package_name = context.getPackageName();
        } catch (Exception e) {
        }
        return package_name;
    }

    public static boolean isEnterpriseApp(Context context) {
        boolean isEnterpriseApp;
        String source = SettingHelper.getSource(context);
        // The package name is examined only while no source has been stored.
        if (TextUtils.isEmpty(source)) {
            int catalogID = getEnterpriseAppCatalogID(context);
            // An id of 0 means this is not an enterprise app. In that case nothing is stored, so
            // the package name is examined again on every later call.
            isEnterpriseApp = catalogID > 0;
            if (isEnterpriseApp) {
                SettingHelper.setEnterpriseCatalogId(context, catalogID);
                SettingHelper.setSource(context, AppConstants.SourceType.ENTERPRISE_APP.name);
            }
        } else {
            // Once a source is stored it decides the answer on its own, and the package name is
            // not read again.
            isEnterpriseApp = AppConstants.SourceType.ENTERPRISE_APP.name.equals(source);
        }
        return isEnterpriseApp;
    }

    private static int getEnterpriseAppCatalogID(Context context) {
        String packageName = getPackageName(context);
        return getEnterpriseAppCatalogID(packageName);
    }

    private static int getEnterpriseAppCatalogID(String packageName) {
        int catalog_id = 0;
        String lastPackagePart = getLastPackagePartString(packageName);
        // Example: package a.b.c123 gives c123, which starts with c in either case and is longer
        // than one character, so 123 is parsed. A segment like c12x fails to parse and leaves 0.
        if (lastPackagePart.length() > 1 && lastPackagePart.substring(0, 1).equalsIgnoreCase("c")) {
            try {
                String lastPackagePartInt = lastPackagePart.substring(1);
                catalog_id = Integer.parseInt(lastPackagePartInt);
            } catch (Exception e) {
            }
        }
        return catalog_id;
    }

    private static String getLastPackagePartString(String packageName) {
        String lastPackagePart = "";
        // With no dot the index is -1 and "" is returned, which then fails the length check and
        // yields catalog id 0. A trailing dot also yields "".
        int index = packageName.lastIndexOf('.');
        if (index >= 0 && index < packageName.length()) {
            try {
                lastPackagePart = packageName.substring(index + 1);
            } catch (Exception e) {
            }
        }
        return lastPackagePart;
    }

    public static String getSourceType(Context context) {
        String source = SettingHelper.getSource(context);
        AppConstants.SourceType sourceType = AppConstants.SourceType.getByName(source);
        String src;
        // Only the enterprise and mini app sources get a label. NONE, and any other value, produce
        // an empty string.
        switch (sourceType) {
            case ENTERPRISE_APP:
                src = "enterprise_app_android";
                break;
            case MINI_APP:
                src = "mini_app_android";
                break;
            case NONE:
            default:
                src = "";
        }
        return src;
    }

    public static boolean isEnterpriseBuildExpired(Context context) {
        String expiry_date_str = context.getResources().getString(R.string.enterprise_build_expiry_date);
        return isEnterpriseBuildExpired(expiry_date_str);
    }

    private static boolean isEnterpriseBuildExpired(String expiry_date_str) {
        boolean isAppExpired = false;
        // An empty expiry resource means the build never expires.
        if (!StringUtils.isEmptyString(expiry_date_str)) {
            try {
                Date expiry_date = new SimpleDateFormat("yyyy-MM-dd").parse(expiry_date_str);
                Date today = new Date();
                // The date is parsed as midnight at the start of the expiry day in the default
                // time zone, so the build counts as expired from that moment onward. An
                // unparseable string is treated as expired by the catch below.
                if (expiry_date.compareTo(today) > 0) {
                } else {
                    isAppExpired = true;
                }
            } catch (Exception e) {
                isAppExpired = true;
            }
        }
        return isAppExpired;
    }
}
