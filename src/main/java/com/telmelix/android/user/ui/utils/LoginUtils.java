/*
 * Starts the themed login screen for a result under one of the distinct request codes, 11 to 26,
 * declared here. The caller's onActivityResult receives that code, so it can tell which action to
 * resume once the user signs in.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;

public class LoginUtils {

    public static final int RC_NONE = 11;

    public static final int RC_LOGIN = 12;
    public static final int RC_LOGIN_WITH_PROFILE = 13;
    public static final int RC_LOGIN_WITH_USER_ADDRESSES = 14;
    public static final int RC_LOGIN_WITH_MESSAGES = 15;
    public static final int RC_LOGIN_WITH_CART = 16;
    public static final int RC_LOGIN_WITH_ORDER_HISTORY = 17;
    public static final int RC_LOGIN_WITH_SHARE_CATALOG_TEXT = 18;
    public static final int RC_LOGIN_WITH_SHARE_CATALOG_IMAGE_TEXT = 19;
    public static final int RC_LOGIN_WITH_SHARE_CATEGORY_IMAGE_TEXT = 20;
    public static final int RC_LOGIN_WITH_SHARE_PRODUCT_IMAGE_TEXT = 21;
    public static final int RC_LOGIN_WITH_SHARE_LOCATION_TEXT = 22;
    public static final int ENQUIRY = 23;
    public static final int RC_LOGIN_WITH_ADD_IN_CART = 24;
    public static final int RC_LOGIN_WITH_OUTBOX = 25;

    public static final int RC_LOGIN_WITH_BROADCASTS = 26;

    public static void login(Activity mActivity, int REQUEST_FOR, String themeType) {
        Intent intent = ThemeUtils.getIntent(mActivity, AuthActivity.class, themeType);
        intent.putExtra("isLoginToContinue", true);
        // startActivityForResult needs an Activity, which is why callers holding only a Context
        // skip login; isLoginToContinue is set to true on every call.
        mActivity.startActivityForResult(intent, REQUEST_FOR);
    }
}
