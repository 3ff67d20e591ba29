/*
 * Builds and starts intents for the app's own screens and for outside apps such as mail, the
 * dialer, maps, video, the store and system settings. Screen launchers get their intents from
 * ThemeUtils.getIntent, so the catalog's theme picks the activity class, and they pass ids as
 * extras such as catalogId and productId. Actions that need a signed-in user check SettingClient
 * first and otherwise hand off to LoginUtils.login with a request code. Each product launch first
 * passes through isLaunchDefault, which can open a form, script, resource or gallery instead of
 * the product screen. When that mode has nothing to show, the product screen opens.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.EVENT;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.PAGE;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.THEME;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.TRIGGER;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.ProductMode;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CartActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CompareProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CreateMessageThreadActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.FormActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MessageActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationSelectPointActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.RecentItemActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ScriptActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentUtils {

    /**
     * Package that launchVideoIntent pins its view intent to, so a video link opens straight in
     * the YouTube app when that app is installed.
     */
    private final static String PACKAGE_YOUTUBE = "com.google.android.youtube";

    /**
     * Localized title used on the choosers this class opens.
     */
    public static String getOpenWithText(Context context) {
        return LocalizeStringUtils.getString(context, R.string.txt_open_with);
    }

    public static void launchMailIntent(Context context, String to, String subject) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address goes into a mailto: URI on an ACTION_VIEW intent and the subject goes in
        // EXTRA_SUBJECT, so the chooser offers the apps that handle mail links.
        intent.setData(Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void launchCallIntent(Context context, String phoneNumber) {
        // ACTION_DIAL opens a dialer with the number filled in and leaves placing the call to the
        // user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void launchMapIntent(Context context, String latitude, String longitude, String label) {
        // Builds a maps query of the form loc:lat,lng (label); for example latitude 12.9,
        // longitude 77.6 and label Store give q=loc:12.9,77.6 (Store).
        String uri = "http://maps.google.com/maps?q=" +
                "loc:" + latitude + "," + longitude +
                " (" + label + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's own package name points the settings screen at
        // this app's details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    /**
     * Same as the Context overload but started for a result, so the activity's onActivityResult
     * receives requestCode when the user comes back from settings.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(Intent.createChooser(intent, getOpenWithText(activity)), requestCode);
    }

    /**
     * Opens an enquiry about a catalog, category or product. It opens an enquiry form when the
     * catalog has form permission and a form is found, and a new message thread otherwise. A
     * signed-out user is sent to login with the ENQUIRY request code, but only when the context is
     * an Activity; with any other context nothing happens.
     */
    public static void launchEnquiryIntent(
            Context mContext, DBCatalogModel catalogModel, ExpandableGridModel model,
            EnquiryType enquiryType, THEME theme, PAGE page, TRIGGER trigger) {
        if (SettingClient.isUserLoggedIn(mContext)) {
            int id, catalogId = catalogModel.id;
            // Both the form path and the message path report this event, so every enquiry is
            // logged as a new message.
            EVENT event = EVENT.MESSAGE_NEW;
            // Without form permission the form lookup is skipped and the user goes straight to a
            // message thread.
            if (DatabaseClient.hasPermission(mContext, catalogId, VirtuBoxPermission.FORM.slug)) {
                id = catalogId;
                int catalogFormId = catalogModel.enquiry_form_id;
                DBFormModel formModel = null;
                // Picks the most specific form: the category's or product's own enquiry form when
                // its id is positive and the form exists, else the catalog's form. For example, a
                // product with enquiry_form_id 0 in a catalog whose form id is 5 opens form 5,
                // with id set to the product's id.
                switch (enquiryType) {
                    case CATALOG:
                        id = catalogId;
                        if (catalogFormId > 0) {
                            formModel = DatabaseClient.getForm(mContext, catalogFormId);
                        }
                        break;
                    case CATEGORY:
                        // When the model is not a DBCategoryModel, formModel stays null, so the
                        // enquiry falls through to the message thread.
                        if (model instanceof DBCategoryModel) {
                            DBCategoryModel categoryModel = (DBCategoryModel) model;
                            id = categoryModel.id;
                            int categoryFormId = categoryModel.enquiry_form_id;
                            if (categoryFormId > 0) {
                                formModel = DatabaseClient.getForm(mContext, categoryFormId);
                            }
                            if (formModel == null && catalogFormId > 0) {
                                formModel = DatabaseClient.getForm(mContext, catalogFormId);
                            }
                        }
                        break;
                    case PRODUCT:
                        if (model instanceof DBProductModel) {
                            DBProductModel productModel = (DBProductModel) model;
                            id = productModel.id;
                            int productFormId = productModel.enquiry_form_id;
                            if (productFormId > 0) {
                                formModel = DatabaseClient.getForm(mContext, productFormId);
                            }
                            if (formModel == null && catalogFormId > 0) {
                                formModel = DatabaseClient.getForm(mContext, catalogFormId);
                            }
                        }
                        break;
                }
                // The form path ends the method here; it passes mode "enquiry", where product-mode
                // forms pass an empty string.
                if (formModel != null) {
                    launchForm(
                            mContext, catalogId, id, enquiryType, formModel, "enquiry",
                            theme, page, event, trigger);
                    return;
                }
            }
            // Resets id because the form branch may have changed it; the switch below sets it
            // again from the model and logs analytics with whichever model matched.
            id = catalogId;
            switch (enquiryType) {
                case CATALOG:
                    AnalyticsUtils.logEvent(
                            mContext, new AnalyticsModel(theme, event, page, trigger),
                            catalogModel);
                    break;
                case CATEGORY:
                    // A model of the wrong type leaves id as the catalog id and logs no event.
                    if (model instanceof DBCategoryModel) {
                        DBCategoryModel categoryModel = (DBCategoryModel) model;
                        id = categoryModel.id;
                        AnalyticsUtils.logEvent(
                                mContext, new AnalyticsModel(theme, event, page, trigger),
                                categoryModel);
                    }
                    break;
                case PRODUCT:
                    if (model instanceof DBProductModel) {
                        DBProductModel productModel = (DBProductModel) model;
                        id = productModel.id;
                        AnalyticsUtils.logEvent(
                                mContext, new AnalyticsModel(theme, event, page, trigger),
                                productModel);
                    }
                    break;
            }
            // id and typeId together tell the thread screen whether the enquiry concerns the
            // catalog, a category or a product.
            Intent intent = ThemeUtils.getIntent(mContext, CreateMessageThreadActivity.class, catalogModel.theme);
            intent.putExtra("catalogId", catalogId);
            intent.putExtra("id", id);
            intent.putExtra("typeId", enquiryType.id);
            mContext.startActivity(intent);
        } else if (mContext instanceof Activity) {
            LoginUtils.login(((Activity) mContext), LoginUtils.ENQUIRY, catalogModel.theme);
        }
    }

    public static void launchCart(Context mContext, DBCatalogModel catalogModel) {
        // Reports the cart visit and opens the cart for a signed-in user; a signed-out user in an
        // Activity goes to login with RC_LOGIN_WITH_CART, and a non-Activity context does nothing.
        if (SettingClient.isUserLoggedIn(mContext)) {
            AnswersUtils.trackCartCatalog(catalogModel.catalog_id, catalogModel.title);
            Intent intent = ThemeUtils.getIntent(mContext, CartActivity.class, catalogModel.theme);
            // The catalogId extra here carries the model's catalog_id field.
            intent.putExtra("catalogId", catalogModel.catalog_id);
            mContext.startActivity(intent);
        } else if (mContext instanceof Activity) {
            LoginUtils.login(((Activity) mContext), LoginUtils.RC_LOGIN_WITH_CART, catalogModel.theme);
        }
    }

    public static void launchVideoIntent(Context context, String url) {
        try {
            // Tries the YouTube app first; if starting it throws, for example because the app is
            // not installed, the same URL opens through a chooser of any app that can view it.
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setPackage(PACKAGE_YOUTUBE);
            appIntent.setData(Uri.parse(url));
            context.startActivity(appIntent);
        } catch (Exception e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(url));
            context.startActivity(Intent.createChooser(webIntent, LocalizeStringUtils.getString(context, R.string.txt_open_video)));
        }
    }

    public static void launchPlayStore(Context context, String packageName) {
        context.startActivity(getPlayStoreIntent(context, packageName));
    }

    public static Intent getPlayStoreIntent(Context context, String packageName) {
        Intent intent;
        try {
            String url = "market://details?id=" + packageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (ActivityNotFoundException anfe) {
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        return Intent.createChooser(intent, getOpenWithText(context));
    }

    public static void launchUrlIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    /**
     * Shorthand for the full launcher, with updateActivity false and an empty productIds list that
     * the full launcher fills with the product's own id.
     */
    public static void launchProductActivity(
            BaseActivity mActivity, THEME theme, PAGE page, int catalogId, DBProductModel model, String themeType) {
        launchProductActivity(mActivity, theme, page, catalogId, model, themeType, false);
    }

    /**
     * Supplies a new empty productIds list, so the product screen receives just this product's id.
     */
    public static void launchProductActivity(
            BaseActivity mActivity, THEME theme, PAGE page,
            int catalogId, DBProductModel model, String themeType, boolean updateActivity) {
        launchProductActivity(mActivity, theme, page, catalogId, model, themeType,
                new ArrayList<Integer>(), updateActivity);
    }

    /**
     * Keeps the caller's productIds and sets updateActivity to false.
     */
    public static void launchProductActivity(
            BaseActivity mActivity, THEME theme, PAGE page, int catalogId,
            DBProductModel model, String themeType, ArrayList<Integer> productIds) {
        launchProductActivity(mActivity, theme, page, catalogId, model, themeType, productIds, false);
    }

    /**
     * Full product launcher: a null model shows an error toast; otherwise isLaunchDefault runs the
     * product's special mode first, and the product screen opens only when that returns true.
     */
    public static void launchProductActivity(BaseActivity mActivity, THEME theme, PAGE page, int catalogId,
                                             DBProductModel model, String themeType,
                                             ArrayList<Integer> productIds, boolean updateActivity) {
        if (model == null) {
            BaseActivity.toast(mActivity, R.string.err_something_went_wrong);

        } else if (isLaunchDefault(mActivity, theme, page, catalogId, model)) {
            Intent productIntent = ThemeUtils.getIntent(mActivity, ProductActivity.class, themeType);
            productIntent.putExtra("update_activity", updateActivity);
            productIntent.putExtra("productId", model.id);
            // Makes sure productIds holds at least the current product. A null list is replaced,
            // and an empty list, even the caller's own, gets model.id added; for example, an empty
            // list and product 42 send productIds [42].
            if (productIds == null) productIds = new ArrayList<>();
            if (productIds.isEmpty()) productIds.add(model.id);
            productIntent.putIntegerArrayListExtra("productIds", productIds);
            mActivity.startActivity(productIntent);
            // Slides the new screen in from the right; it follows startActivity so that it applies
            // to this transition.
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Variant that passes a view tag as tagName and no productIds list; it uses the same null
     * check and special-mode handling.
     */
    public static void launchProductActivity(
            BaseActivity mActivity, THEME theme, PAGE page, int catalogId, DBProductModel model,
            String themeType, String viewTypeTag, boolean updateActivity) {
        if (model == null) {
            BaseActivity.toast(mActivity, R.string.err_something_went_wrong);

        } else if (isLaunchDefault(mActivity, theme, page, catalogId, model)) {
            Intent productIntent = ThemeUtils.getIntent(mActivity, ProductActivity.class, themeType);
            productIntent.putExtra("update_activity", updateActivity);
            productIntent.putExtra("productId", model.id);
            productIntent.putExtra("tagName", viewTypeTag);
            mActivity.startActivity(productIntent);
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // Opens the product's special mode if possible; returns true when the product screen should open instead.
    private static boolean isLaunchDefault(
            BaseActivity mActivity, THEME theme, PAGE page, int catalogId, DBProductModel model) {
        // Starts as true, so DEFAULT, NO_BANNER and any unmatched mode open the product screen. A
        // special mode clears it only when its opener actually launched something, so a mode
        // without permission or content still falls back to the product screen.
        boolean isLaunchDefault = true;
        int productId = model.id;
        String mode = model.mode;
        ProductMode productMode = ProductMode.getProductMode(mode);
        switch (productMode) {
            case FORM:
                if (openForm(mActivity, theme, page, catalogId, productId)) {
                    isLaunchDefault = false;
                }
                break;
            case SCRIPT:
                if (openScript(mActivity, theme, page, catalogId, productId)) {
                    isLaunchDefault = false;
                }
                break;
            case RESOURCE:
                if (openResource(mActivity, theme, page, catalogId, productId)) {
                    isLaunchDefault = false;
                }
                break;
            case GALLERY:
                if (openGallery(mActivity, theme, page, catalogId, model)) {
                    isLaunchDefault = false;
                }
                break;
            case DEFAULT:
            case NO_BANNER:
            default:
                isLaunchDefault = true;
                break;
        }
        return isLaunchDefault;
    }

    /**
     * Opens the product's first form when the catalog has form permission, with an empty mode and
     * trigger PRODUCT_MODE; false means there is no permission or no form.
     */
    private static boolean openForm(BaseActivity mActivity, THEME theme, PAGE page, int catalogId, int productId) {
        if (DatabaseClient.hasPermission(mActivity, catalogId, VirtuBoxPermission.FORM.slug)) {
            DBFormModel formModel = DatabaseClient.getProductFirstForm(mActivity, productId);
            if (formModel != null) {
                launchForm(mActivity, catalogId, productId, EnquiryType.PRODUCT, formModel, "",
                        theme, page, EVENT.FORM, TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the product's first script when the catalog has script permission; false means there
     * is no permission or no script.
     */
    private static boolean openScript(BaseActivity mActivity, THEME theme, PAGE page, int catalogId, int productId) {
        if (DatabaseClient.hasPermission(mActivity, catalogId, VirtuBoxPermission.SCRIPT.slug)) {
            DBScriptModel scriptModel = DatabaseClient.getProductFirstScript(mActivity, productId);
            if (scriptModel != null) {
                launchScript(mActivity, catalogId, scriptModel, theme, page, EVENT.SCRIPT, TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the form event before starting FormActivity. The intent uses the default theme, so the
     * form screen does not follow the catalog's theme; id and typeId together name what the form
     * belongs to.
     */
    public static void launchForm(
            Context context, int catalogId, int id, EnquiryType typeId, DBFormModel formModel, String mode,
            THEME theme, PAGE page, EVENT event, TRIGGER trigger) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, event, page, trigger), formModel);
        Intent intent = ThemeUtils.getIntent(context, FormActivity.class);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("id", id);
        intent.putExtra("typeId", typeId.id);
        intent.putExtra("formId", formModel.id);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    /**
     * Logs the script event, then opens ScriptActivity with the catalog and script ids, also under
     * the default theme.
     */
    public static void launchScript(
            Context context, int catalogId, DBScriptModel scriptModel,
            THEME theme, PAGE page, EVENT event, TRIGGER trigger) {
        AnalyticsUtils.logEvent(context, new AnalyticsModel(theme, event, page, trigger), scriptModel);
        Intent intent = ThemeUtils.getIntent(context, ScriptActivity.class);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("scriptId", scriptModel.id);
        context.startActivity(intent);
    }

    /**
     * Needs resource permission and a first resource for the product. The resource's type is
     * looked up by resource_type_id in the map of all resource types, and
     * ResourceUtils.handleResource is given both.
     */
    private static boolean openResource(BaseActivity mActivity, THEME theme, PAGE page, int catalogId, int productId) {
        DBResourceModel model;
        if (DatabaseClient.hasPermission(mActivity, catalogId, VirtuBoxPermission.RESOURCE.slug)) {
            model = DatabaseClient.getFirstResource(mActivity, productId);
            if (model != null) {
                HashMap<Integer, DBResourceTypeModel> resourceTypes = DatabaseClient.getResourceTypes(mActivity);
                ResourceUtils.handleResource(mActivity,
                        resourceTypes.get(model.resource_type_id), model, theme, page, TRIGGER.PRODUCT_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other modes, the gallery checks no permission.
     */
    private static boolean openGallery(BaseActivity mActivity, THEME theme, PAGE page, int catalogId, DBProductModel product) {
        int productId = product.id;
        // Images are added in order: product banners, then gallery images. With neither, the
        // product logo is used, else the catalog logo, so a product without pictures can still
        // open the viewer.
        ArrayList<DBImageModel> images = new ArrayList<>();
        ArrayList<DBImageModel> banners = DatabaseClient.getProductBanners(mActivity, productId);
        if (banners != null && !banners.isEmpty()) {
            images.addAll(banners);
        }
        ArrayList<DBImageModel> galleryImages = DatabaseClient.getProductImages(mActivity, productId);
        if (galleryImages != null && !galleryImages.isEmpty()) {
            images.addAll(galleryImages);
        }
        if (images.isEmpty()) {
            if (product.hasLogo()) {
                images.add(product.logo());
            } else {
                DBCatalogModel catalog = DatabaseClient.getCatalog(mActivity, catalogId);
                if (catalog.hasLogo()) {
                    images.add(catalog.logo());
                }
            }
        }
        // The viewer opens at the first image, which is also the one reported to analytics; false
        // means there was no picture and no logo, so the product screen opens instead.
        if (!images.isEmpty()) {
            int position = 0;
            DBImageModel image = images.get(position);
            AnalyticsUtils.logEvent(
                    mActivity, new AnalyticsModel(theme, EVENT.IMAGE, page, TRIGGER.PRODUCT_MODE),
                    image);
            ImageZoomActivity.start(
                    mActivity, images, position, productId, catalogId,
                    product.title, product.theme_bg_color, product.theme_text_color);
            return true;
        }
        return false;
    }

    public static void launchRecentItemActivity(BaseActivity mActivity, int catalogId, int productId,
                                                String viewTypeTag, String themeType) {
        // Opens the recent items screen in the given theme, with the same slide animation as the
        // product screen.
        Intent recentIntent = ThemeUtils.getIntent(mActivity, RecentItemActivity.class, themeType);
        recentIntent.putExtra("catalogId", catalogId);
        recentIntent.putExtra("recent_view_type", viewTypeTag);
        recentIntent.putExtra("productId", productId);
        mActivity.startActivity(recentIntent);
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchMessageActivity(
            BaseActivity mActivity, DBCatalogModel catalogModel, int messageThreadId, boolean updateOnBack) {
        // Does nothing when the activity or catalog is null or the thread id is zero or negative.
        if (mActivity != null && catalogModel != null && messageThreadId > 0) {
            Intent intent = ThemeUtils.getIntent(mActivity, MessageActivity.class, catalogModel.theme);
            intent.putExtra("update_activity", updateOnBack);
            intent.putExtra("catalogId", catalogModel.id);
            intent.putExtra("message_thread_id", messageThreadId);
            mActivity.startActivity(intent);
        }
    }

    public static void launchNavSelectPoints(
            BaseActivity mActivity, DBCatalogModel catalogModel, int startId, int endId) {
        // A null catalog means no screen opens.
        if (catalogModel != null) {
            Intent intent = ThemeUtils.getIntent(mActivity, NavigationSelectPointActivity.class, catalogModel.theme);
            intent.putExtra("catalogId", catalogModel.id);
            intent.putExtra("start_id", startId);
            intent.putExtra("end_id", endId);
            mActivity.startActivity(intent);
        }
    }

    public static void launchCompareProductActivity(Context mContext, DBCatalogModel catalogModel, int productId) {
        // Reads the catalog's theme and id without a null check, so a non-null catalog is
        // required.
        Intent compareProductIntent = ThemeUtils.getIntent(mContext, CompareProductActivity.class, catalogModel.theme);
        compareProductIntent.putExtra("catalogId", catalogModel.id);
        compareProductIntent.putExtra("productId", productId);
        mContext.startActivity(compareProductIntent);
    }

    public static void launchMapPointsActivity(
            Context mContext, DBCatalogModel catalogModel, int productId, int selectedMapId, int selectedPointId) {
        Intent intent = ThemeUtils.getIntent(mContext, NavigationMapActivity.class, catalogModel.theme);
        intent.putExtra("catalogId", catalogModel.id);
        // The product's id is sent as selectedId, next to the map and point ids.
        intent.putExtra("selectedId", productId);
        intent.putExtra("mapId", selectedMapId);
        intent.putExtra("selectedPointId", selectedPointId);
        mContext.startActivity(intent);
    }
}
