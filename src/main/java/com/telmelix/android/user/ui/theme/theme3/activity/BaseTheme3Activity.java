/*
 * Base for theme 3 activities. It fixes the analytics theme to THEME_3, returns false from
 * isValidApiTag for every tag, and leaves callApi empty.
 */
package com.telmelix.android.user.ui.theme.theme3.activity;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;

public abstract class BaseTheme3Activity extends BaseUpdateActivity {

    final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_3;

    @Override
    protected boolean isValidApiTag(APITag apiType) {
        return false;
    }

    @Override
    protected void callApi() {
    }

}
