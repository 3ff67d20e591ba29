/*
 * Builds the app's settings screen as a list of entries, a sign-in or sign-out button and a
 * version footer. The entries shown depend on whether this is an enterprise build, the user's
 * permissions and the Android version. Tapping an entry logs an analytics event and then opens a
 * screen, sending the user through login first where the entry needs it. After login,
 * onActivityResult opens the screen the user was heading to. Sign-out goes through a confirmation
 * dialog and the logout API; only a success reply from that API clears the session and stored data
 * and restarts from the splash screen.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.ui.UISettingModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.ManageCatalogsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProfileActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.UserAddressesActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SettingAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "SettingsActivity";
    /**
     * The activity itself, kept in a field so the anonymous click listener in showLogoutDialog can
     * pass it to the logout API.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * These fallbacks stay in place if the package lookup in configData throws.
     */
    private String versionName = "unknown";
    private int versionCode = -1;
    private Button bLogout;

    private TextView tvVersion;
    private ListView lvSettingItems;

    /**
     * Reused across refreshes; populateSettings clears it before refilling.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();
    /**
     * catalog and permissions are loaded only for enterprise builds, so both stay null otherwise,
     * and launchActivity then adds no catalogId extra.
     */
    private DBCatalogModel catalog;
    private int enterpriseCatalogId;
    private ArrayList<DBPermissionModel> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_settings, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.APP_SETTINGS);
        // Outside an enterprise build the id keeps its default of 0 and is never read, because
        // loadFromStorage uses it only for enterprise builds.
        if (AppUtils.isEnterpriseApp(mContext)) {
            enterpriseCatalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        }
    }

    @Override
    public void readIntent() {
        //no code
    }

    @Override
    public void loadFromStorage() {
        if (AppUtils.isEnterpriseApp(mContext)) {
            catalog = DatabaseClient.getCatalog(mContext, enterpriseCatalogId);
            permissions = DatabaseClient.getPermissions(mContext, enterpriseCatalogId);
        }
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_settings);

        // If this lookup fails, the footer shows the fallbacks, for example "unknown (-1)".
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void findView() {
        lvSettingItems = (ListView) findViewById(R.id.setting_items);
    }

    @Override
    public void configView() {
        // The null checks build each footer view only once. Later calls keep the same instances,
        // which populateSettingsFooter relies on to remove and re-add the same footers.
        if (tvVersion == null) {
            String version = LocalizeStringUtils.getString(mContext, R.string.txt_version);
            String build = LocalizeStringUtils.getString(mContext, R.string.txt_build);
            String gitCommit = getResources().getString(R.string.git_commit);
            String buildDate = getResources().getString(R.string.build_date);
            String expiry = LocalizeStringUtils.getString(mContext, R.string.txt_expiry);
            String expiryDate = getResources().getString(R.string.enterprise_build_expiry_date);
            // With version name 2.1, code 15 and a non-empty commit abc123, the text reads
            // "<version>: 2.1 (15)", then a blank line, then "<build>: abc123". The build date is
            // appended in brackets only when a commit is present.
            String versionText = version + ": " + versionName + " (" + versionCode + ")";
            if (!StringUtils.isEmptyString(gitCommit)) {
                versionText += "\n\n" + build + ": " + gitCommit;
                if (!StringUtils.isEmptyString(buildDate)) {
                    versionText += " (" + buildDate + ")";
                }
            }

            if (AppUtils.isEnterpriseApp(mContext) && !StringUtils.isEmptyString(expiryDate)) {
                versionText += "\n\n" + expiry + ": " + expiryDate;
            }

            tvVersion = new TextView(this);
            tvVersion.setText(versionText);
            tvVersion.setGravity(Gravity.CENTER);
            tvVersion.setPadding(40, 40, 40, 40);
        }
        if (bLogout == null) {
            bLogout = new Button(this);
            // The label reflects login state when the button is created; onActivityResult updates
            // it after a successful login.
            bLogout.setText(LocalizeStringUtils.getString(mContext, (SettingClient.isUserLoggedIn(mContext))
                    ? R.string.txt_sign_out : R.string.txt_sign_in));
            bLogout.setGravity(Gravity.CENTER);
            bLogout.setPadding(40, 40, 40, 40);
        }

        // Colors are reapplied on every call, unlike the text, which is set only when the button
        // is created.
        bLogout.setBackgroundColor(getResources().getColor(R.color.vp_white));
        bLogout.setTextColor(getThemeBGColor());
    }

    @Override
    public void setListener() {
        // tvVersion and bLogout are dereferenced here, so configView must have created them before
        // this runs.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button either asks to sign out or starts login, depending on the
                // current session, not on its label.
                if (SettingClient.isUserLoggedIn(mContext))
                    showLogoutDialog();
                else {
                    if (mContext instanceof Activity) {
                        LoginUtils.login((Activity) mContext, LoginUtils.RC_LOGIN, ThemeUtils.getThemeType(catalog));
                    }
                }
            }
        });
        lvSettingItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = lvSettingItems.getItemAtPosition(position);
                if (itemAtPosition != null || itemAtPosition instanceof UISettingModel) {
                    UISettingModel setting = (UISettingModel) itemAtPosition;
                    // Each entry logs its analytics event before navigating. Profile and addresses
                    // need a login; the other screens open directly.
                    switch (setting.tag) {
                        case PROFILE:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE, mPage, AnalyticsConstants.TRIGGER.LIST));
                            checkLoginAndLaunchActivity(ProfileActivity.class, LoginUtils.RC_LOGIN_WITH_PROFILE);
                            break;
                        case ADDRESSES:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESSES, mPage, AnalyticsConstants.TRIGGER.LIST));
                            checkLoginAndLaunchActivity(UserAddressesActivity.class, LoginUtils.RC_LOGIN_WITH_USER_ADDRESSES);
                            break;
                        case MANAGE_CATALOG:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MANAGE_CATALOGS, mPage, AnalyticsConstants.TRIGGER.LIST));
                            checkLoginAndLaunchActivity(ManageCatalogsActivity.class, LoginUtils.RC_NONE);
                            break;
                        case PERMISSION:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_MANAGE, mPage, AnalyticsConstants.TRIGGER.LIST));
                            checkLoginAndLaunchActivity(PermissionActivity.class, LoginUtils.RC_NONE);
                            break;
                        case PRIVACY_POLICY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRIVACY_POLICY, mPage, AnalyticsConstants.TRIGGER.LIST));
                            Intent privacyPolicy = ThemeUtils.getIntent(getApplicationContext(), WebViewActivity.class);
                            privacyPolicy.putExtra("title", LocalizeStringUtils.getString(mContext, R.string.txt_privacy_policy));
                            // The page URL is the configured web base URL with a fixed path
                            // appended.
                            privacyPolicy.putExtra("url", SettingHelper.getWebBaseUrl(mContext) + "/privacy-content");
                            startActivity(privacyPolicy);
                            break;
                        case TERMS_AND_CONDITIONS:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TERMS_CONDITIONS, mPage, AnalyticsConstants.TRIGGER.LIST));
                            Intent termsAndConditions = ThemeUtils.getIntent(getApplicationContext(), WebViewActivity.class);
                            termsAndConditions.putExtra("title", LocalizeStringUtils.getString(mContext, R.string.txt_terms_and_conditions));
                            termsAndConditions.putExtra("url", SettingHelper.getWebBaseUrl(mContext) + "/user-terms-content");
                            startActivity(termsAndConditions);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Footers are attached before setAdapter is called in populateSettings.
        populateSettingsFooter();
        populateSettings();
    }

    /**
     * Builds the entries in a fixed order. For example, an enterprise build with ORDER permission
     * on API 23 or higher gets Profile, Addresses and Permission. A non-enterprise build below API
     * 23 gets Profile, Addresses, Manage, Privacy Policy and Terms.
     */
    private void populateSettings() {
        settingItems.clear();
        settingItems.add(new UISettingModel(R.string.txt_profile, UISettingModel.TAG.PROFILE));
        if (AppUtils.isEnterpriseApp(mContext)) {
            // In enterprise builds the addresses entry depends on the ORDER permission loaded for
            // the enterprise catalog.
            if (hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
                settingItems.add(new UISettingModel(R.string.txt_addresses, UISettingModel.TAG.ADDRESSES));
            }
        } else {
            settingItems.add(new UISettingModel(R.string.txt_addresses, UISettingModel.TAG.ADDRESSES));
        }
        if (!AppUtils.isEnterpriseApp(mContext))
            settingItems.add(new UISettingModel(R.string.txt_manage, UISettingModel.TAG.MANAGE_CATALOG));
        // The permission screen is listed only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingItems.add(new UISettingModel(R.string.txt_permission, UISettingModel.TAG.PERMISSION));
        }
        if (!AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_privacy_policy, UISettingModel.TAG.PRIVACY_POLICY));
            settingItems.add(new UISettingModel(R.string.txt_terms_and_conditions, UISettingModel.TAG.TERMS_AND_CONDITIONS));
        }
        // A new adapter over the same list is set on every refresh.
        SettingAdapter adapter = new SettingAdapter(this, settingItems);
        lvSettingItems.setAdapter(adapter);
    }

    private void populateSettingsFooter() {
        // Each footer is removed before being added back, so repeated updateUI calls do not stack
        // duplicate footers. Removing a footer that is not attached simply returns false. The
        // button is re-added first, so it sits above the version text.
        lvSettingItems.removeFooterView(tvVersion);
        lvSettingItems.removeFooterView(bLogout);
        lvSettingItems.addFooterView(bLogout);
        lvSettingItems.addFooterView(tvVersion);
    }

    /**
     * A custom dialog without a title bar. The yes and no buttons swap the theme background and
     * text colors, so the two buttons look different.
     */
    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.titleOfCustomDialog);
        title.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sign_out));
        TextView custom_text = (TextView) dialog.findViewById(R.id.dialog_text);
        custom_text.setText(LocalizeStringUtils.getString(mContext, R.string.msg_sign_out));

        TextView dialog_yes = (TextView) dialog.findViewById(R.id.dialog_button_yes);
        ViewUtils.setThemeProperty(dialog_yes, LocalizeStringUtils.getString(mContext, R.string.txt_yes), getThemeBGColor(), getThemeTextColor(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is already dismissed. Without a connection, the user sees a
                // no-internet alert and no request is made.
                if (WifiUtils.isInternetAccess(mContext)) {
                    StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.msg_signing_out));
                    // The reply arrives in onApiClientSuccess, which hides the progress dialog
                    // shown just above.
                    APIClient.authLogout(mContext, apiClientCallBack);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });

        TextView dialog_no = (TextView) dialog.findViewById(R.id.dialog_button_no);
        ViewUtils.setThemeProperty(dialog_no, LocalizeStringUtils.getString(mContext, R.string.txt_no), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs only after the logout API reports success.
     */
    private void logout() {

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGOUT, mPage, AnalyticsConstants.TRIGGER.BUTTON));

        // Must run before the user id is reset below, because it uses the current id to stop that
        // user's downloads.
        APIThread.getInstance().quitAllDownloadingBlock(SettingHelper.getUserId(mContext));
        SettingHelper.setTokenApi(mContext, "");
        SettingHelper.setUserId(mContext, 0);
        SettingHelper.setFirstTime(mContext, "false");
        SettingHelper.setLoginSession(mContext, 0);

        // Enterprise builds keep the database apart from user info. Other builds wipe the database
        // and cached image data.
        if (AppUtils.isEnterpriseApp(mContext)) {
            DatabaseClient.cleanUserInfo(mContext);
        } else {
            DatabaseClient.cleanDatabase(mContext);
            ImageUtils.clearData(mContext);
        }
        FirebaseAuth.getInstance().signOut();
        // Cleared so the next launch does not skip the login flow.
        SPHelper.putBoolean(mContext, "continueWithoutLogin", false);
        launchActivity(SplashActivity.class);
        // Finishes this activity and those below it in the task, leaving the splash screen as the
        // only one left.
        finishAffinity();
    }

    /**
     * RC_NONE skips the login check. Any other code opens the screen at once if logged in;
     * otherwise it starts login with that code, so onActivityResult can open the screen
     * afterwards.
     */
    private void checkLoginAndLaunchActivity(Class activityClass, int reqCode) {
        if (reqCode == LoginUtils.RC_NONE) { // RC_NONE opens the screen without a login check
            launchActivity(activityClass);
        } else if (SettingClient.isUserLoggedIn(mContext))
            launchActivity(activityClass);
        else {
            // Login is started only when mContext is an Activity; otherwise the tap does nothing.
            if (mContext instanceof Activity) {
                LoginUtils.login((Activity) mContext, reqCode, ThemeUtils.getThemeType(catalog));
            }
        }
    }

    private void launchActivity(Class activityClass) {
        // The theme comes from catalog, which can be null outside enterprise builds; that null is
        // passed to ThemeUtils.getThemeType as is.
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), activityClass, ThemeUtils.getThemeType(catalog));
        if (catalog != null)
            intent.putExtra("catalogId", catalog.id);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled login leaves the label and screen as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (bLogout != null)
                bLogout.setText(LocalizeStringUtils.getString(mContext, (SettingClient.isUserLoggedIn(mContext))
                        ? R.string.txt_sign_out : R.string.txt_sign_in));
            // RC_LOGIN, from the footer button, only refreshes the label and falls through to
            // default.
            switch (requestCode) {
                case LoginUtils.RC_LOGIN_WITH_PROFILE:
                    launchActivity(ProfileActivity.class);
                    break;
                case LoginUtils.RC_LOGIN_WITH_USER_ADDRESSES:
                    launchActivity(UserAddressesActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Only the logout reply is handled here; other tags are ignored.
        if (tag == APITag.AUTH_LOGOUT) {
            // Any result other than this exact string counts as failure. The session is then kept
            // and an error is shown.
            if ("api_client_success".equals(result)) {
                logout();
            } else {
                toast(R.string.err_something_went_wrong);
            }
            // The progress dialog is hidden whether logout succeeded or not.
            StatusProgressDialog.hide(dialogContextWrapper);
        }
    }
}
