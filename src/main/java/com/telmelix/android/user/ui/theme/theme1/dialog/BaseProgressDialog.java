/*
 * A progress dialog that consumes the back key on release, so pressing back leaves it on screen;
 * every other key goes to the standard ProgressDialog handling.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class BaseProgressDialog extends ProgressDialog {

    public Context mContext;

    public BaseProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Disable and do nothing
            return true;
        }
        // Every key except back falls through to the standard handling.
        return super.onKeyUp(keyCode, event);
    }
}
