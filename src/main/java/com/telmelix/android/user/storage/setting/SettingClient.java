package com.telmelix.android.user.storage.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.api.APIAppEnvironmentModel;
import com.telmelix.android.user.model.api.APIAppVersionModel;
import com.telmelix.android.user.model.server.ServerEnvironmentConfigModel;
import com.telmelix.android.user.model.server.ServerLoginSessionModel;
import com.telmelix.android.user.model.server.ServerUserModel;
import com.telmelix.android.user.ui.utils.TimeUtils;

/**
 * Reads and writes app state through SettingHelper. Decides when the app version, catalogs and
 * environment should be fetched again.
 */
public class SettingClient implements AppConstants {

    private static final String LOG_CLASS = "SettingClient";

    /**
     * Stores the environment configs and the source received from the server.
     *
     * @param context App's default context
     */
    public static void setEnvironment(@NonNull Context context, @Nullable APIAppEnvironmentModel api_app_environment) {
        // the environment configs are only stored when the server sent them
        if(api_app_environment != null && api_app_environment.environment != null) {
            // Titles match ignoring case, and unknown titles are skipped. A base URL absent from
            // the list keeps its previously stored value.
            for(ServerEnvironmentConfigModel config: api_app_environment.environment.environment_configs){
                if(SPTag.WEBSITE_BASE_URL.equalsIgnoreCase(config.title)) {
                    SettingHelper.setWebBaseUrl(context, config.config);
                }
                else if(SPTag.API_BASE_URL.equalsIgnoreCase(config.title)) {
                    SettingHelper.setApiBaseUrl(context, config.config);
                }
                else if(SPTag.SHORTLINK_BASE_URL.equalsIgnoreCase(config.title)) {
                    SettingHelper.setShortlinkBaseUrl(context, config.config);
                }
                else if(SPTag.IMAGE_BASE_URL.equalsIgnoreCase(config.title)) {
                    SettingHelper.setImageBaseUrl(context, config.config);
                }
            }

            // The next refresh is set 30 days out, but only when configs arrived. The source below
            // is stored independently of them.
            setEnvironmentUpdateTime(context, AppConstants.ENV_NEXT_UPDATE_TIME_IN_DAYS);
        }

        if(api_app_environment != null && !TextUtils.isEmpty(api_app_environment.source)) {
            SettingHelper.setSource(context, api_app_environment.source);
        }
    }

    /**
     * Each getter defaults to an empty string, so this stays false until all four URLs hold
     * non-empty values.
     */
    public static boolean hasValidEnvironment(@NonNull Context context) {
        return !SettingHelper.getApiBaseUrl(context).equals("") &&
                !SettingHelper.getImageBaseUrl(context).equals("") &&
                !SettingHelper.getShortlinkBaseUrl(context).equals("") &&
                !SettingHelper.getWebBaseUrl(context).equals("");
    }

    /**
     * Used to set app_session and version check time.
     *
     * @param context App's default context
     */
    public static void setAppVersionAndSession(Context context, @NonNull APIAppVersionModel api_app_version) {
        // Session and check time are stored only together. This needs a non-empty change log and a
        // positive session id; otherwise the previous check time stays.
        if(api_app_version.app_version!=null && !TextUtils.isEmpty(api_app_version.app_version.change_log)) {
            if(api_app_version.app_session != null && api_app_version.app_session.id > 0) {
                SettingHelper.setAppSession(context, api_app_version.app_session.id);
                SettingHelper.setVersionCheckTime(context, TimeUtils.getCurrentTimeAsText());
            }
        }
    }

    /**
     * Used to check whether the app version should be checked again.
     *
     * @param context App's default context
     * @return true if the last check is more than a day old (or there was none) and internet is available
     */
    public static boolean shouldCheckAppVersion(Context context) {
        boolean check_required = true;
        String appVersionTimeStamp = SettingHelper.getVersionCheckTime(context);
        // An empty timestamp means no check was ever recorded, so a check is required. 1440
        // minutes is one day: 1441 minutes elapsed triggers a check, 1440 does not.
        if(appVersionTimeStamp.length() > 0) {
            String currentDate = TimeUtils.getCurrentTimeAsText();
            long elapsedTime = TimeUtils.getDateDiffInMinutes(appVersionTimeStamp, currentDate);

            if(elapsedTime > 1440L) {
                check_required = true;
            } else {
                check_required = false;
            }
        }
        // Without internet access the result is always false, whatever time has elapsed.
        if(!WifiUtils.isInternetAccess(context)) {
            check_required = false;
        }
        return check_required;
    }

    /**
     * Same one-day and internet rule as shouldCheckAppVersion, applied to the catalogs check time.
     * This class only reads that time and never writes it.
     */
    public static boolean shouldCheckCatalogs(Context context) {
        boolean check_required = true;
        String catalogsCheckTimeStamp = SettingHelper.getCatalogsCheckTime(context);
        if(catalogsCheckTimeStamp.length() > 0) {
            String currentDate = TimeUtils.getCurrentTimeAsText();
            long elapsedTime = TimeUtils.getDateDiffInMinutes(catalogsCheckTimeStamp, currentDate);

            if(elapsedTime > 1440L) {
                check_required = true;
            } else {
                check_required = false;
            }
        }
        if(!WifiUtils.isInternetAccess(context)) {
            check_required = false;
        }
        return check_required;
    }

    /**
     * A null user leaves the stored profile untouched.
     */
    public static void updateProfile(@NonNull Context context, @Nullable ServerUserModel user) {
        if(user != null) {
            SettingHelper.setUserId(context, user.id);
            SettingHelper.setUserFirstName(context, user.first_name);
            SettingHelper.setUserLastName(context, user.last_name);
            SettingHelper.setUserMobile(context, user.mobile);
            SettingHelper.setUserEmail(context, user.email);
        }
    }

    /**
     * Used to set login session.
     *
     * @param context            App's default context
     * @param server_login_session may be null; nothing is stored then.
     */
    public static void setLoginSession(@NonNull Context context, @Nullable ServerLoginSessionModel server_login_session ) {
        // Requires a positive session id. The API token stored alongside it is what isUserLoggedIn
        // checks.
        if(server_login_session != null && server_login_session.id>0) {
            SettingHelper.setLoginSession(context, server_login_session.id);
            SettingHelper.setTokenApi(context, server_login_session.api_token);
        }
    }

    /**
     * Logged in means only that a non-empty API token is stored. The login session id is not
     * consulted.
     */
    public static boolean isUserLoggedIn(Context context) {
        boolean user_logged_in = false;
        if (!StringUtils.isEmptyString(SettingHelper.getTokenApi(context))) {
            user_logged_in = true;
        }
        return user_logged_in;
    }

    /**
     * this method is used to check we should update environment or not. returns true if we need to update it
     *
     * @param context of caller
     * @return boolean - true if we need to update environment
     */
    public static boolean isUpdateEnvironment(Context context) {
        // A missing key reads as 0, which is always in the past, so an install that never stored a
        // time needs an update.
        long upTime = SettingHelper.getLong(context, SPTag.ENV_NEXT_UPDATE_TIME, 0);
        long curTime = System.currentTimeMillis();
        return (upTime - curTime) < 0;
    }

    /**
     * This method is used to set next update time of environment.
     *
     * @param context of caller
     * @param day     integer - how many days we want as next update period
     */
    public static void setEnvironmentUpdateTime(Context context, int day) {
        // The long literal keeps the product in long arithmetic. 30 days is 30 * 86400000 =
        // 2592000000 ms, which would overflow an int.
        long nextTime = System.currentTimeMillis() + (day * 86400000L);
        SettingHelper.putLong(context, SPTag.ENV_NEXT_UPDATE_TIME, nextTime);
    }

    /**
     * When the app version code has grown, stores it and forces environment and enterprise updates.
     *
     * @param context of caller
     */
    public static void versionUpdated(Context context) {
        // A default of -1 makes a run with no stored code count as an upgrade. Equal or lower
        // codes change nothing. The force flags stay set until cleared through their setters.
        long prevVersionCode  = SettingHelper.getAppVersionCode(context, -1);
        long currVersionCode = AppUtils.getAppVersionCode(context);
        if(prevVersionCode < currVersionCode) {
            SettingHelper.setAppVersionCode(context, AppUtils.getAppVersionCode(context));
            setForceUpdateEnvironment(context, true);
            setForceUpdateEnterprise(context, true);
        }
    }

    /**
     * this method is used to check whether an environment update is forced
     * @param context of caller
     * @return boolean - true if the environment update is forced
     */
    public static boolean forceUpdateEnvironment(Context context) {
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, false);
    }

    /**
     * Used to set whether the environment has to be updated
     * @param context of caller
     * @param value of Boolean - true to force an environment update
     */
    public static void setForceUpdateEnvironment(Context context, boolean value)
    {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, value);
    }

    public static boolean forceUpdateEnterprise(Context context) {
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, false);
    }

    public static void setForceUpdateEnterprise(Context context, boolean value)
    {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, value);
    }

}
