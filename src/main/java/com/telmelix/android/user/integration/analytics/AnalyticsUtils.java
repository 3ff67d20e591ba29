/*
 * Sends Firebase Analytics events built from an AnalyticsModel plus the ids of the database model
 * an event concerns. Every public method starts from a Bundle made by getMetaData (format version,
 * device, app kind, user, theme, page, trigger). It may rebuild that Bundle with a catalog id
 * taken from a model, then adds the model's own ids and passes it to the private logEvent, which
 * posts it under the model's event name. The methods taking a catalog, message thread, category,
 * product or address id first load that model through DatabaseClient and then reuse the model
 * overloads. No state is kept between calls, and each call builds its own Bundles.
 */
package com.telmelix.android.user.integration.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

/**
 * Silences the inspection that flags the two catch blocks in toast for having the same body.
 */
@SuppressWarnings({"TryWithIdenticalCatches"})
public class AnalyticsUtils implements AnalyticsConstants {
    // Tag passed to LogUtils so log lines from this class can be found.
    private static final String LOG_CLASS = "AnalyticsUtils";

    // Shows msg as a short toast and writes it to the debug log first. The cast to
    // AppCompatActivity throws when the context is not an activity; that exception is caught and
    // dropped, so only the log line remains.
    private static void toast(final Context context, final String msg) {

        LogUtils.d(LOG_CLASS, "toast", msg);

        try {
            ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
            /* ignored: context may not be an activity */
        } catch (Throwable ignored) {
            /* ignored */
        }
    }

    // Final step shared by every public method: posts params under the event's name. With a null
    // context nothing is sent and no error is raised, so the event is silently dropped;
    // analytics.event is read only inside that check.
    private static void logEvent(Context context, AnalyticsModel analytics, Bundle params)
    {
        if (context != null) {
            String eventName = analytics.event.getValue();
            // In the enterprise app catalog_id is overwritten with the configured enterprise
            // catalog. This replaces any catalog_id set earlier from a model or by
            // logEventMapsNavigation, because putInt on an existing key replaces its value.
            if (AppUtils.isEnterpriseApp(context)) {
                params.putInt("catalog_id", SettingHelper.getEnterpriseCatalogId(context));
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        }
    }

    // Builds the part common to every event. version 2 and device "A" are fixed, while app and
    // user_id come from settings and are left out when context is null. analytics and its theme,
    // page and trigger are dereferenced without checks, so they must be non-null.
    private static Bundle getMetaData(Context context, AnalyticsModel analytics) {
        Bundle params = new Bundle();
        params.putInt("version", 2);
        params.putString("device", "A");
        if (context != null) {
            params.putString("app", AppUtils.isEnterpriseApp(context)  ? "E" : "M");
            params.putInt("user_id", SettingHelper.getUserId(context));
        }
        params.putInt("theme_id", analytics.theme.getValue());
        params.putString("page", analytics.page.getValue());
        params.putString("trigger", analytics.trigger.getValue());
        return params;
    }

    // Same as the two-argument form plus catalog_id. It returns a new Bundle instead of adding to
    // an existing one, so callers must call it before putting their own ids, or those ids are
    // lost.
    private static Bundle getMetaData(Context context, AnalyticsModel analytics, int catalog_id) {
        Bundle params = getMetaData(context, analytics);
        params.putInt("catalog_id", catalog_id);
        return params;
    }

    public static void logEvent(Context context, AnalyticsModel analytics) {
        Bundle params = getMetaData(context, analytics);
        logEvent(context, analytics, params);
    }

    // The query is stored as given; a null query is put as a null string value.
    public static void logEventSearch(Context context, AnalyticsModel analytics, String query) {
        Bundle params = getMetaData(context, analytics);
        params.putString("query", query);
        logEvent(context, analytics, params);
    }

    // catalog is optional; without it no catalog_id is set outside the enterprise app. query and
    // both counts are put after the bundle is chosen, so they survive the rebuild.
    public static void logEventSearchWithResultCount(Context context, AnalyticsModel analytics, DBCatalogModel catalog, String query, int productCount, int categoryCount) {
        Bundle params = getMetaData(context, analytics);
        if (catalog != null) {
            params = getMetaData(context, analytics, catalog.catalog_id);
        }
        params.putString("query", query);
        params.putInt("product_count", productCount);
        params.putInt("category_count", categoryCount);
        logEvent(context, analytics, params);
    }

    // With a non-null catalog the base bundle is replaced by one that also carries
    // catalog.catalog_id. With null the event still goes out with only the common metadata.
    public static void logEvent(Context context, AnalyticsModel analytics, DBCatalogModel catalog) {
        Bundle params = getMetaData(context, analytics);
        if (catalog != null) {
            params = getMetaData(context, analytics, catalog.catalog_id);
        }
        logEvent(context, analytics, params);
    }

    // Most single-model overloads below follow this pattern: a null model gives just the metadata;
    // otherwise catalog_id comes from the model, and then its own id and any linked ids are added.
    public static void logEvent(Context context, AnalyticsModel analytics, DBCategoryModel category) {
        Bundle params = getMetaData(context, analytics);
        if (category != null) {
            params = getMetaData(context, analytics, category.catalog_id);
            params.putInt("category_id", category.id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBProductModel product) {
        Bundle params = getMetaData(context, analytics);
        if (product != null) {
            params = getMetaData(context, analytics, product.catalog_id);
            params.putInt("product_id", product.id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBFormModel form) {
        Bundle params = getMetaData(context, analytics);
        if (form != null) {
            params = getMetaData(context, analytics, form.catalog_id);
            params.putInt("form_id", form.id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBScriptModel script) {
        Bundle params = getMetaData(context, analytics);
        if (script != null) {
            params = getMetaData(context, analytics, script.catalog_id);
            params.putInt("script_id", script.id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBFormResponseModel formResponse) {
        Bundle params = getMetaData(context, analytics);
        if (formResponse != null) {
            params = getMetaData(context, analytics, formResponse.catalog_id);
            params.putInt("form_response_id", formResponse.id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBImageModel image) {
        Bundle params = getMetaData(context, analytics);
        if (image != null) {
            params = getMetaData(context, analytics, image.catalog_id);
            params.putInt("image_id", image.id);
        }
        logEvent(context, analytics, params);
    }


    public static void logEvent(Context context, AnalyticsModel analytics, DBMapModel map) {
        Bundle params = getMetaData(context, analytics);
        if (map != null) {
            params = getMetaData(context, analytics, map.catalog_id);
            params.putInt("map_id", map.id);
        }
        logEvent(context, analytics, params);
    }

    // Besides its own id, a package sends the product_id held in its product_id field.
    public static void logEvent(Context context, AnalyticsModel analytics, DBPackageModel package_item) {
        Bundle params = getMetaData(context, analytics);
        if (package_item != null) {
            params = getMetaData(context, analytics, package_item.catalog_id);
            params.putInt("package_id", package_item.id);
            params.putInt("product_id", package_item.product_id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBResourceModel resource) {
        Bundle params = getMetaData(context, analytics);
        if (resource != null) {
            params = getMetaData(context, analytics, resource.catalog_id);
            params.putInt("resource_id", resource.id);
            params.putInt("product_id", resource.product_id);
        }
        logEvent(context, analytics, params);
    }

    // A catalog address sends its id as catalog_address_id along with its countryId and stateId,
    // all read straight from the model.
    public static void logEvent(Context context, AnalyticsModel analytics, DBAddressModel address) {
        Bundle params = getMetaData(context, analytics);
        if (address != null) {
            params = getMetaData(context, analytics, address.catalog_id);
            params.putInt("catalog_address_id", address.id);
            params.putInt("country_id", address.countryId);
            params.putInt("state_id", address.stateId);
        }
        logEvent(context, analytics, params);
    }

    // Unlike the other single-model overloads, a user address sets no catalog id. catalog_id
    // appears only when the enterprise setting adds it.
    public static void logEvent(Context context, AnalyticsModel analytics, DBUserAddressModel userAddress) {
        Bundle params = getMetaData(context, analytics);
        if (userAddress != null) {
            params.putInt("user_address_id", userAddress.id);
            params.putInt("country_id", userAddress.countryId);
            params.putInt("state_id", userAddress.stateId);
        }
        logEvent(context, analytics, params);
    }

    // The catalog decides catalog_id, and the user address fields are then added to that same
    // bundle, so both sets of values are sent.
    public static void logEvent(Context context, AnalyticsModel analytics, DBCatalogModel catalog, DBUserAddressModel userAddress) {
        Bundle params = getMetaData(context, analytics);
        if (catalog != null) {
            params = getMetaData(context, analytics, catalog.catalog_id);
        }
        if (userAddress != null) {
            params.putInt("user_address_id", userAddress.id);
            params.putInt("country_id", userAddress.countryId);
            params.putInt("state_id", userAddress.stateId);
        }
        logEvent(context, analytics, params);
    }

    // When both models are given, the address's getMetaData call runs last and replaces the
    // bundle, so its catalog id wins. For example, a product in catalog 5 and an address in
    // catalog 7 send catalog_id 7. The ids are put only after both rebuilds, which keeps
    // product_id and catalog_address_id.
    public static void logEvent(Context context, AnalyticsModel analytics, DBProductModel product, DBAddressModel address) {
        Bundle params = getMetaData(context, analytics);
        if (product != null) {
            params = getMetaData(context, analytics, product.catalog_id);
        }
        if (address != null) {
            params = getMetaData(context, analytics, address.catalog_id);
        }
        if (product != null) {
            params.putInt("product_id", product.id);
        }
        if (address != null) {
            params.putInt("catalog_address_id", address.id);
            params.putInt("country_id", address.countryId);
            params.putInt("state_id", address.stateId);
        }
        logEvent(context, analytics, params);
    }

    // A thread sends its own id plus the product_id and catalog_address_id it refers to.
    public static void logEvent(Context context, AnalyticsModel analytics, DBMessageThreadModel message_thread) {
        Bundle params = getMetaData(context, analytics);
        if (message_thread != null) {
            params = getMetaData(context, analytics, message_thread.catalog_id);
            params.putInt("message_thread_id", message_thread.id);
            params.putInt("product_id", message_thread.product_id);
            params.putInt("catalog_address_id", message_thread.catalog_address_id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBOrderModel order) {
        Bundle params = getMetaData(context, analytics);
        if (order != null) {
            params = getMetaData(context, analytics, order.catalog_id);
            params.putInt("order_id", order.id);
        }
        logEvent(context, analytics, params);
    }

    // An order item sends its own id together with the order, package and product ids stored on
    // it.
    public static void logEvent(Context context, AnalyticsModel analytics, DBOrderItemModel orderItem) {
        Bundle params = getMetaData(context, analytics);
        if (orderItem != null) {
            params = getMetaData(context, analytics, orderItem.catalog_id);
            params.putInt("order_item_id", orderItem.id);
            params.putInt("order_id", orderItem.order_id);
            params.putInt("package_id", orderItem.package_id);
            params.putInt("product_id", orderItem.product_id);
        }
        logEvent(context, analytics, params);
    }

    public static void logEvent(Context context, AnalyticsModel analytics, DBVideoModel video) {
        Bundle params = getMetaData(context, analytics);
        if (video != null) {
            params = getMetaData(context, analytics, video.catalog_id);
            params.putInt("video_id", video.id);
        }
        logEvent(context, analytics, params);
    }

    // As with product and address, the category's catalog id overrides the video's when both are
    // present. For example, video 3 in catalog 2 with category 9 in catalog 4 gives catalog_id 4,
    // video_id 3 and category_id 9.
    public static void logEvent(Context context, AnalyticsModel analytics, DBVideoModel video, DBCategoryModel category) {
        Bundle params = getMetaData(context, analytics);
        if (video != null) {
            params = getMetaData(context, analytics, video.catalog_id);
        }
        if (category != null) {
            params = getMetaData(context, analytics, category.catalog_id);
        }
        if (video != null) {
            params.putInt("video_id", video.id);
        }
        if (category != null) {
            params.putInt("category_id", category.id);
        }
        logEvent(context, analytics, params);
    }

    // Same ordering: when both exist, the product's catalog id replaces the video's, and both ids
    // are added afterwards.
    public static void logEvent(Context context, AnalyticsModel analytics, DBVideoModel video, DBProductModel product) {
        Bundle params = getMetaData(context, analytics);
        if (video != null) {
            params = getMetaData(context, analytics, video.catalog_id);
        }
        if (product != null) {
            params = getMetaData(context, analytics, product.catalog_id);
        }
        if (video != null) {
            params.putInt("video_id", video.id);
        }
        if (product != null) {
            params.putInt("product_id", product.id);
        }
        logEvent(context, analytics, params);
    }

    // Looks the catalog up by id. If it is found, the catalog overload is used; otherwise the
    // event is still sent with the given catalog_id, so the id is not lost.
    public static void logEventCatalog(Context context, AnalyticsModel analytics, int catalog_id) {
        DBCatalogModel catalog = DatabaseClient.getCatalog(context, catalog_id);
        if (catalog != null) {
            logEvent(context, analytics, catalog);
        } else {
            Bundle params = getMetaData(context, analytics, catalog_id);
            logEvent(context, analytics, params);
        }

    }

    // Loads the thread and delegates. If the lookup yields null, only the common metadata is sent
    // and the requested id does not appear; the category, product and address lookups below behave
    // the same way.
    public static void logEventMessageThread(Context context, AnalyticsModel analytics, int message_thread_id) {
        DBMessageThreadModel message_thread = DatabaseClient.getMessageThread(context, message_thread_id);
        logEvent(context, analytics, message_thread);
    }

    public static void logEventCategory(Context context, AnalyticsModel analytics, int category_id) {
        DBCategoryModel category = DatabaseClient.getCategory(context, category_id);
        logEvent(context, analytics, category);
    }

    public static void logEventProduct(Context context, AnalyticsModel analytics, int product_id) {
        DBProductModel product = DatabaseClient.getProduct(context, product_id);
        logEvent(context, analytics, product);
    }

    public static void logEventAddress(Context context, AnalyticsModel analytics, int address_id) {
        DBAddressModel address = DatabaseClient.getAddress(context, address_id);
        logEvent(context, analytics, address);
    }

    // Takes the catalog id directly instead of from a model, and sends the start and end point ids
    // as given. In the enterprise app the catalog_id put here is overwritten in the private
    // logEvent.
    public static void logEventMapsNavigation(Context context, AnalyticsModel analytics, int catalogId, int startPointId, int endPointId) {
        Bundle params = getMetaData(context, analytics);
        params.putInt("catalog_id", catalogId);
        params.putInt("start_point_id", startPointId);
        params.putInt("end_point_id", endPointId);
        logEvent(context, analytics, params);
    }
}
