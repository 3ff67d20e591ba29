/*
 * Base for theme-1 activities: it fixes the analytics theme to THEME_1, leaves callApi empty and
 * rejects every API tag in isValidApiTag.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;

public abstract class BaseTheme1Activity extends BaseUpdateActivity {

    final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_1;

    @Override
    protected void callApi() {

    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return false;
    }
}
