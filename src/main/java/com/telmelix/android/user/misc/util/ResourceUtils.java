/*
 * Opens a resource either in the in-app WebViewActivity or through an external URL intent, and
 * logs an analytics event before each route. handleResource picks the route. The resource's own
 * external flag wins first. Otherwise the resource type's slug is checked against a fixed list,
 * and a null type also counts as external. Each route builds its own analytics model from the
 * caller's theme, page and trigger.
 */
package com.telmelix.android.user.misc.util;

import android.content.Intent;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class ResourceUtils {

    /**
     * These type slugs are opened externally even when the resource itself is not flagged
     * external. Matching uses exact, case-sensitive equals.
     */
    private static final String ACTION_EXTERNAL_ONLY_SLUGS[] = {
            "video",
            "xls",
            "ppt",
            "doc",
            "pdf"
    };

    private ResourceUtils() {
    }

    public static void handleResource(BaseActivity activity, DBResourceTypeModel resourceTypeModel, DBResourceModel resource, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage, AnalyticsConstants.TRIGGER trigger) {
        if (resource.is_url_action_external) {
            actionExternal(activity, resource, mTheme, mPage, trigger);
        } else if (!isInExternalOnly(resourceTypeModel)) {
            actionInternal(activity, resource, mTheme, mPage, trigger);
        } else {
            actionExternal(activity, resource, mTheme, mPage, trigger);
        }
    }

    /**
     * Returns true when the type is null or its slug equals a listed slug. If the list were empty,
     * everything would give false, a null type included.
     */
    private static boolean isInExternalOnly(DBResourceTypeModel resourceTypeModel) {
        boolean result = false;

        if (ACTION_EXTERNAL_ONLY_SLUGS.length >= 1) {
            if (resourceTypeModel != null) {
                for (String slug : ACTION_EXTERNAL_ONLY_SLUGS) {
                    if (resourceTypeModel.slug.equals(slug)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }

        return result;
    }

    private static void actionInternal(BaseActivity activity, DBResourceModel resource, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.RESOURCE_OPEN_INTERNAL, mPage, trigger), resource);
        // The web view screen gets the resource title and URL as string extras under the keys
        // "title" and "url".
        Intent intent = ThemeUtils.getIntent(activity, WebViewActivity.class);
        intent.putExtra("title", resource.title);
        intent.putExtra("url", resource.url);
        activity.startActivity(intent);
    }

    private static void actionExternal(BaseActivity activity, DBResourceModel resource, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.RESOURCE_OPEN_EXTERNAL, mPage, trigger), resource);
        IntentUtils.launchUrlIntent(activity, resource.url);
    }

}
