/*
 * Chooses a dark or light AppCompat theme from the "color_bg" extra before BaseActivity.onCreate,
 * since setTheme must come before any views are created.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.utils.ViewUtils;

public abstract class BaseSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // set basic theme properties
        Intent intent = getIntent();
        String themeColor = "#FFFFFF";
        if (intent != null) {
            // When the intent exists, this replaces the white default even if the extra is absent,
            // so null reaches isDarkTheme.
            themeColor = intent.getStringExtra("color_bg");
        }
        boolean isDarkTheme = ViewUtils.isDarkTheme(themeColor);
        setTheme(isDarkTheme ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }
}
