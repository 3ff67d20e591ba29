package com.telmelix.android.user.ui.base.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;

/**
 * This class supports real time update of data when new data is received.
 */
public abstract class BaseUpdateActivity extends BaseActivity implements APIClientCallBack {

    public static final String UPDATE_ACTIVITY = "update_activity";
    private boolean updateActivity = false;
    private ProgressDialog progressDialog;

    protected APIClientCallBack apiClientCallBack = this;
    protected boolean callApi = true;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits delivery to this action, so this check only guards against
            // a missing or different action on a direct call.
            if (TextUtils.isEmpty(action) || !"com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER".equals(action)) {
                return;
            }
            String notificationTag = intent.getStringExtra("notificationTag");
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationCustomDataModel baseCustomDataModel = NotificationCustomDataModel.parse(intent);
            if (baseCustomDataModel != null) {
                // Only refreshes when both ids match the notification; subclasses opt in by
                // overriding getCatalogId and getTypeId.
                if (getCatalogId() == baseCustomDataModel.catalog_id && getTypeId() == baseCustomDataModel.type_id) {
                    NotificationUtils.cancelNotification(getApplicationContext(), notificationTag, notificationId);
                    if (WifiUtils.isInternetAccess(mContext)) {
                        callApi();
                    }
                }
            }
            // Runs after every notification broadcast, including when parsing returned null or the
            // ids did not match.
            NotificationCustomDataModel.destroy();
        }
    };
    private IntentFilter filter = new IntentFilter("com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER");

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregistering in onStop, so live updates only arrive while the screen is
        // started.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Dismissed while the window is still attached; a later result then finds no dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Reading data received from intent.
     */
    @Override
    public void readIntent() {
        updateActivity = getIntent().getBooleanExtra(UPDATE_ACTIVITY, false);
    }

    @Override
    public void configData() {
        NotificationUtils.checkNotifications(mContext);
        // callApi is cleared first so a repeated configData does not start a second update or show
        // another dialog.
        if (callApi && updateActivity && WifiUtils.isInternetAccess(mContext)) {
            callApi = false;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
            }
            progressDialog.setMessage(LocalizeStringUtils.getString(mContext, R.string.msg_updating));
            progressDialog.show();
            callApi();
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        if (isValidApiTag(tag)) {
            // loadFromStorage, updateUI and the dialog run on the UI thread, so a reload cannot
            // replace data (a banner helper, say) while init() is binding views.
            boolean validApiResult = isValidApiResult(result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (validApiResult) {
                        loadFromStorage();
                        updateUI();
                    }
                    if (progressDialog != null) {
                        // The dialog is dismissed even when the result is invalid, and cleared so a
                        // later update creates a new one.
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * By default every result counts as valid.
     */
    protected boolean isValidApiResult(String result) {
        return true;
    }

    /**
     * This method should be implemented in subclass to make web api calls.
     */
    protected abstract void callApi();

    /**
     * This method help to check APITag is available for current api client result.
     */
    protected abstract boolean isValidApiTag(APITag tag);

    /**
     * Returns -1 unless a subclass overrides it, together with getTypeId.
     */
    protected int getCatalogId() {
        return -1;
    }

    protected int getTypeId() {
        return -1;
    }
}
