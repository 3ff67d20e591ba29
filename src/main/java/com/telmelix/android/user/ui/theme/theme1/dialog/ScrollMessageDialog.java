/*
 * Shows a single-button, non-cancelable dialog with a localized title and button label and a
 * message string shown as passed. The private static field holds the one current dialog. show
 * dismisses it through hide, then, on the UI thread, dismisses it once more if it is still set
 * before building the replacement into the same field. The button calls hide, which dismisses the
 * dialog and clears the field. Exceptions are caught and dropped.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

public class ScrollMessageDialog {

    private static Dialog dialog;

    public static void show(final DialogContextWrapper dialogContextWrapper, @StringRes final int titleResId, final String message, @StringRes final int btnResId) {

        if (dialog != null) {
            hide(dialogContextWrapper);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A second guard for a dialog still in the field when this runnable
                            // runs; its own catch lets the new dialog be built even if this
                            // dismiss fails.
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            // Assigned before show(), so hide can still reach the dialog if a
                            // later step throws.
                            dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert_with_scroll_message);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView title = (TextView) dialog.findViewById(R.id.title);
                            title.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, titleResId));

                            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
                            // The message is used as given, with no resource lookup.
                            tvMessage.setText(message);

                            TextView tvOk = (TextView) dialog.findViewById(R.id.ok);
                            tvOk.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, btnResId));
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Goes through hide so the static field is cleared along with
                                    // the dismissal.
                                    hide(dialogContextWrapper);
                                }
                            });

                            dialog.show();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * The field is read when the runnable runs, not when hide is called. With no dialog, dismiss
     * on null throws and the catch absorbs it.
     */
    public static void hide(DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
