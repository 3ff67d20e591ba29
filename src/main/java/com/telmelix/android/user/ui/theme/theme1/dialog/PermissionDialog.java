/*
 * Shows a two-button, non-cancelable dialog whose title, message and button labels are string
 * resources localized through LocalizeStringUtils, with the caller's theme colors on the buttons.
 * The static dialog field tracks the most recently shown dialog. show dismisses it through hide
 * before building a new one on the UI thread, and the new dialog is assigned to the field only
 * after it is shown. Each button runs its listener, then dismisses its own dialog and clears the
 * field only if the field still refers to that dialog. Exceptions while building or dismissing are
 * swallowed.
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
import com.telmelix.android.user.ui.utils.ViewUtils;

public class PermissionDialog {
    /**
     * Package-visible; holds the dialog from the last successful show, or null after a button
     * press or hide.
     */
    static Dialog dialog;

    public static void show(DialogContextWrapper dialogContextWrapper,
                            @StringRes int title, @StringRes int message,
                            @StringRes int positiveBtnText, @StringRes int negativeBtnText,
                            View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                            int themeBgColor, int themeTextColor) {
        if (dialog != null) {
            hide(dialogContextWrapper);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A local that shadows the static field, so the click handlers below
                            // dismiss this exact dialog even after the field has moved on to a
                            // newer one.
                            final Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.permission_dialog_alert);
                            // Non-cancelable, so only the two buttons or hide close it.
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                            tvTitle.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));

                            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
                            tvMessage.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, message));

                            TextView tvPositive = (TextView) dialog.findViewById(R.id.btn_positive);
                            // The positive button takes themeBgColor then themeTextColor; the
                            // negative button passes the same two colors in the reverse order.
                            ViewUtils.setThemeProperty(tvPositive,
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, positiveBtnText),
                                    themeBgColor,
                                    themeTextColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (positiveListener != null) {
                                                positiveListener.onClick(v);
                                            }

                                            // Dismisses the local dialog directly and clears the
                                            // static field if it still points to this dialog.
                                            dialog.dismiss();
                                            if (PermissionDialog.dialog == dialog) {
                                                PermissionDialog.dialog = null;
                                            }
                                        }
                                    });

                            TextView tvNegative = (TextView) dialog.findViewById(R.id.btn_negative);
                            ViewUtils.setThemeProperty(tvNegative,
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, negativeBtnText),
                                    themeTextColor,
                                    themeBgColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (negativeListener != null) {
                                                negativeListener.onClick(v);
                                            }

                                            // Same order as the positive button: listener first,
                                            // then dismissal of this dialog only.
                                            dialog.dismiss();
                                            if (PermissionDialog.dialog == dialog) {
                                                PermissionDialog.dialog = null;
                                            }
                                        }
                                    });

                            dialog.show();
                            // Assigned after show(); if building fails, the field stays as the
                            // earlier hide left it.
                            PermissionDialog.dialog = dialog;
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses whatever the static field refers to when the runnable runs. With no dialog,
     * dismiss on null throws and is caught, so the call does nothing.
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
