/*
 * Reports the signed-in user and content views to Crashlytics and Answers. registerUser reads the
 * id, email and mobile from SettingHelper and tags the crash reports with them, and deregisterUser
 * overwrites those fields with bare labels. Every catalog tracker sends its work through track.
 * Each passes the catalog title as the content name, a fixed type string per screen, and the
 * numeric id turned into text as the content id. Search is the exception: its name is the fixed
 * word search and its id is the query.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.telmelix.android.user.storage.setting.SettingHelper;

public class AnswersUtils {

    public static void registerUser(Context context) {
        // Each value is wrapped in a label and brackets, so a stored id of 42 is reported as id
        // [42]. An empty setting then shows up as id [] rather than as a blank field.
        Crashlytics.setUserIdentifier("id [" + SettingHelper.getUserId(context) + "]");
        Crashlytics.setUserEmail("email [" + SettingHelper.getUserEmail(context) + "]");
        Crashlytics.setUserName("mobile [" + SettingHelper.getUserMobile(context) + "]");
    }

    public static void deregisterUser() {
        // Bracketless labels replace the user's values, so the crash reports of a cleared session
        // can be told apart from those of a registered user whose values are empty.
        Crashlytics.setUserIdentifier("id");
        Crashlytics.setUserEmail("email");
        Crashlytics.setUserName("mobile");
    }

    public static void trackSearchCatalog(String query) {
        // The search text goes in the content id slot and the content name stays fixed, so queries
        // are grouped under a single name.
        AnswersUtils.track("search", "search-catalog", query);
    }

    public static void trackSharedCatalog(int catalog_id, String catalog_title) {
        // String concatenation turns the int into the content id, so catalog 7 is sent as "7",
        // with the title as the name.
        AnswersUtils.track(catalog_title, "shared-catalog", "" + catalog_id);
    }

    public static void trackAddCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "add-catalog", "" + catalog_id);
    }

    public static void trackViewCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "view-catalog", "" + catalog_id);
    }

    public static void trackSettingCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "setting-catalog", "" + catalog_id);
    }

    public static void trackAboutCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "about-catalog", "" + catalog_id);
    }

    public static void trackBroadcastsCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "broadcasts-catalog", "" + catalog_id);
    }

    public static void trackMessagesCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "messages-catalog", "" + catalog_id);
    }

    public static void trackOutboxCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "outbox-catalog", "" + catalog_id);
    }

    public static void trackCartCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "cart-catalog", "" + catalog_id);
    }

    public static void trackOrderHistoryCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "orderhistory-catalog", "" + catalog_id);
    }

    public static void trackLocateUsCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "locateus-catalog", "" + catalog_id);
    }

    public static void trackVideosCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "videos-catalog", "" + catalog_id);
    }

    public static void trackMapsCatalog(int catalog_id, String catalog_title) {
        AnswersUtils.track(catalog_title, "maps-catalog", "" + catalog_id);
    }

    /**
     * Builds one ContentViewEvent through chained setters and logs it on the shared Answers
     * instance. Argument order is name, type, id, and the callers above rely on it.
     */
    public static void track(String contentName, String contentType, String contentId) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(contentName)
                .putContentType(contentType)
                .putContentId(contentId));
    }
}
