/*
 * Drives app startup as a chain of checks. Each step either calls the next one directly or sends
 * an API request whose reply comes back through onApiClientSuccess, which picks the matching
 * response method by APITag. The order is environment, then the enterprise catalog record for
 * enterprise builds, then app version, then login. Enterprise builds then run catalog
 * registration, availability and sync. The chain ends in launchApp or in one of the error screens.
 * Catalog and root category are reloaded from the database before each reply is handled, and
 * boolean stage flags stop a step from running twice when both a direct call and a reply reach it.
 */
package com.telmelix.android.user.ui.base.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppMigrationActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppUpdateActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorBuildExpireActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorCatalogUnavailableActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorServerUnreachableActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

/**
 * Implements APIClientCallBack so that the activity itself receives the replies to the requests it
 * sends with its own callback, and the reply's APITag selects the next step.
 */
public class SplashActivity extends BaseActivity implements APIClientCallBack,AppConstants {
    private static final String LOG_CLASS = "SplashActivity";

    private ImageView ivLogo;
    private TextView tvPoweredBy;

    /**
     * Set on the first entry to checkEnterprise and never cleared here, so later calls return
     * without acting.
     */
    private boolean runningEnterpriseApi;
    /**
     * Tag of the request that currently owns the progress dialog; hideProgressDialog compares
     * replies against it.
     */
    private APITag tag;

    /**
     * Enterprise catalog and its root category as read by loadFromStorage; they stay null in
     * non-enterprise builds and are re-read before each API reply is handled.
     */
    private DBCatalogModel catalog;
    private DBCategoryModel root_category;

    /**
     * Static, so they outlive this activity instance. Each is set true when its request is sent
     * and reset from the reply, so a failed download is retried by a later splash while a
     * successful one is not repeated in the same process.
     */
    private static boolean isDownloadCountries;
    private static boolean isDownloadUserAddresses;

    /**
     * Once-only guards for the download, login, open and availability steps; only
     * isStageLoginArrived is reset, after a successful login result.
     */
    private boolean isStageDownloadEnterpriseArrived = false;
    private boolean isStageLoginArrived = false;
    private boolean isStageOpenEnterpriseCatalogArrived = false;
    private boolean isStageEnterpriseAvailabilityArrived = false;

    /**
     * Arms the environment check that configData starts; set in onCreate and cleared by configData
     * after checkEnvironment returns.
     */
    private boolean isEnvironmentCheck;

    /**
     * Instance guard so registerDevice attaches its location callback only once per activity.
     */
    private boolean isRegisterDevice;

    /**
     * This activity as a callback object, so the anonymous callbacks can forward to it and
     * syncEnterpriseCatalog can compare a passed callback against it by identity.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * Becomes true once the activity passes its own callback to syncEnterpriseCatalog; until then
     * the background sync started before login drops its replies.
     */
    private boolean isShowCatalogDownladStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the splash layout can draw beneath it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        LocalizeStringUtils.setCode("", "");
        setupActivity(
                LOG_CLASS,
                R.layout.activity_splash,
                AnalyticsConstants.THEME.THEME_1,
                AnalyticsConstants.PAGE.SPLASH,
                BaseActivity.TAG.NO_ACTION_BAR);

        SettingClient.versionUpdated(mContext);
        NotificationUtils.createChannels(mContext);

        isEnvironmentCheck = true;

        ImageUtils.cleanDirectory(mContext);

        initGoogleMapServices();

        // Writes null under catalogsReqInfo on every launch, before any request of this chain is
        // sent.
        SPHelper.putStringSet(mContext, "catalogsReqInfo", null);

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                mTheme,
                AnalyticsConstants.EVENT.SPLASH,
                mPage,
                AnalyticsConstants.TRIGGER.SYSTEM)
        );

        SettingHelper.sendRegisterDeviceReq(mContext, true);

        NotificationCustomDataModel.parse(getIntent());
    }

    /**
     * Creates a throwaway MapView on a worker thread and runs it through create, pause and
     * destroy; any Exception is swallowed so a failure here does not stop startup.
     */
    private void initGoogleMapServices(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MapView mv = new MapView(getApplicationContext());
                    mv.onCreate(null);
                    mv.onPause();
                    mv.onDestroy();
                }catch (Exception ignored){

                }
            }
        }).start();
    }

    @Override
    public void readIntent() {

    }

    /**
     * Only enterprise builds with a stored catalog id above zero load anything. When the catalog
     * is missing, root_category is left as it was, and non-enterprise builds keep both fields
     * unchanged.
     */
    @Override
    public void loadFromStorage() {
        if (AppUtils.isEnterpriseApp(mContext)) {
            int catalogId = SettingHelper.getEnterpriseCatalogId(mContext);
            if (catalogId > 0) {
                catalog = DatabaseClient.getCatalog(mContext, catalogId);
                if (catalog != null) {
                    root_category = DatabaseClient.getCategory(mContext, catalog.root_category_id);
                }
            }
        }

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    /**
     * Copies the enterprise catalog's theme colours into the base colour fields. Then, while
     * isEnvironmentCheck is set, it starts the startup chain with checkEnvironment and clears the
     * flag once that call returns.
     */
    @Override
    public void configData() {
        if (AppUtils.isEnterpriseApp(mContext) && catalog != null) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
        }

        if (isEnvironmentCheck) {
            checkEnvironment();
            isEnvironmentCheck = false;
        }
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvPoweredBy = findViewById(R.id.powered_by);
    }

    @Override
    public void configView() {
        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext, R.string.msg_powered_by));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Every reply first closes the dialog if it belongs to this tag and reloads catalog and root
     * category, so the handlers below decide on the current database state rather than on the
     * values from before the request.
     */
    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        hideProgressDialog(tag);
        loadFromStorage();

        if (tag == APITag.ENVIRONMENT) {
            checkEnvironmentResponse();
        } else if (tag == APITag.SESSION) {
            checkAppVersionResponse(result);
        }else if (tag == APITag.REGISTER_CATALOG) {
            checkEnterpriseAvailability();
        } else if (tag == APITag.ENTERPRISE) {
            checkEnterpriseResponse();
        } else if (tag == APITag.CATALOG_SYNC) {
            downloadEnterpriseCatalogResponse(result);
        } else if (tag == APITag.COUNTRIES) {
            // A reply of "api_client_failed" clears the static flag so a later splash retries; any
            // other result keeps it set.
            isDownloadCountries = !"api_client_failed".equalsIgnoreCase(result);
        } else if (tag == APITag.USER_READ) {
            isDownloadUserAddresses = !"api_client_failed".equalsIgnoreCase(result);
        } else if (tag == APITag.REGISTER_DEVICE) {

        }
    }

    /**
     * Handles the login screen result. On success the login guard is reset and checkLoginSession
     * runs again with freshly loaded data; any other result closes the splash.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                isStageLoginArrived = false;
                loadFromStorage();
                checkLoginSession();
            } else {
                finish();
            }
        }
    }

    /**
     * Final step. Enterprise builds with a loaded catalog open CatalogActivity, themed by that
     * catalog and carrying its id; every other case opens TelmeLixHomeActivity. Both go through
     * startActivityWithFinishAffinity.
     */
    private void launchApp() {
        Intent i;

        if (AppUtils.isEnterpriseApp(mContext) && catalog != null) {

            AnalyticsUtils.logEventCatalog(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.CATALOG,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM),
                    catalog.id
            );

            AnswersUtils.trackViewCatalog(catalog.id, catalog.title);

            i = ThemeUtils.getIntent(getApplicationContext(),
                    CatalogActivity.class,
                    ThemeUtils.getThemeType(catalog));

            i.putExtra("catalogId", catalog.id);
            startActivityWithFinishAffinity(i);
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.TELMELIX_HOME,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );

            i = ThemeUtils.getIntent(mContext, TelmeLixHomeActivity.class);
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * Has three cases. With a stored valid environment it continues at once to checkEnterprise
     * and, when an update is due or forced, refreshes the environment with a null callback so the
     * chain does not wait. Without one but with internet, it fetches the environment behind a
     * progress dialog and waits for the ENVIRONMENT reply. With neither, it opens the unreachable
     * screen.
     */
    private void checkEnvironment() {
        Intent i;

        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();
            if (SettingClient.isUpdateEnvironment(mContext) || SettingClient.forceUpdateEnvironment(mContext)) {
                APIClient.setEnvironment(mContext, null, false);
            }
        } else if (WifiUtils.isInternetAccess(mContext)) {
            showProgressDialog(R.string.msg_getting_app_env, APITag.ENVIRONMENT);
            APIClient.setEnvironment(mContext, apiClientCallBack, true);
            SettingClient.setForceUpdateEnvironment(mContext, false);
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );

            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * Decides by checking storage again, not by the result string: a valid environment now stored
     * continues to checkEnterprise, otherwise the unreachable screen opens.
     */
    private void checkEnvironmentResponse() {
        Intent i;

        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();
        } else {

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * The stored version-check time decides whether startup waits. If a check is due and the time
     * is empty, it shows a dialog and waits for the SESSION reply. If a check is due and the time
     * is set, it sends a silent request and then calls checkLoginSession right away. If no check
     * is due and the time is empty, the unreachable screen opens. If no check is due and the time
     * is set, it goes straight to checkLoginSession.
     */
    private void checkAppVersion() {
        Intent i;

        String appVersionTimeStamp = SettingHelper.getVersionCheckTime(mContext);

        if (SettingClient.shouldCheckAppVersion(mContext)) {

            if (StringUtils.isEmptyString(appVersionTimeStamp)){
                showProgressDialog(R.string.msg_checking_app_version,APITag.SESSION);
                APIClient.getSession(mContext, apiClientCallBack,true);
            }else {
                APIClient.getSession(mContext, apiClientCallBack,false);
            }

        } else if(StringUtils.isEmptyString(appVersionTimeStamp)){
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
            return;
        }

        if(!StringUtils.isEmptyString(appVersionTimeStamp)) {
            checkLoginSession();
        }
    }

    /**
     * On "api_client_success", a check still reported as due opens the update screen; otherwise
     * login continues, and the login guard stops a second run when checkAppVersion already called
     * it. On any other result, only a missing check time leads to the unreachable screen; with a
     * stored time nothing happens here.
     */
    private void checkAppVersionResponse(String result){
        Intent i;

        String appVersionTimeStamp = SettingHelper.getVersionCheckTime(mContext);

        if("api_client_success".equalsIgnoreCase(result)){
            if(SettingClient.shouldCheckAppVersion(mContext)){
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                        mTheme,
                        AnalyticsConstants.EVENT.ERROR_UPDATE,
                        mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM)
                );
                i = ThemeUtils.getIntent(mContext, ErrorAppUpdateActivity.class, ThemeUtils.getThemeType(catalog));
                startActivityWithFinishAffinity(i);
            }else {
                checkLoginSession();
            }
        }else if(StringUtils.isEmptyString(appVersionTimeStamp)){
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * Runs once. In enterprise builds with no stored catalog, it requests the enterprise record
     * with this callback and stops, leaving the ENTERPRISE reply to continue the chain. When a
     * catalog exists but an update is forced, it refreshes with a null callback and goes straight
     * on to checkAppVersion, as non-enterprise builds also do.
     */
    private void checkEnterprise() {
        boolean isEnterprice = false;

        if (!runningEnterpriseApi) {
            runningEnterpriseApi = true;

            if (AppUtils.isEnterpriseApp(mContext)) {
                boolean isRequestEnterprise = catalog == null ;
                if (isRequestEnterprise || SettingClient.forceUpdateEnterprise(mContext)) {
                    APIClient.getEnterprise(mContext,(isRequestEnterprise ? apiClientCallBack : null), isRequestEnterprise);
                    SettingClient.setForceUpdateEnterprise(mContext, false);
                    isEnterprice = isRequestEnterprise;
                }
            }

            if(!isEnterprice){
               checkAppVersion();
            }
        }
    }

    /**
     * Runs after loadFromStorage, so catalog reflects the state after the enterprise request: if
     * present, the chain moves on to the version check; if absent, the unreachable screen opens.
     */
    private void checkEnterpriseResponse() {
        Intent i;

        if (catalog != null) {
            checkAppVersion();
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * Guarded by isStageLoginArrived. In enterprise builds, logged-in users register the catalog,
     * and guests who chose to continue without login go to the catalog download. Other users get
     * the auth screen for a result, after a background catalog sync if storage permission is
     * granted. In non-enterprise builds, logged-in users launch the app, and a stored
     * continue-without-login flag shows an error toast and is cleared without navigating. Others
     * get the auth screen. Each guarded pass ends in downloadOtherInfo.
     */
    private void checkLoginSession(){

        Intent i;

        if(!isStageLoginArrived){
            isStageLoginArrived = true;
            if (AppUtils.isEnterpriseApp(mContext)) {
               boolean isWithoutLogin =  SPHelper.getBoolean(mContext, "continueWithoutLogin", false);
                if (SettingClient.isUserLoggedIn(mContext)) {
                    AnswersUtils.registerUser(mContext);
                    registerEnterpriseCatalog();
                } else if(isWithoutLogin){
                    downloadEnterpriseCatalog();
                }else {

                    if (PermissionUtils.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Starts a background sync while the user logs in. Its replies reach
                        // onApiClientSuccess only after a later sync has set
                        // isShowCatalogDownladStatus, so until then they cannot move the flow.
                        syncEnterpriseCatalog(new APIClientCallBack() {
                            @Override
                            public void onApiClientSuccess(String result, APITag tag) {
                                if(isShowCatalogDownladStatus && apiClientCallBack!=null){
                                    apiClientCallBack.onApiClientSuccess(result,tag);
                                }
                            }
                        });
                    }

                    AnswersUtils.deregisterUser();

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.AUTH,
                            mPage,
                            AnalyticsConstants.TRIGGER.SYSTEM)
                    );

                    i = ThemeUtils.getIntent(mContext, AuthActivity.class, ThemeUtils.getThemeType(catalog));
                    // The result comes back in onActivityResult under REQUEST_LOGIN.
                    startActivityForResult(i, AppConstants.REQUEST_LOGIN);
                }
            } else {
                if (SettingClient.isUserLoggedIn(mContext)) {
                    AnswersUtils.registerUser(mContext);
                    launchApp();
                } else if (SPHelper.getBoolean(mContext, "continueWithoutLogin", false)){
                    toast(R.string.err_something_went_wrong);
                    SPHelper.putBoolean(mContext, "continueWithoutLogin",false);
                } else {

                    AnswersUtils.deregisterUser();

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.AUTH,
                            mPage,
                            AnalyticsConstants.TRIGGER.SYSTEM)
                    );

                    i = ThemeUtils.getIntent(mContext, AuthActivity.class, ThemeUtils.getThemeType(catalog));
                    startActivityForResult(i, AppConstants.REQUEST_LOGIN);
                }
            }

            downloadOtherInfo();
        }
    }

    /**
     * Side downloads that run whichever login branch was taken; each one has its own guard.
     */
    private void downloadOtherInfo(){
        downloadCountries();
        downloadUserAddresses();
        registerDevice();
    }

    /**
     * The device registration call sits inside the CurrentLocation connected callback, so it is
     * sent from there rather than immediately.
     */
    private void registerDevice(){
        if(!isRegisterDevice){
            isRegisterDevice = true;
            CurrentLocation.getInstance(mContext).setCallback(new CurrentLocation.Callback() {
                @Override
                public void onConnected() {
                    APIClient.registerDevice(mContext, apiClientCallBack);
                }
            });
        }
    }

    private void downloadCountries(){
        if(!isDownloadCountries){
            isDownloadCountries = true;
            APIClient.getEnabledCountries(mContext, apiClientCallBack);
        }
    }

    /**
     * Only logged-in users fetch their record; a guest leaves the flag untouched, so the fetch can
     * happen after a later login.
     */
    private void downloadUserAddresses(){
        if(SettingClient.isUserLoggedIn(mContext)){
            if(!isDownloadUserAddresses){
                isDownloadUserAddresses = true;
                APIClient.userRead(mContext, apiClientCallBack);
            }
        }
    }

    /**
     * Sends the registration with the stored catalog id and the app name as its title. If catalog
     * and root category are already stored, it checks availability immediately instead of waiting,
     * and the availability guard then stops the later REGISTER_CATALOG reply.
     */
    private void registerEnterpriseCatalog() {

        int catalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        String catalogTitle = getResources().getString(R.string.app_name);

        APIClient.registerCatalog(mContext, apiClientCallBack, catalogId, catalogTitle);

        if (catalog != null && root_category != null) {
            checkEnterpriseAvailability();
        }
    }

    /**
     * Runs once, refreshes theme colours through configData, then picks the route. No catalog
     * leads to the unreachable screen. An enterprise, published catalog leads to the expired-build
     * screen or the catalog download. A non-empty migration_app_id leads to the migration screen,
     * and anything else to the unavailable screen. The tests run in this order, so a published
     * enterprise catalog never reaches the migration test.
     */
    private void checkEnterpriseAvailability() {
        Intent i;

        if (isStageEnterpriseAvailabilityArrived) {
            return;
        }
        isStageEnterpriseAvailabilityArrived = true;

        configData();

        if (catalog == null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinishAffinity(i);
        } else if (catalog.is_enterprise && catalog.isPublished()) {

            if (AppUtils.isEnterpriseBuildExpired(mContext)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                        mTheme,
                        AnalyticsConstants.EVENT.ERROR_EXPIRE,
                        mPage,
                        AnalyticsConstants.TRIGGER.SYSTEM)
                );

                i = ThemeUtils.getIntent(getApplicationContext(),
                        ErrorBuildExpireActivity.class,
                        ThemeUtils.getThemeType(catalog));
                i.putExtra("catalogId",catalog.id);
                startActivityWithFinishAffinity(i);
            } else {
                downloadEnterpriseCatalog();
            }

        } else if (!StringUtils.isEmptyString(catalog.migration_app_id)) {

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_MIGRATION,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );
            i = ThemeUtils.getIntent(getApplicationContext(), ErrorAppMigrationActivity.class, ThemeUtils.getThemeType(catalog));
            i.putExtra("catalogId",catalog.id);
            startActivityWithFinishAffinity(i);
        } else {

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNAVAILABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );

            i = ThemeUtils.getIntent(getApplicationContext(), ErrorCatalogUnavailableActivity.class, ThemeUtils.getThemeType(catalog));
            i.putExtra("catalogId",catalog.id);
            startActivityWithFinishAffinity(i);
        }
    }

    /**
     * Runs once. Without a stored root category, it shows a dialog and waits for CATALOG_SYNC
     * replies. With one, it syncs in the background and opens the catalog at once.
     */
    private void downloadEnterpriseCatalog() {
        if (!isStageDownloadEnterpriseArrived) {
            isStageDownloadEnterpriseArrived = true;

            if(root_category == null){
                showProgressDialog(R.string.msg_loading, APITag.CATALOG_SYNC);
                syncEnterpriseCatalog(apiClientCallBack);
            }else {
                syncEnterpriseCatalog(apiClientCallBack);
                openEnterpriseCatalog();
            }

        }
    }

    /**
     * Sync replies carry a status string. "failed" and "ready" both end the wait and go to
     * checkReadyEnterpriseCatalog; any other value is shown as a progress message built from the
     * catalog.
     */
    private void downloadEnterpriseCatalogResponse(String result) {
        switch (result) {
            case "failed":
            case "ready": {
                checkReadyEnterpriseCatalog();
                break;
            }
            default:
                showProgressDialog(CatalogUtils.getStatusMessage(mContext, catalog), APITag.CATALOG_SYNC);
                break;
        }
    }

    /**
     * A root category stored after the sync opens the catalog, even when the sync reported
     * "failed". Without one, the unreachable screen is started with startActivityWithFinish rather
     * than the affinity variant used elsewhere.
     */
    private void checkReadyEnterpriseCatalog() {
        Intent i;

        if (root_category == null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.ERROR_UNREACHABLE,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM)
            );

            i = ThemeUtils.getIntent(mContext,
                    ErrorServerUnreachableActivity.class,
                    ThemeUtils.getThemeType(catalog));
            startActivityWithFinish(i);
        } else {
            openEnterpriseCatalog();
        }
    }

    /**
     * Does nothing without a catalog. The parameter shadows the field, so this.apiClientCallBack
     * is the activity itself. Passing it switches on isShowCatalogDownladStatus, which lets the
     * pre-login forwarding callback pass replies through as well.
     */
    private void syncEnterpriseCatalog(APIClientCallBack apiClientCallBack){
        if(catalog!=null){
            if(apiClientCallBack == this.apiClientCallBack && !isShowCatalogDownladStatus)
                isShowCatalogDownladStatus = true;

            CatalogUtils.syncCatalog(mContext, apiClientCallBack, catalog.id, catalog.title, catalog.updated_at);
        }
    }

    /**
     * Guard so launchApp runs once even when both the immediate open and a later ready reply reach
     * this method.
     */
    private void openEnterpriseCatalog() {
        if (!isStageOpenEnterpriseCatalogArrived) {
            isStageOpenEnterpriseCatalogArrived = true;

            launchApp();
        }
    }

    /**
     * Resolves the resource through LocalizeStringUtils so the dialog text follows the app's
     * localisation.
     */
    public void showProgressDialog(@StringRes int resId, APITag tag) {
        showProgressDialog(LocalizeStringUtils.getString(mContext, resId), tag);
    }

    /**
     * Records the tag that owns the dialog; a later call with a different tag takes ownership, so
     * only that request's reply hides it.
     */
    public void showProgressDialog(String msg, APITag tag) {
        this.tag = tag;

        StatusProgressDialog.show(dialogContextWrapper, msg);
    }

    /**
     * Example: a dialog is shown for CATALOG_SYNC and a COUNTRIES reply arrives; the tags differ,
     * so the dialog stays until the CATALOG_SYNC reply hides it.
     */
    private void hideProgressDialog(APITag tag) {
        if (this.tag == tag)
            StatusProgressDialog.hide(dialogContextWrapper);
    }
}
