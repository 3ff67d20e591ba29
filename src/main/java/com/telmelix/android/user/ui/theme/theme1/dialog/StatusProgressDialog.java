/*
 * Keeps one indeterminate, non-cancelable progress dialog in a static field shared by every
 * caller, and each show replaces any dialog still held. The show overloads narrow from no message,
 * to a string resource, to a plain string. Both show and hide post their dialog work to the
 * wrapper's activity through runOnUiThread, and they swallow any exception, so a failure simply
 * leaves nothing on screen.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

public class StatusProgressDialog {

    /**
     * Null when no dialog is held. It is static, so a dialog shown from one activity can be
     * dismissed by a hide call made through another wrapper.
     */
    static BaseProgressDialog progressDialog;

    public static void show(final DialogContextWrapper dialogContextWrapper) {
        if (dialogContextWrapper != null) {
            // With no message given, the localized loading text is used.
            show(dialogContextWrapper, R.string.msg_loading);
        }
    }

    public static void show(final DialogContextWrapper dialogContextWrapper, final @StringRes int msg_resource) {
        if (dialogContextWrapper != null) {
            // The resource is resolved against the wrapper's context before the string overload
            // runs.
            show(dialogContextWrapper, LocalizeStringUtils.getString(dialogContextWrapper.context, msg_resource));
        }
    }

    public static void show(final DialogContextWrapper dialogContextWrapper, final String message) {
        // Clears the old dialog first. If this call is already on the UI thread, hide's runnable
        // runs at once; otherwise it is queued ahead of the runnable posted below.
        if (progressDialog != null) {
            hide(dialogContextWrapper);
        }
        try {
            // If the wrapper's activity is not running, nothing is created. A null wrapper raises
            // an exception that the outer catch swallows.
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String status_message = StringUtils.checkEmptyString(message, LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.msg_loading));
                            // Guards against a dialog created by another show call between posting
                            // and running this runnable, so only one stays on screen.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new BaseProgressDialog(dialogContextWrapper.context);
                            progressDialog.setIndeterminate(true);
                            // The back key cannot dismiss it; only hide or a later show removes
                            // it.
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(status_message);
                            progressDialog.show();
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The dismissal runs on the UI thread and resets the shared field to null. If the wrapper's
     * context is not an Activity, the cast fails and the exception is swallowed.
     */
    public static void hide(final DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }
}
