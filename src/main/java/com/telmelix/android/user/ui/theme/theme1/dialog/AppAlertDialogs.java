/*
 * Builds three kinds of themed, non-cancelable dialogs: a quantity input, a two-button message and
 * a one-button message with a logo. dialogMap keeps at most one live dialog per DialogType. Each
 * show method first dismisses the dialog of its own type through hide, then builds the new one
 * inside runOnUiThread and stores it in the map after show. Dialogs of different types are
 * independent and can be on screen together. hide dismisses on the UI thread and removes the map
 * entry there. Any exception while building or dismissing is caught and dropped, so a failed call
 * leaves nothing shown and nothing stored.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AppAlertDialogs {
    /**
     * Keyed by DialogType. An entry is written only after dialog.show() returns and removed only
     * when hide dismisses it, so a type with no entry counts as not showing.
     */
    private static final Map<DialogType, Dialog> dialogMap = new HashMap<>();

    /**
     * quantity is an in/out holder: quantity[0] seeds the text field and receives the entered
     * value before positiveListener runs, so the listener reads the result from the same array.
     * minQuantity and maxQuantity are only displayed as given; the input is not checked against
     * them.
     */
    public static void showTakeQuantityDialog(final DialogContextWrapper dialogContextWrapper,
                                              @StringRes final int title, final int[] quantity,
                                              @StringRes final int positiveBtnText, @StringRes final int negativeBtnText,
                                              final View.OnClickListener positiveListener, final View.OnClickListener negativeListener,
                                              final String minQuantity, final String maxQuantity,
                                              final int themeBgColor, final int themeTextColor) {

        final DialogType type = DialogType.DIALOG_QUANTITY;

        Dialog oldDialog = dialogMap.get(type);
        if (oldDialog != null) {
            hide(dialogContextWrapper, type);
        }

        // The old dialog is dismissed before this check, so a null or empty array still closes any
        // open quantity dialog but shows nothing new.
        if (quantity == null || quantity.length < 1) {
            return;
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_alert_input);
                            // Non-cancelable: back presses and outside taps do nothing, so the
                            // negative button or hide is the way out.
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                            tvTitle.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));

                            final EditText etQuantity = (EditText) dialog.findViewById(R.id.et_quantity);
                            etQuantity.setText(String.valueOf(quantity[0]));
                            etQuantity.setHint(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.txt_quantity));
                            // Moves the cursor to the end of the seeded digits so typing appends
                            // to them.
                            etQuantity.setSelection(etQuantity.getText().length());

                            TextView tvMinQuantity = (TextView) dialog.findViewById(R.id.min_quantity);
                            tvMinQuantity.setText(minQuantity);

                            TextView tvMaxQuantity = (TextView) dialog.findViewById(R.id.max_quantity);
                            tvMaxQuantity.setText(maxQuantity);

                            final TextView tvPositive = (TextView) dialog.findViewById(R.id.btn_positive);
                            // The positive button gets themeBgColor then themeTextColor; the
                            // negative button below passes them in the reverse order.
                            ViewUtils.setThemeProperty(tvPositive,
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, positiveBtnText),
                                    themeBgColor,
                                    themeTextColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int q = 0;
                                            String strQuantity = etQuantity.getText().toString();

                                            // Empty input puts an error on the field and skips
                                            // both the write-back and the listener.
                                            if (TextUtils.isEmpty(strQuantity)) {
                                                etQuantity.setError(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.err_empty_quantity));
                                            } else {
                                                // Text that Integer.parseInt rejects, such as
                                                // "3000000000", which exceeds Integer.MAX_VALUE,
                                                // leaves the value at 0, and that 0 is still written
                                                // back and reported.
                                                try {
                                                    q = Integer.parseInt(strQuantity);
                                                } catch (NumberFormatException e) {
                                                }
                                                quantity[0] = q;

                                                // Unlike the negative button, this one does not
                                                // dismiss the dialog; it stays open until the
                                                // listener or another caller runs hide for
                                                // DIALOG_QUANTITY.
                                                if (positiveListener != null) {
                                                    positiveListener.onClick(v);
                                                }
                                            }
                                        }
                                    }
                            );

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
                                            // Listener first, then dismissal, so the callback runs
                                            // while the dialog is still on screen.
                                            hide(dialogContextWrapper, type);
                                        }
                                    });

                            dialog.show();
                            // Stored only after show() returns; if show throws, the map keeps no
                            // entry for this type.
                            dialogMap.put(type, dialog);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves both ids through LocalizeStringUtils and delegates; the button texts are already
     * strings. The wrapper is dereferenced here before any running check, so it must not be null.
     */
    public static void showAlertMessageDialog(DialogContextWrapper dialogContextWrapper,
                                              @StringRes int titleResId, @StringRes int messageResId,
                                              String positiveBtnText, String negativeBtnText,
                                              View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener) {

        Context context = dialogContextWrapper.context;
        showAlertMessageDialog(
                dialogContextWrapper,
                LocalizeStringUtils.getString(context, titleResId),
                LocalizeStringUtils.getString(context, messageResId),
                positiveBtnText,
                negativeBtnText,
                positiveListener,
                negativeListener
        );

    }

    /**
     * An empty or null title, message or button text hides that view through setText; for example,
     * a null negativeBtnText gives a one-button dialog with no negative action.
     */
    public static void showAlertMessageDialog(final DialogContextWrapper dialogContextWrapper,
                                              final String title, final String message,
                                              final String positiveBtnText, final String negativeBtnText,
                                              final View.OnClickListener positiveListener,
                                              final View.OnClickListener negativeListener) {
        final DialogType type = DialogType.DIALOG_ALERT_MESSAGE;

        Dialog oldDialog = dialogMap.get(type);
        if (oldDialog != null) {
            hide(dialogContextWrapper, type);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert_with_message);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                            setText(tvTitle, title, null);

                            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
                            setText(tvMessage, message, null);

                            final TextView tvPositive = (TextView) dialog.findViewById(R.id.btn_positive);
                            // Each button runs its listener with the button view as argument, then
                            // dismisses through hide.
                            setText(tvPositive, positiveBtnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (positiveListener != null) {
                                        positiveListener.onClick(tvPositive);
                                    }
                                    hide(dialogContextWrapper, type);
                                }
                            });

                            final TextView tvNegative = (TextView) dialog.findViewById(R.id.btn_negative);
                            setText(tvNegative, negativeBtnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (negativeListener != null) {
                                        negativeListener.onClick(tvNegative);
                                    }
                                    hide(dialogContextWrapper, type);
                                }
                            });

                            dialog.show();
                            dialogMap.put(type, dialog);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * The logo is loaded by ImageUtils from imageLogo, and the button label is resolved from
     * R.string.txt_ok.
     */
    public static void showAlertMessageDialogWithIcon(final DialogContextWrapper dialogContextWrapper,
                                                      final String title, final String message,
                                                      final String okBtnText, final int themeColor,
                                                      final int textColor, final DBImageModel imageLogo,
                                                      final View.OnClickListener listener) {
        final DialogType type = DialogType.DIALOG_ALERT_MESSAGE_WITH_ICON;

        Dialog oldDialog = dialogMap.get(type);
        if (oldDialog != null) {
            hide(dialogContextWrapper, type);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert_with_message_icon);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            ImageView ivLogo = (ImageView) dialog.findViewById(R.id.logo);
                            ImageUtils.setImage(dialogContextWrapper.context, ivLogo, imageLogo);

                            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                            setText(tvTitle, title, null);

                            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
                            setText(tvMessage, message, null);

                            final TextView tvOk = (TextView) dialog.findViewById(R.id.btn_ok);
                            ViewUtils.setThemeProperty(tvOk,
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.txt_ok),
                                    themeColor,
                                    textColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (listener != null) {
                                                listener.onClick(tvOk);
                                            }
                                            // Listener first, then dismissal through hide, which
                                            // also clears the map entry for this type.
                                            hide(dialogContextWrapper, type);
                                        }
                                    }
                            );

                            dialog.show();
                            dialogMap.put(type, dialog);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty or null text hides the view with GONE so it takes no space; otherwise the view is made
     * visible again and given the text. A null listener leaves any earlier click listener in
     * place, and a hidden view is given none.
     */
    private static void setText(TextView tv, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);

            if (listener != null) {
                tv.setOnClickListener(listener);
            }
        }
    }

    /**
     * The map is read on the calling thread, but dismiss and remove run on the UI thread. A type
     * with no entry does nothing, so hiding a dialog that was already dismissed is a no-op.
     */
    public static void hide(final DialogContextWrapper dialogContextWrapper, final DialogType dialogType) {
        final Dialog dialog = dialogMap.get(dialogType);

        if (dialog != null) {
            try {
                ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                            // Removed only after dismiss returns; if dismiss throws, the entry
                            // stays and the next show for this type calls hide again.
                            dialogMap.remove(dialogType);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each constant is one slot in dialogMap, so a new kind of dialog needs its own constant to
     * avoid replacing another kind.
     */
    public enum DialogType {
        DIALOG_QUANTITY,
        DIALOG_ALERT_MESSAGE,
        DIALOG_ALERT_MESSAGE_WITH_ICON,
    }
}
