/*
 * Shows a one-button alert whose title, message and button text are string resources localized
 * through LocalizeStringUtils; the only public way to show one is showNoInternet. At most one
 * alert is tracked in the static field: show first asks hide to dismiss the current one, then
 * builds the new dialog on the activity's UI thread. Both steps go through runOnUiThread, so the
 * old dialog is dismissed before the new one is built. Exceptions while building or dismissing are
 * caught and dropped, so a call may show nothing.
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

public class AlertMessageDialog {

    /**
     * Package-visible and shared by all callers; set on the UI thread when an alert is built and
     * set back to null on dismissal.
     */
    static Dialog dialog;

    public static void showNoInternet(DialogContextWrapper dialogContextWrapper) {
        show(dialogContextWrapper, R.string.txt_error, R.string.err_no_internet, R.string.txt_ok);
    }

    /**
     * A null wrapper returns with nothing shown; otherwise the three ids are resolved against the
     * wrapper's context and passed to the String overload.
     */
    private static void show(DialogContextWrapper dialogContextWrapper, @StringRes int title, @StringRes int subject, @StringRes int ok) {
        if (dialogContextWrapper != null) {
            show(dialogContextWrapper,
                    LocalizeStringUtils.getString(dialogContextWrapper.context, title),
                    LocalizeStringUtils.getString(dialogContextWrapper.context, subject),
                    LocalizeStringUtils.getString(dialogContextWrapper.context, ok)
            );
        }
    }

    private static void show(final DialogContextWrapper dialogContextWrapper, final String title, final String message, final String ok) {

        // Replaces rather than stacks: the previous alert is dismissed first.
        if (dialog != null) {
            hide(dialogContextWrapper);
        }

        try {
            // Skipped when the wrapper reports its activity is not running. The cast expects the
            // context to be an Activity, and a ClassCastException there lands in the outer catch.
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert);
                            // Called after setContentView so the window spans the screen width and
                            // fits its content height.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                            TextView tvSubject = (TextView) dialog.findViewById(R.id.subject);
                            TextView tvOk = (TextView) dialog.findViewById(R.id.ok);

                            tvTitle.setText(title);
                            tvSubject.setText(message);
                            tvOk.setText(ok);

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cleared so the dismissed alert does not keep its activity.
                                    dialog.dismiss();
                                    dialog = null;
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
     * Reads the static field only when the runnable runs. With no alert shown, dismiss on null
     * throws and the catch absorbs it, so a second hide has no effect.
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
