package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

/**
 * Shows the signed-in user's profile from the stored user_* values. First name, last name and
 * email can be edited and are saved through the user update call; the mobile number is the sign-in
 * number and is only shown. The stored values are refreshed from the server reply.
 */
public class ProfileActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "ProfileActivity";

    private APIClientCallBack apiClientCallBack = this;

    // Passed Data
    private int catalogId;

    // Internal Data
    private DBCatalogModel catalog;
    private String firstName, lastName, email, mobile;
    /**
     * The fields are filled from storage only once, so a resume does not overwrite what the user
     * is typing.
     */
    private boolean isFieldsFilled = false;

    // UI
    private EditText etFirstName, etLastName, etEmail;
    private TextView tvFirstNameLabel, tvLastNameLabel, tvEmailLabel, tvMobileLabel, tvMobile;
    private Button bSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_profile, theme, AnalyticsConstants.PAGE.USER_PROFILE);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Only passed when a catalog is loaded; 0 otherwise.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        if (catalogId > 0) {
            catalog = DatabaseClient.getCatalog(mContext, catalogId);
        }
        firstName = SettingHelper.getUserFirstName(mContext);
        lastName = SettingHelper.getUserLastName(mContext);
        email = SettingHelper.getUserEmail(mContext);
        mobile = SettingHelper.getUserMobile(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // The profile belongs to a signed-in user; callers sign in before opening this screen.
        return SettingClient.isUserLoggedIn(mContext);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_profile);
    }

    @Override
    public void findView() {
        tvFirstNameLabel = (TextView) findViewById(R.id.first_name_label);
        tvLastNameLabel = (TextView) findViewById(R.id.last_name_label);
        tvEmailLabel = (TextView) findViewById(R.id.email_label);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvMobileLabel = (TextView) findViewById(R.id.mobile_label);
        tvMobile = (TextView) findViewById(R.id.mobile);
        bSave = (Button) findViewById(R.id.save);
    }

    @Override
    public void configView() {
        // Each field has a label, as the hint disappears once the field holds text.
        String txtFirstName = LocalizeStringUtils.getString(mContext, R.string.txt_first_name);
        String txtLastName = LocalizeStringUtils.getString(mContext, R.string.txt_last_name);
        String txtEmail = LocalizeStringUtils.getString(mContext, R.string.txt_email);
        tvFirstNameLabel.setText(txtFirstName);
        tvLastNameLabel.setText(txtLastName);
        tvEmailLabel.setText(txtEmail);
        etFirstName.setHint(txtFirstName);
        etLastName.setHint(txtLastName);
        etEmail.setHint(txtEmail);
        tvMobileLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_mobile));

        bSave.setText(LocalizeStringUtils.getString(mContext, R.string.txt_update));
        bSave.setBackgroundColor(getThemeBGColor());
        bSave.setTextColor(getThemeTextColor());
    }

    @Override
    public void setListener() {
        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
    }

    @Override
    public void updateUI() {
        // The label and number are hidden while no number is stored.
        int mobileVisibility = TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE;
        tvMobileLabel.setVisibility(mobileVisibility);
        tvMobile.setVisibility(mobileVisibility);
        tvMobile.setText(mobile);
        if (!isFieldsFilled) {
            isFieldsFilled = true;
            etFirstName.setText(firstName);
            etLastName.setText(lastName);
            etEmail.setText(email);
        }
    }

    /**
     * The first name is required. The email may stay empty, but a given one must be valid. Nothing
     * is sent when the values equal the stored ones.
     */
    private void updateProfile() {
        String newFirstName = etFirstName.getText().toString().trim();
        String newLastName = etLastName.getText().toString().trim();
        String newEmail = etEmail.getText().toString().trim();

        if (TextUtils.isEmpty(newFirstName)) {
            etFirstName.setError(LocalizeStringUtils.getString(mContext, R.string.err_name));
            return;
        }
        if (!TextUtils.isEmpty(newEmail) && !ContactUtil.isEmailValid(newEmail)) {
            etEmail.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_email));
            return;
        }
        if (newFirstName.equals(firstName) && newLastName.equals(lastName) && newEmail.equals(email)) {
            toast(R.string.err_no_change);
            return;
        }
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_SAVE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);

        Bundle bundle = new Bundle();
        bundle.putString("first_name", newFirstName);
        bundle.putString("last_name", newLastName);
        bundle.putString("email", newEmail);

        // The button stays disabled until the reply, so a second tap cannot send the update twice.
        bSave.setEnabled(false);
        hideSoftKey();
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
        APIClient.userUpdate(mContext, apiClientCallBack, bundle);
    }

    @Override
    public void onApiClientSuccess(final String result, APITag tag) {
        if (tag != APITag.USER_UPDATE) {
            return;
        }
        // The thread this callback runs on is not assumed, so the views are changed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bSave.setEnabled(true);
                StatusProgressDialog.hide(dialogContextWrapper);

                // On success the reply has already been stored in the user_* values.
                if ("api_client_success".equals(result)) {
                    toast(R.string.msg_profile_updated);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(R.string.err_something_went_wrong);
                }
            }
        });
    }
}
