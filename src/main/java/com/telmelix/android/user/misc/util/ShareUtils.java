/*
 * Builds and launches share intents for catalogs, categories, products and locations. Most public
 * share methods check login first. A logged-in user gets an analytics event, then a chooser with
 * localized subject and body text. For catalogs, categories and products that text carries short
 * links made of the base URL, a one-letter path per kind, the hash id and a fixed tag query. A
 * logged-out user is sent to login with a request code per share kind, but only when the context
 * is an Activity. Image shares write the bitmap as a JPEG to a fixed file on external storage and
 * attach it through a FileProvider URI. If no URI results, they fall back to text only.
 */
package com.telmelix.android.user.misc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.ShareActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    /**
     * Every image share reuses this one file name, so each share overwrites the previous image
     * file.
     */
    private static final String SHARE_IMAGE_NAME = "temporary_file.jpg";


    // ----------------
    // Catalog
    // ----------------

    // Catalog Share
    public static void shareCatalog(Context context, DBCatalogModel catalog, AnalyticsModel analyticsModel) {
        if (SettingClient.isUserLoggedIn(context)) {
            // Enterprise apps skip the in-app share screen and go straight to the system text
            // chooser. nativeShare logs the analytics event itself.
            if (AppUtils.isEnterpriseApp(context)) {
                nativeShare(context, catalog, analyticsModel);
            } else {
                AnalyticsUtils.logEvent(context, analyticsModel, catalog);

                // Only the catalog id is passed as an extra, and the share screen is opened with
                // the catalog's theme.
                Intent intent = ThemeUtils.getIntent(context, ShareActivity.class, catalog.theme);
                intent.putExtra("catalog_id", catalog.catalog_id);
                context.startActivity(intent);
            }
        } else {
            // Login needs an Activity, so with any other context a logged-out call does nothing.
            if (context instanceof Activity) {
                // Each logged-out share path passes its own request code to LoginUtils.login.
                LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_SHARE_CATALOG_TEXT, catalog.theme);
            }
        }
    }

    // Catalog Share Via SMS
    public static void sendSms(Context context, DBCatalogModel catalog, String contacts, AnalyticsModel analyticsModel) {
        AnalyticsUtils.logEvent(context, analyticsModel, catalog);

        // The intent uses the MMS/SMS directory type with the contacts string parsed as its data
        // URI. Its body uses the /s/ short link instead of the /a/ link used by native share.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(Uri.parse(contacts));
        intent.putExtra("sms_body", getDirectShareBody(context, catalog));
        context.startActivity(Intent.createChooser(intent, IntentUtils.getOpenWithText(context)));
    }

    // Catalog Share Via Native
    public static void nativeShare(Context context, DBCatalogModel catalog, AnalyticsModel analyticsModel) {
        AnalyticsUtils.logEvent(context, analyticsModel, catalog);
        // The chooser title is the localized share label, a space, and the catalog title.
        nativeShareText(context,
                LocalizeStringUtils.getString(context, R.string.txt_share) + " " + catalog.title,
                getShareSubjectApp(context, catalog),
                getNativeShareBody(context, catalog));
    }

    // ----------------
    // Helper Functions
    // ----------------
    private static String getShareBody(Context context, DBCatalogModel catalog, String url) {
        // Fills the app share body template with the stored user name, the catalog title and the
        // given link. The two callers differ only in the short-link path.
        LocalizeStringUtils.StringParamData paramData;

        paramData = new LocalizeStringUtils.StringParamData();
        paramData.add(LocalizeStringUtils.StringParam.USER_NAME, SettingHelper.getUserName(context));
        paramData.add(LocalizeStringUtils.StringParam.CATALOG_TITLE, catalog.title);
        paramData.add(LocalizeStringUtils.StringParam.CATALOG_APP_URL, url);
        return LocalizeStringUtils.getString(context, R.string.msg_share_body_app, paramData);
    }

    private static String getNativeShareBody(Context context, DBCatalogModel catalog) {
        // Example: base B and hash abc give B/a/abc?tag=android.
        return getShareBody(context, catalog, SettingHelper.getShortlinkBaseUrl(context) + "/a/" + catalog.hash_id + getTag());
    }

    private static String getDirectShareBody(Context context, DBCatalogModel catalog) {
        return getShareBody(context, catalog, SettingHelper.getShortlinkBaseUrl(context) + "/s/" + catalog.hash_id + getTag());
    }

    private static String getShareSubjectApp(Context context, DBCatalogModel catalog) {
        LocalizeStringUtils.StringParamData paramData;

        paramData = new LocalizeStringUtils.StringParamData();
        paramData.add(LocalizeStringUtils.StringParam.CATALOG_TITLE, catalog.title);
        return LocalizeStringUtils.getString(context, R.string.msg_share_subject_app, paramData);
    }

    /**
     * This is the subject for category and product shares. It gets the raw item title even when
     * that is empty, while the body gets the title with the catalog fallback.
     */
    private static String getShareSubjectObject(Context context, String title, String catalogTitle) {
        LocalizeStringUtils.StringParamData paramData;

        paramData = new LocalizeStringUtils.StringParamData();
        paramData.add(LocalizeStringUtils.StringParam.OBJECT_TITLE, title);
        paramData.add(LocalizeStringUtils.StringParam.CATALOG_TITLE, catalogTitle);
        return LocalizeStringUtils.getString(context, R.string.msg_share_subject_object, paramData);
    }

    // ----------------
    // Image Share
    // ----------------
    public static Bitmap getBitmapFromViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return null;
        }

        // Finds the current page by the tag "myview" plus its index, e.g. "myview2" for page 2, so
        // pages tagged any other way are not found. A missing view gives a null bitmap through
        // getBitmapFromView.
        View view = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
        return getBitmapFromView(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;

        if (view != null) {
            // Enables the drawing cache and returns the cached bitmap. The cache is left enabled
            // afterwards.
            view.setDrawingCacheEnabled(true);
            bitmap = view.getDrawingCache();
        }

        return bitmap;
    }

    private static void nativeShareText(Context context, String shareChooserText, String subject, String body) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(sharingIntent, shareChooserText));
    }

    private static void nativeShareWithImage(Context context, String shareChooserText, String subject, String text, Uri uri) {
        // Without an image URI, the share drops to plain text with the same chooser title, subject
        // and text.
        if (uri == null) {
            nativeShareText(context, shareChooserText, subject, text);
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the FileProvider content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, shareChooserText));
    }

    private static Uri getImageUri(Context context, Bitmap icon, String imageName) {
        Bitmap bitmap = icon;
        // A null bitmap is replaced by a bundled drawable, so an image is still attached.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vp_logo);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100 in memory first, then writes the bytes in one call to
        // the fixed file in the external storage root.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File f = new File(Environment.getExternalStorageDirectory(), imageName);
        try {
            // createNewFile returns false when the file already exists, and that result is
            // ignored. The stream then overwrites the file.
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            // An IOException is printed and no URI is returned.
            e.printStackTrace();
            return null;
        }

        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for this package that can serve this path, or getUriForFile throws.
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName() + ".provider", f);
    }

    /**
     * Image variant of the catalog share. Unlike the text-only overload, it always uses the system
     * chooser, even outside enterprise apps, and it has its own login request code.
     */
    public static void shareCatalog(Context context, DBCatalogModel catalog, Bitmap bitmap, AnalyticsModel analyticsModel) {
        if (SettingClient.isUserLoggedIn(context)) {
            AnalyticsUtils.logEvent(context, analyticsModel, catalog);
            nativeShareWithImage(context,
                    LocalizeStringUtils.getString(context, R.string.txt_share),
                    getShareSubjectApp(context, catalog),
                    getNativeShareBody(context, catalog),
                    getImageUri(context, bitmap, SHARE_IMAGE_NAME));
        } else {
            if (context instanceof Activity) {
                LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_SHARE_CATALOG_IMAGE_TEXT, catalog.theme);
            }
        }
    }

    public static void shareCategory(Context context, DBCategoryModel category, DBCatalogModel catalog, Bitmap bitmap, AnalyticsModel analyticsModel) {
        if (SettingClient.isUserLoggedIn(context)) {
            AnalyticsUtils.logEvent(context, analyticsModel, category);

            // An empty category title falls back to the catalog title. Only the body uses the
            // fallback; the subject gets the raw title.
            String title = TextUtils.isEmpty(category.title) ? catalog.title : category.title;

            nativeShareWithImage(context,
                    LocalizeStringUtils.getString(context, R.string.txt_share),
                    getShareSubjectObject(context, category.title, catalog.title),
                    getCategoryShareText(context, title, catalog.title, category.hash_id),
                    getImageUri(context, bitmap, SHARE_IMAGE_NAME));
        } else {
            if (context instanceof Activity) {
                LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_SHARE_CATEGORY_IMAGE_TEXT, catalog.theme);
            }
        }
    }

    public static void shareProduct(Context context, DBProductModel product, DBCatalogModel catalog, Bitmap bitmap, AnalyticsModel analyticsModel) {
        if (SettingClient.isUserLoggedIn(context)) {
            AnalyticsUtils.logEvent(context, analyticsModel, product);

            // Same fallback as shareCategory, but the body is built with the /p/ short link
            // instead of /c/.
            String title = TextUtils.isEmpty(product.title) ? catalog.title : product.title;

            nativeShareWithImage(context,
                    LocalizeStringUtils.getString(context, R.string.txt_share),
                    getShareSubjectObject(context, product.title, catalog.title),
                    getProductShareText(context, title, catalog.title, product.hash_id),
                    getImageUri(context, bitmap, SHARE_IMAGE_NAME));
        } else {
            if (context instanceof Activity) {
                LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_SHARE_PRODUCT_IMAGE_TEXT, catalog.theme);
            }
        }
    }


    // ----------------
    // Location
    // ----------------
    public static void shareLocation(Context context, DBAddressModel address, DBCatalogModel catalog, AnalyticsModel analyticsModel) {
        if (SettingClient.isUserLoggedIn(context)) {
            AnalyticsUtils.logEvent(context, analyticsModel, address);

            String title;
            // An empty address title falls back to the catalog title, which then serves as both
            // the subject and the body's object title.
            if (TextUtils.isEmpty(address.title)) {
                title = catalog.title;
            } else {
                title = address.title;
            }

            nativeShareText(context,
                    LocalizeStringUtils.getString(context, R.string.txt_share),
                    title,
                    getLocationShareText(context, title, catalog.title, address.getMapShareUrl()));
        } else {
            if (context instanceof Activity) {
                LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_SHARE_LOCATION_TEXT, catalog.theme);
            }
        }
    }

    // ----------------
    // Helper Functions
    // ----------------
    private static String getCategoryShareText(Context context, String itemTitle, String catalogTitle, String hashId) {
        // Example: base B and hash abc give B/c/abc?tag=android.
        return getShareText(context, itemTitle, catalogTitle, SettingHelper.getShortlinkBaseUrl(context) + "/c/" + hashId + getTag());
    }

    private static String getProductShareText(Context context, String itemTitle, String catalogTitle, String hashId) {
        return getShareText(context, itemTitle, catalogTitle, SettingHelper.getShortlinkBaseUrl(context) + "/p/" + hashId + getTag());
    }

    private static String getLocationShareText(Context context, String addressTitle, String catalogTitle, String locationUrl) {
        // Locations link straight to the address's map share URL, with no short link and no tag
        // added.
        return getShareText(context, addressTitle, catalogTitle, locationUrl);
    }

    /**
     * Fills the object body template with the stored user name, the item title, the catalog title
     * and the link. Category, product and location shares all go through here.
     */
    private static String getShareText(Context context, String addressTitle, String catalogTitle, String locationUrl) {
        LocalizeStringUtils.StringParamData paramData;

        paramData = new LocalizeStringUtils.StringParamData();
        paramData.add(LocalizeStringUtils.StringParam.USER_NAME, SettingHelper.getUserName(context));
        paramData.add(LocalizeStringUtils.StringParam.OBJECT_TITLE, addressTitle);
        paramData.add(LocalizeStringUtils.StringParam.CATALOG_TITLE, catalogTitle);
        paramData.add(LocalizeStringUtils.StringParam.OBJECT_URL, locationUrl);
        return LocalizeStringUtils.getString(context, R.string.msg_share_body_object, paramData);
    }

    /**
     * Appended to each short link built here, e.g. B/p/abc?tag=android.
     */
    public static String getTag() {
        return "?tag=android";
    }

}
