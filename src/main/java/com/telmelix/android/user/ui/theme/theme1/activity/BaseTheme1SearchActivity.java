/*
 * Search-screen base for theme-1 activities, providing the THEME_1 analytics constant that
 * subclasses read.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseSearchActivity;

public abstract class BaseTheme1SearchActivity extends BaseSearchActivity {

    final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_1;
}
