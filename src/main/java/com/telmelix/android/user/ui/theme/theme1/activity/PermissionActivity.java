package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.PermissionAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Lists the app's runtime permissions with what each is for. It works in two ways:
 * <ul>
 * <li>Check ("permission_check_activity" true): a screen to grant the listed permissions with one
 * button. Once the mandatory permissions are granted it returns RESULT_OK, and with
 * "is_finish_on_req_permission" it closes. "permission_type" 1 lists only the mandatory
 * permissions; the screen then cannot be skipped, and back leaves the app.</li>
 * <li>Manage (from settings): every permission with a switch that mirrors whether it is granted.
 * The switches are handled by PermissionAdapter.</li>
 * </ul>
 */
public class PermissionActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "PermissionActivity";

    /**
     * permission_type value for the mandatory permissions only. Any other value lists all of them.
     */
    private static final int PERMISSION_TYPE_MANDATORY = 1;

    // Passed Data
    private boolean isCheckActivity;
    private boolean isFinishOnReqPermission;
    private int permissionType;
    private int catalogId;

    // Internal Data
    private DBCatalogModel catalog;
    private ArrayList<String> permissions = new ArrayList<>();

    // UI
    private TextView tvMessage;
    private ListView lvPermissions;
    private Button bSkip;
    private Button bAllow;
    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read here as well, because the page and the back button depend on the mode
        // before setupActivity runs.
        boolean checkActivity = getIntent().getBooleanExtra("permission_check_activity", false);
        boolean mandatoryOnly = getIntent().getIntExtra("permission_type", 0) == PERMISSION_TYPE_MANDATORY;
        setupActivity(LOG_CLASS, R.layout.activity_permission, theme,
                checkActivity ? AnalyticsConstants.PAGE.PERMISSION_INFO : AnalyticsConstants.PAGE.PERMISSION_MANAGE,
                checkActivity && mandatoryOnly ? BaseActivity.TAG.NO_BACK_BUTTON : BaseActivity.TAG.NONE);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        isCheckActivity = intent.getBooleanExtra("permission_check_activity", false);
        isFinishOnReqPermission = intent.getBooleanExtra("is_finish_on_req_permission", false);
        permissionType = intent.getIntExtra("permission_type", 0);
        // Only passed when a catalog is loaded; 0 otherwise.
        catalogId = intent.getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        if (catalogId > 0) {
            catalog = DatabaseClient.getCatalog(mContext, catalogId);
        }

        // The list is refilled in place, because the adapter keeps it.
        permissions.clear();
        if (isMandatoryOnly()) {
            permissions.addAll(PermissionUtils.getMandatoryPermissions());
        } else {
            permissions.addAll(PermissionUtils.getAllPermissions(mContext));
        }
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_permission);
        // Without the mandatory permissions the app cannot be used, so back closes it instead of
        // returning to the screen that asked for them.
        mFinishOnBack = isMandatoryOnly();
    }

    @Override
    public void findView() {
        tvMessage = (TextView) findViewById(R.id.message);
        lvPermissions = (ListView) findViewById(R.id.list_view);
        bSkip = (Button) findViewById(R.id.skip);
        bAllow = (Button) findViewById(R.id.allow);
    }

    @Override
    public void configView() {
        // Switches are only offered when managing; the check screen grants everything with one
        // button.
        if (adapter == null) {
            adapter = new PermissionAdapter(this, dialogContextWrapper, permissions, !isCheckActivity,
                    getThemeBGColor(), getThemeTextColor(), mTheme, mPage);
            lvPermissions.setAdapter(adapter);
        }
        adapter.setThemeColor(getThemeBGColor(), getThemeTextColor());

        if (isCheckActivity) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_permission_info));

            bAllow.setVisibility(View.VISIBLE);
            bAllow.setText(LocalizeStringUtils.getString(mContext, R.string.txt_continue));
            bAllow.setBackgroundColor(getThemeBGColor());
            bAllow.setTextColor(getThemeTextColor());

            // The mandatory-only screen has nothing that may be skipped.
            bSkip.setVisibility(isMandatoryOnly() ? View.GONE : View.VISIBLE);
            bSkip.setText(LocalizeStringUtils.getString(mContext, R.string.txt_later));
            bSkip.setBackgroundColor(getResources().getColor(R.color.vp_white));
            bSkip.setTextColor(getThemeBGColor());
        } else {
            tvMessage.setVisibility(View.GONE);
            bAllow.setVisibility(View.GONE);
            bSkip.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        bAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_GRANT, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                requestMissingPermissions();
            }
        });

        bSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_SKIP, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                // Skipping still counts as done when the mandatory permissions are already there,
                // since only optional ones are left.
                setResult(isMandatoryGranted() ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void updateUI() {
        // Grants may have changed while away (system dialog or app settings), so the rows are
        // bound again on every resume.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void processor() {
        // A check screen with nothing left to grant has nothing to ask, so it returns at once.
        if (isCheckActivity && isAllGranted()) {
            onPermissionsGranted();
        }
    }

    /**
     * Asks the system for every listed permission not yet granted. When the system will no longer
     * ask for one (denied with "don't ask again"), the app settings open instead, as
     * PermissionUtils does.
     */
    private void requestMissingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.isPermissionGranted(mContext, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted();
            return;
        }

        boolean isGotoSetting = false;
        for (String permission : missing) {
            boolean isFirstTime = SPHelper.getBoolean(mContext, permission + "_never_ask", true);
            if (!isFirstTime && !PermissionUtils.isShowReqPermission(this, permission)) {
                isGotoSetting = true;
                break;
            }
        }

        if (isGotoSetting) {
            IntentUtils.openAppSettings(this, AppConstants.REQUEST_PERMISSIONS);
        } else {
            // The same flags PermissionUtils keeps: the permission has been asked for once.
            for (String permission : missing) {
                SPHelper.putBoolean(mContext, permission + "_never_ask", false);
                SPHelper.putBoolean(mContext, permission, false);
            }
            String[] permissionArr = new String[missing.size()];
            missing.toArray(permissionArr);
            ActivityCompat.requestPermissions(this, permissionArr, AppConstants.REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionAdapter's switches ask with the same request code. When managing, the rows
        // only need to show the new state.
        if (requestCode == AppConstants.REQUEST_PERMISSIONS) {
            if (isCheckActivity) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        PermissionUtils.verifyPermissions(grantResults) ? AnalyticsConstants.EVENT.PERMISSION_ALLOW : AnalyticsConstants.EVENT.PERMISSION_DENY,
                        mPage, AnalyticsConstants.TRIGGER.SYSTEM), catalog);
                checkMandatoryPermissions();
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings: the settings screen returns no result, so the grants
        // themselves are checked.
        if (requestCode == AppConstants.REQUEST_PERMISSIONS && isCheckActivity) {
            checkMandatoryPermissions();
        }
    }

    private void checkMandatoryPermissions() {
        if (isMandatoryGranted()) {
            onPermissionsGranted();
        } else {
            toast(R.string.msg_permission_mandatory_required);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onPermissionsGranted() {
        setResult(RESULT_OK);
        if (isFinishOnReqPermission) {
            finish();
        }
    }

    private boolean isMandatoryOnly() {
        return isCheckActivity && permissionType == PERMISSION_TYPE_MANDATORY;
    }

    /**
     * True when no permission is mandatory, as there is then nothing to wait for.
     */
    private boolean isMandatoryGranted() {
        ArrayList<String> mandatoryPermissions = PermissionUtils.getMandatoryPermissions();
        if (mandatoryPermissions == null || mandatoryPermissions.isEmpty()) {
            return true;
        }
        String[] permissionArr = new String[mandatoryPermissions.size()];
        mandatoryPermissions.toArray(permissionArr);
        return PermissionUtils.isPermissionGranted(mContext, permissionArr);
    }

    private boolean isAllGranted() {
        if (permissions.isEmpty()) {
            return true;
        }
        String[] permissionArr = new String[permissions.size()];
        permissions.toArray(permissionArr);
        return PermissionUtils.isPermissionGranted(mContext, permissionArr);
    }
}
