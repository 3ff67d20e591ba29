/*
 * Collects a name on one screen, sends it to the user-update API and closes the screen with
 * RESULT_OK when that call succeeds. The Done button's listener checks the text and connectivity,
 * then calls postUserData. postUserData splits the name, shows a progress dialog and passes the
 * activity itself as the API callback. onApiClientSuccess hides the dialog and finishes. Back
 * presses are ignored, so the user cannot dismiss the screen with the back key.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

public class MiniProfileActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "MiniProfileActivity";

    private ImageView ivLogo;
    private EditText etName;
    private TextView tvErrorName;
    private Button bDone;

    /**
     * The activity is its own API callback, so the userUpdate response comes back to
     * onApiClientSuccess below.
     */
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_mini_profile, theme, AnalyticsConstants.PAGE.USER_PROFILE_MINI, BaseActivity.TAG.NO_ACTION_BAR);
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {

    }

    @Override
    public void findView() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        etName = (EditText) findViewById(R.id.name);
        tvErrorName = (TextView) findViewById(R.id.errorName);
        bDone = (Button) findViewById(R.id.done);
    }

    @Override
    public void configView() {
        // The logo takes half the phone height, e.g. a 1920-pixel-tall phone gives a 960-pixel
        // logo.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneHeight(mContext) / 2;
        // INVISIBLE rather than GONE keeps the label's space reserved, so the layout does not jump
        // when the error appears.
        tvErrorName.setVisibility(View.INVISIBLE);

        tvErrorName.setText(LocalizeStringUtils.getString(mContext, R.string.err_name));

        etName.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_name));
        bDone.setText(LocalizeStringUtils.getString(mContext, R.string.txt_done));
    }

    @Override
    public void setListener() {
        bDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save event is logged on every tap before any check, so empty or offline
                // attempts are counted too.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_MINI_SAVE, mPage, AnalyticsConstants.TRIGGER.BUTTON));

                String name = etName.getText().toString();

                // Input made only of spaces counts as empty, e.g. "   " shows the error and sends
                // nothing.
                if (name.trim().length() == 0) {
                    tvErrorName.setVisibility(View.VISIBLE);
                } else {
                    tvErrorName.setVisibility(View.INVISIBLE);

                    // With no connectivity no request is made; the no-internet dialog appears and
                    // the screen stays open.
                    if (WifiUtils.isInternetAccess(mContext)) {
                        postUserData();
                    } else {
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    /**
     * Leaving this empty without calling super swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onApiClientSuccess(String response, APITag tag) {
        // Any success response hides the progress dialog, but only a USER_UPDATE response finishes
        // the screen.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (tag == APITag.USER_UPDATE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void postUserData() {
        String name = etName.getText().toString().trim();

        // A name with no space is sent whole as the first name with an empty last name.
        String first_name = name, last_name = "";

        // Split at the first space into first and last name
        int i = name.indexOf(' ');

        // The name is already trimmed, so i is either -1 (no space) or past the first character.
        // For example, "Ana Maria Lopez" gives "Ana" and "Maria Lopez".
        if (i > 0) {
            first_name = name.substring(0, i);
            last_name = name.substring(i + 1, name.length());
        }

        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);

        Bundle b = new Bundle();
        b.putString("first_name", first_name);
        b.putString("last_name", last_name);
        b.putString("email", "");

        // The progress dialog shown above stays up until onApiClientSuccess hides it.
        APIClient.userUpdate(mContext, apiClientCallBack, b);
    }
}
