/*
 * Feeds a list of permission names into ListView rows whose title and description come from
 * PermissionUtils texts, localized through the dialog wrapper's context. When showToggleBtn is
 * set, each row also shows a switch whose checked state is read from the actual grant state on
 * every bind and after every dialog. A tap on the switch follows one of three paths: mandatory
 * permissions are refused with a toast, turning on an ungranted permission logs an allow event and
 * requests it, and any other change asks for confirmation before logging a deny event and opening
 * the app's settings screen. The theme colors are read at click time, so setThemeColor affects
 * dialogs opened afterwards.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.PermissionDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionAdapter extends BaseAdapter implements AnalyticsConstants {
    private ArrayList<String> list;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private DialogContextWrapper dialogContextWrapper;
    private boolean showToggleBtn;
    /**
     * Fetched once at construction and checked on every switch tap.
     */
    private final ArrayList<String> mandatoryPermissions;
    public int themeBgColor;
    public int themeTextColor;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public PermissionAdapter(Activity activity, DialogContextWrapper dialogContextWrapper, ArrayList<String> list, boolean showToggleBtn,
                             int themeBgColor, int themeTextColor, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        super();
        this.activity = activity;
        this.dialogContextWrapper = dialogContextWrapper;
        this.list = list;
        layoutInflater = LayoutInflater.from(activity);
        this.showToggleBtn = showToggleBtn;
        setThemeColor(themeBgColor, themeTextColor);
        this.mTheme = mTheme;
        this.mPage = mPage;
        mandatoryPermissions = PermissionUtils.getMandatoryPermissions();
    }

    /**
     * Only stores the colors, which are used solely when a dialog or permission request is opened
     * from a switch tap.
     */
    public void setThemeColor(int themeBgColor, int themeTextColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        final String permission = getItem(position);

        // Recycled rows are reused as they are; the texts and switch state below are rewritten so
        // nothing from the previous permission remains.
        if (oldView == null) {
            oldView = layoutInflater.inflate(R.layout.item_permission, parent, false);
        }

        TextView title = oldView.findViewById(R.id.title);
        title.setText(
                LocalizeStringUtils.getString(
                        dialogContextWrapper.context,
                        PermissionUtils.getPermissionText(permission, true)
                )
        );
        TextView message = oldView.findViewById(R.id.message);
        message.setText(
                LocalizeStringUtils.getString(
                        dialogContextWrapper.context,
                        PermissionUtils.getPermissionText(permission, false)
                )
        );

        final SwitchCompat switchCompat = oldView.findViewById(R.id.switch_compat);
        // Hidden first so the switch stays gone when toggles are off, even on a recycled row.
        switchCompat.setVisibility(View.GONE);
        if (showToggleBtn) {
            switchCompat.setVisibility(View.VISIBLE);
            switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
            switchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the switch has already toggled itself, so resetting
                    // it from the grant state undoes the user's change for a mandatory permission.
                    if (PermissionUtils.isPermissionExist(mandatoryPermissions, permission)) {
                        BaseActivity.toast(activity, R.string.err_disable_mandatory_permission);
                        switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                    } else if (switchCompat.isChecked() && !PermissionUtils.isPermissionGranted(activity, permission)) {
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.PERMISSION_ALLOW, mPage, TRIGGER.TOGGLE));
                        PermissionUtils.requestPermission(activity, dialogContextWrapper, permission, 1, true, new PermissionUtils.PermissionDismissCallback() {
                            @Override
                            public void onDismiss() {
                                // Runs however the request ends, so the switch ends up matching
                                // the real grant state whether the user allowed or refused.
                                switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                            }
                        }, themeBgColor, themeTextColor);
                    } else {
                        // Reached when the switch was turned off, or turned on for an already
                        // granted permission.
                        PermissionDialog.show(dialogContextWrapper,
                                R.string.msg_are_you_sure,
                                R.string.msg_perm_deny_message,
                                R.string.txt_no,
                                R.string.txt_yes,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Choosing no restores the switch from the grant state.
                                        switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Choosing yes leaves the switch as toggled and sends the
                                        // user to the settings screen; the next bind reads the
                                        // grant state again.
                                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.PERMISSION_DENY, mPage, TRIGGER.TOGGLE));
                                        IntentUtils.openAppSettings(activity);
                                    }
                                },
                                themeBgColor,
                                themeTextColor
                        );
                    }
                }
            });
        }

        return oldView;
    }
}
