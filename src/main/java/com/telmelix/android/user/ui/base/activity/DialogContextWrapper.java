/*
 * Pairs a Context with a running flag that starts true; onDestroy clears the flag before asking
 * StatusProgressDialog to hide whatever it holds for this wrapper.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Context;

import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

public class DialogContextWrapper {

    public Context context;

    private boolean isRunning;

    DialogContextWrapper(Context context) {
        this.context = context;
        this.isRunning = true;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public void onDestroy() {
        this.isRunning = false;
        StatusProgressDialog.hide(this);
    }

}
