/*
 * Converts server response models into database models and writes them through the DatabaseHelper
 * singleton. It also offers many thin read and write calls that forward straight to that helper.
 * The main flow is catalog sync. insertCatalogsInfo reconciles the user's list of catalogs.
 * insertCatalog(Context, APICatalogModel) marks one catalog "updating", prunes local rows the
 * server no longer lists, inserts the fresh records, and then either requests a patch for ids
 * still missing locally or stamps updated_at and sets "ready". insertCatalogPatch writes a patch's
 * records. Every method fetches DatabaseHelper.getInstance(context) per call, and the class keeps
 * no state beyond one constant.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.model.api.APIBroadcastsModel;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICatalogsModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.APICreateCatalogUserModel;
import com.telmelix.android.user.model.api.APIMessageModel;
import com.telmelix.android.user.model.api.APIOrdersModel;
import com.telmelix.android.user.model.api.APIPackagesModel;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;
import com.telmelix.android.user.model.server.ServerAddressModel;
import com.telmelix.android.user.model.server.ServerAssetImage;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerCatalogUserModel;
import com.telmelix.android.user.model.server.ServerCategoryModel;
import com.telmelix.android.user.model.server.ServerCategoryProductPivotModel;
import com.telmelix.android.user.model.server.ServerCompareGroupModel;
import com.telmelix.android.user.model.server.ServerCountry;
import com.telmelix.android.user.model.server.ServerCurrencyModel;
import com.telmelix.android.user.model.server.ServerFormModel;
import com.telmelix.android.user.model.server.ServerFormPageVersionModel;
import com.telmelix.android.user.model.server.ServerFormPivotModel;
import com.telmelix.android.user.model.server.ServerFormQuestionVersionModel;
import com.telmelix.android.user.model.server.ServerImageModel;
import com.telmelix.android.user.model.server.ServerLanguageModel;
import com.telmelix.android.user.model.server.ServerMapConnectorModel;
import com.telmelix.android.user.model.server.ServerMapConnectorPointModel;
import com.telmelix.android.user.model.server.ServerMapConnectorTypeModel;
import com.telmelix.android.user.model.server.ServerMapFacilityModel;
import com.telmelix.android.user.model.server.ServerMapFacilityPointModel;
import com.telmelix.android.user.model.server.ServerMapModel;
import com.telmelix.android.user.model.server.ServerMapPointModel;
import com.telmelix.android.user.model.server.ServerMapTrackModel;
import com.telmelix.android.user.model.server.ServerMessageBroadcastUserModel;
import com.telmelix.android.user.model.server.ServerMessageModel;
import com.telmelix.android.user.model.server.ServerMessageThreadModel;
import com.telmelix.android.user.model.server.ServerOrderItemModel;
import com.telmelix.android.user.model.server.ServerOrderItemStatusModel;
import com.telmelix.android.user.model.server.ServerOrderModel;
import com.telmelix.android.user.model.server.ServerPackageModel;
import com.telmelix.android.user.model.server.ServerPermissionModel;
import com.telmelix.android.user.model.server.ServerProductModel;
import com.telmelix.android.user.model.server.ServerReferenceGroupModel;
import com.telmelix.android.user.model.server.ServerReferencePageModel;
import com.telmelix.android.user.model.server.ServerResourceModel;
import com.telmelix.android.user.model.server.ServerResourceTypeModel;
import com.telmelix.android.user.model.server.ServerScriptModel;
import com.telmelix.android.user.model.server.ServerScriptPivotModel;
import com.telmelix.android.user.model.server.ServerSpecificationModel;
import com.telmelix.android.user.model.server.ServerStateModel;
import com.telmelix.android.user.model.server.ServerTypeModel;
import com.telmelix.android.user.model.server.ServerUserAddressModel;
import com.telmelix.android.user.model.server.ServerVideoModel;
import com.telmelix.android.user.model.server.ServerVideoPivotModel;
import com.telmelix.android.user.model.ui.AssetImageSlug;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends DatabaseClientBase, which supplies the clean* helpers called below (cleanCatalog,
 * cleanCategories, cleanProducts, cleanMaps, cleanMapFacilities, cleanMapConnectors and
 * cleanForms), since none of them is declared here.
 */
public class DatabaseClient extends DatabaseClientBase {
    private static final String LOG_CLASS = "DatabaseClient";

    /**
     * Stores the single catalog membership from a create-catalog-user response. The response must
     * carry a catalog and a user_id equal to SettingHelper.getUserId(context). Otherwise nothing
     * is written, so a response for another account, or one with missing parts, is dropped without
     * error.
     */
    public static void insertCatalogInfo(Context context, APICreateCatalogUserModel api_create_catalog_user) {
        if (api_create_catalog_user != null
                && api_create_catalog_user.catalog_user != null
                && api_create_catalog_user.catalog_user.catalog != null
                && api_create_catalog_user.catalog_user.user_id == SettingHelper.getUserId(context)) {

            // The row to write comes from the membership's own conversion, so catalog id, status
            // and server timestamps start from the response.
            DBCatalogModel new_catalog = api_create_catalog_user.catalog_user.getDBModel();

            // When the catalog is already stored, its local sync timestamps (last_synced_at,
            // sync_started_at) are copied onto the new row, so re-inserting from server data does
            // not reset sync progress.
            DBCatalogModel existing_catalog = DatabaseHelper.getInstance(context).getCatalog(new_catalog.catalog_id);
            if (existing_catalog != null) {
                new_catalog.last_synced_at = existing_catalog.last_synced_at;
                new_catalog.sync_started_at = existing_catalog.sync_started_at;

                // Status merge rule, case-insensitive: the stored status is kept unless either
                // side is "shared". Stored "ready" with server "pending" keeps "ready". Stored
                // "ready" with server "shared" becomes "shared". Stored "shared" with server
                // "ready" becomes "ready". Both statuses must be non-null, since equalsIgnoreCase
                // is called on each.
                if (!new_catalog.catalog_status.equalsIgnoreCase("shared") &&
                        !existing_catalog.catalog_status.equalsIgnoreCase("shared")) {
                    new_catalog.catalog_status = existing_catalog.catalog_status;
                }
            }

            // Writes the merged row; when no stored catalog exists, the response values go in
            // unchanged.
            DatabaseHelper.getInstance(context).insertCatalog(new_catalog);
        }
    }

    /**
     * Reconciles the complete list of catalogs the user belongs to against the stored ones,
     * matching rows by DBCatalogModel.key(). The whole method does nothing unless the response
     * user id matches SettingHelper.getUserId(context) and catalog_users is non-null. An empty
     * catalog_users list is accepted, and it leads to every stored catalog being cleaned.
     */
    public static void insertCatalogsInfo(Context context, APICatalogsModel api_catalogs) {
        if (api_catalogs != null
                && api_catalogs.user != null
                && api_catalogs.user.id == SettingHelper.getUserId(context)
                && api_catalogs.catalog_users != null) {

            // The list keeps server order for inserting, and the map gives key lookups for finding
            // stale local catalogs. If two memberships share a key, both stay in the list, but the
            // map holds only the later one.
            ArrayList<DBCatalogModel> new_catalogs = new ArrayList<>();
            HashMap<String, DBCatalogModel> new_catalogs_map = new HashMap<>();
            for (ServerCatalogUserModel catalog_user : api_catalogs.catalog_users) {
                if (catalog_user != null) {
                    DBCatalogModel dbModel = catalog_user.getDBModel();
                    new_catalogs.add(dbModel);
                    new_catalogs_map.put(dbModel.key(), dbModel);
                }
            }

            // Any stored catalog whose key does not appear in the server list is queued for
            // removal. The removal itself runs only after all inserts. Example: stored keys {A,
            // B}, server keys {B, C}: A is deleted, and B and C are written.
            ArrayList<DBCatalogModel> delete_catalogs = new ArrayList<>();
            ArrayList<DBCatalogModel> existing_catalogs = getCatalogs(context);
            HashMap<String, DBCatalogModel> existing_catalogs_map = new HashMap<>();
            for (DBCatalogModel catalog : existing_catalogs) {
                existing_catalogs_map.put(catalog.key(), catalog);

                if (!new_catalogs_map.containsKey(catalog.key())) {
                    delete_catalogs.add(catalog);
                }
            }

            // Same merge as insertCatalogInfo: sync timestamps always come from the stored row,
            // and status follows the "shared" rule, here looked up by key instead of by catalog
            // id.
            for (DBCatalogModel new_catalog : new_catalogs) {
                if (existing_catalogs_map.containsKey(new_catalog.key())) {
                    DBCatalogModel existing_catalog = existing_catalogs_map.get(new_catalog.key());
                    new_catalog.last_synced_at = existing_catalog.last_synced_at;
                    new_catalog.sync_started_at = existing_catalog.sync_started_at;

                    if (!new_catalog.catalog_status.equalsIgnoreCase("shared") &&
                            !existing_catalog.catalog_status.equalsIgnoreCase("shared")) {
                        new_catalog.catalog_status = existing_catalog.catalog_status;
                    }
                }
            }

            // Each row is inserted, and then the previously stored updated_at is written back for
            // that catalog id. This step is skipped when the stored value is empty or the literal
            // text "null", which is treated as no value. So a catalog's local updated_at stays as
            // it was until insertCatalog(Context, APICatalogModel) stamps a new one.
            for (DBCatalogModel new_catalog : new_catalogs) {
                DatabaseHelper.getInstance(context).insertCatalog(new_catalog);
                DBCatalogModel existing_catalog = existing_catalogs_map.get(new_catalog.key());
                if (existing_catalog != null
                        && !TextUtils.isEmpty(existing_catalog.updated_at)
                        && !existing_catalog.updated_at.equalsIgnoreCase("null")) {

                    DatabaseHelper.getInstance(context).updateCatalogUpdateAt(existing_catalog.catalog_id, existing_catalog.updated_at);
                }
            }

            // Cleaning runs last, so catalogs that stay are fully inserted before any removed
            // catalog's data is touched.
            for (DBCatalogModel catalog : delete_catalogs) {
                cleanCatalog(context, catalog.catalog_id);
            }
        }
    }

    /**
     * Full sync of one catalog's content. api_catalog must be non-null, since its fields are read
     * at once. Resource types, map connector types and form question types are written before the
     * catalog check. They are therefore stored even when the response carries no catalog or a
     * catalog id of 0 or below; the last two also need catalog_id of at least 1.
     */
    public static void insertCatalog(Context context, APICatalogModel api_catalog) {
        insertResourceTypes(context, api_catalog.resource_types);
        insertMapConnectorTypes(context, api_catalog.map_connector_types, api_catalog.catalog_id);
        insertFormQuestionTypes(context, api_catalog.form_question_types, api_catalog.catalog_id);
        if (api_catalog.catalog != null && api_catalog.catalog.id > 0) {
            int catalog_id = api_catalog.catalog.id;

            // The private overload writes the catalog row already marked "updating", and the
            // explicit status update repeats that mark for the stored row.
            insertCatalog(context, api_catalog.catalog, api_catalog.language);
            updateCatalogStatus(context, catalog_id, "updating");
            // Pruning runs before the inserts below. It removes this catalog's rows whose ids are
            // not in the server's public id lists, so rows written from this response are not hit
            // by the delete.
            deleteCatalogData(context, api_catalog, catalog_id);
            // Entities are inserted in a fixed order: categories, products, addresses, videos,
            // forms, scripts, maps, map facilities, map connectors, map tracks, currency, compare
            // groups, reference groups, then the catalog's asset images.
            insertCategories(context, api_catalog.categories);
            insertProducts(context, api_catalog.products);
            insertAddresses(context, api_catalog.catalog_addresses);
            insertVideos(context, api_catalog.videos);
            insertForms(context, api_catalog.forms);
            insertScripts(context, api_catalog.scripts);
            insertMaps(context, api_catalog.maps, api_catalog.map_normalizations);
            insertMapFacilities(context, api_catalog.map_facilities);
            insertMapConnectors(context, api_catalog.map_connectors);
            insertMapTracks(context, api_catalog.map_tracks);
            insertCurrency(context, api_catalog.currency, catalog_id);
            insertCompareGroups(context, api_catalog.compare_groups);
            insertReferenceGroups(context, api_catalog.reference_groups);
            insertAssetImages(context, api_catalog.catalog.catalog_asset_images, catalog_id);

            // Reads back the ids now stored per table for this catalog. This happens after the
            // inserts, so the lists include rows just written and rows kept by the prune. Table
            // names are passed as raw text to getIds, some with a leading underscore, and must
            // match the real table names.
            ArrayList<Integer> idCategories = getIds(context, "categories", catalog_id);
            ArrayList<Integer> idProducts = getIds(context, "products", catalog_id);
            ArrayList<Integer> idCatalogAddresses = getIds(context, "catalog_addresses", catalog_id);
            ArrayList<Integer> idVideos = getIds(context, "videos", catalog_id);
            ArrayList<Integer> idForms = getIds(context, "_forms", catalog_id);
            ArrayList<Integer> idScripts = getIds(context, "_scripts", catalog_id);
            ArrayList<Integer> idMaps = getIds(context, "_maps", catalog_id);
            ArrayList<Integer> idMapFacilities = getIds(context, "_map_facilities", catalog_id);
            ArrayList<Integer> idMapConnectors = getIds(context, "_map_connectors", catalog_id);
            ArrayList<Integer> idMapTracks = getIds(context, "_map_tracks", catalog_id);
            ArrayList<Integer> idCompareGroups = getIds(context, "_compare_groups", catalog_id);
            ArrayList<Integer> idReferenceGroups = getIds(context, "reference_groups", catalog_id);

            // The bundle is filled only if at least one entity type has missing ids; otherwise it
            // stays empty and unused.
            Bundle bundle = new Bundle();

            // Each array holds the ids the server lists as public that have no local row yet.
            // Example: public_products [4, 7, 9] with local product ids [7] gives [4, 9].
            // getPatchIds returns an empty array, not null, when nothing is missing.
            int[] products = getPatchIds(api_catalog.public_products, idProducts);
            int[] categories = getPatchIds(api_catalog.public_categories, idCategories);
            int[] catalog_addresses = getPatchIds(api_catalog.public_catalog_addresses, idCatalogAddresses);
            int[] videos = getPatchIds(api_catalog.public_videos, idVideos);
            int[] forms = getPatchIds(api_catalog.public_forms, idForms);
            int[] scripts = getPatchIds(api_catalog.public_scripts, idScripts);
            int[] maps = getPatchIds(api_catalog.public_maps, idMaps);
            int[] map_facilities = getPatchIds(api_catalog.public_map_facilities, idMapFacilities);
            int[] map_connectors = getPatchIds(api_catalog.public_map_connectors, idMapConnectors);
            int[] map_tracks = getPatchIds(api_catalog.public_map_tracks, idMapTracks);
            int[] compare_groups = getPatchIds(api_catalog.public_compare_groups, idCompareGroups);
            int[] reference_groups = getPatchIds(api_catalog.public_reference_groups, idReferenceGroups);

            // One missing id in any of the twelve entity types is enough to request a patch.
            boolean isDownloadPatch = (products != null && products.length > 0)
                    || (categories != null && categories.length > 0)
                    || (catalog_addresses != null && catalog_addresses.length > 0)
                    || (videos != null && videos.length > 0)
                    || (forms != null && forms.length > 0)
                    || (scripts != null && scripts.length > 0)
                    || (maps != null && maps.length > 0)
                    || (map_facilities != null && map_facilities.length > 0)
                    || (map_connectors != null && map_connectors.length > 0)
                    || (map_tracks != null && map_tracks.length > 0)
                    || (compare_groups != null && compare_groups.length > 0)
                    || (reference_groups != null && reference_groups.length > 0);

            // Every entity array is added under its own key, including empty ones, so whatever
            // reads the bundle can look up any key without a missing entry.
            if (isDownloadPatch) {
                bundle.putIntArray("products", products);
                bundle.putIntArray("categories", categories);
                bundle.putIntArray("compare_groups", compare_groups);
                bundle.putIntArray("reference_groups", reference_groups);
                bundle.putIntArray("videos", videos);
                bundle.putIntArray("forms", forms);
                bundle.putIntArray("scripts", scripts);
                bundle.putIntArray("catalog_addresses", catalog_addresses);
                bundle.putIntArray("maps", maps);
                bundle.putIntArray("map_facilities", map_facilities);
                bundle.putIntArray("map_connectors", map_connectors);
                bundle.putIntArray("map_tracks", map_tracks);

                // Requests the missing records for this catalog id. On this path the catalog
                // status is left at "updating" and updated_at is not changed by this method.
                APIClient.downloadCatalogPatch(context, null, catalog_id, bundle, true);
            } else {
                // Nothing is missing locally, so the catalog's server updated_at is recorded and
                // its status is set to "ready", which ends the sync here.
                updateCatalogUpdateAt(context, api_catalog.catalog.id, api_catalog.catalog.updated_at);
                updateCatalogStatus(context, api_catalog.catalog.id, "ready");
            }
        }
    }

    /**
     * Writes a prepared database row as is. Unlike insertCatalogInfo, it does not carry over
     * stored timestamps or status.
     */
    public static void insertCatalog(Context context, DBCatalogModel catalog) {
        DatabaseHelper.getInstance(context).insertCatalog(catalog);
    }


    public static void insertFormResponse(Context context, DBFormResponseModel response) {
        DatabaseHelper.getInstance(context).insertFormResponse(response);
    }

    public static void insertFormAnswer(Context context, DBFormAnswerModel answer) {
        DatabaseHelper.getInstance(context).insertFormAnswer(answer);
    }

    /**
     * Forwards the new status text for form response id to DatabaseHelper.updateFormResponse.
     */
    public static void updateStatusFormResponse(Context context, int id, String status) {
        DatabaseHelper.getInstance(context).updateFormResponse(id, status);
    }

    /**
     * Sets the stored updated_at text of one catalog; used after a full sync, and in
     * insertCatalogsInfo to restore the previous value.
     */
    public static void updateCatalogUpdateAt(Context context, int catalog_id, String updated_at) {
        DatabaseHelper.getInstance(context).updateCatalogUpdateAt(catalog_id, updated_at);
    }

    /**
     * Returns the ids in public_ids that do not occur in availableIds, in public_ids order, as a
     * primitive array that is never null. If availableIds is null or empty, every public id counts
     * as missing. Example: public [4, 7, 9] with available [] gives [4, 7, 9]. If public_ids is
     * null, the result is an empty array. Each membership test scans availableIds, so cost grows
     * with the product of both sizes.
     */
    private static int[] getPatchIds(ArrayList<Integer> public_ids, ArrayList<Integer> availableIds) {
        int[] ids;
        ArrayList<Integer> missingIds;
        // With nothing stored locally there is nothing to compare against, so the public list
        // itself is used.
        if (availableIds == null || availableIds.isEmpty()) {
            missingIds = public_ids;
        } else {
            missingIds = new ArrayList<>();
            if (public_ids != null && !public_ids.isEmpty()) {
                for (Integer id : public_ids) {
                    if (!availableIds.contains(id)) {
                        missingIds.add(id);
                    }
                }
            }
        }

        // An empty array, not null, is returned for nothing missing, so callers can read length
        // directly.
        if (missingIds == null || missingIds.isEmpty()) {
            ids = new int[0];
        } else {
            int len = missingIds.size();
            ids = new int[len];
            for (int i = 0; i < len; i++) {
                // Unboxing each Integer means the list must contain no null elements.
                ids[i] = missingIds.get(i);
            }
        }

        return ids;
    }

    /**
     * Prunes stored rows of one catalog that are not in the server's public id lists, one table at
     * a time. Each delete is "catalog_id = X", narrowed by "AND column NOT IN (ids)" when the list
     * is non-empty. A null or empty public list therefore deletes every row of that table for the
     * catalog. Example: catalog 12 with public_products [3, 5] gives "catalog_id = 12 AND id NOT
     * IN (3,5)" on products.
     */
    private static void deleteCatalogData(Context context, APICatalogModel apiCatalogModel, int catalog_id) {
        if (apiCatalogModel != null) {
            String commaSepIds = getCommaSepIds(apiCatalogModel.public_products);
            // The same product id list prunes products and all their dependent tables. Each table
            // is matched on the column holding the product id: id in products, owner_id in
            // product_banners and product_images, and product_id in the rest.
            DatabaseHelper.getInstance(context).delete("products", getWhereClause(catalog_id, commaSepIds, "id"));
            DatabaseHelper.getInstance(context).delete("product_banners", getWhereClause(catalog_id, commaSepIds, "owner_id"));
            DatabaseHelper.getInstance(context).delete("product_images", getWhereClause(catalog_id, commaSepIds, "owner_id"));
            DatabaseHelper.getInstance(context).delete("reference_products", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("reference_categories", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("packages", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("resources", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("specifications", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("category_product_pivots", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("_form_product_pivots", getWhereClause(catalog_id, commaSepIds, "product_id"));
            DatabaseHelper.getInstance(context).delete("_product_script_pivots", getWhereClause(catalog_id, commaSepIds, "product_id"));

            // The remaining entity types are pruned by their own public id lists, matched on the
            // row id.
            commaSepIds = getCommaSepIds(apiCatalogModel.public_categories);
            DatabaseHelper.getInstance(context).delete("categories", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_catalog_addresses);
            DatabaseHelper.getInstance(context).delete("catalog_addresses", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_videos);
            DatabaseHelper.getInstance(context).delete("videos", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_forms);
            // Form pages and questions are pruned by their parent's _form_id, so they go together
            // with forms that are no longer public.
            DatabaseHelper.getInstance(context).delete("_forms", getWhereClause(catalog_id, commaSepIds, "id"));
            DatabaseHelper.getInstance(context).delete("_form_pages", getWhereClause(catalog_id, commaSepIds, "_form_id"));
            DatabaseHelper.getInstance(context).delete("_form_questions", getWhereClause(catalog_id, commaSepIds, "_form_id"));

            // Map points are pruned by their parent's _map_id, using the public map ids.
            commaSepIds = getCommaSepIds(apiCatalogModel.public_maps);
            DatabaseHelper.getInstance(context).delete("_maps", getWhereClause(catalog_id, commaSepIds, "id"));
            DatabaseHelper.getInstance(context).delete("_map_points", getWhereClause(catalog_id, commaSepIds, "_map_id"));

            // Facility points follow their parent facility through _map_facility_id.
            commaSepIds = getCommaSepIds(apiCatalogModel.public_map_facilities);
            DatabaseHelper.getInstance(context).delete("_map_facilities", getWhereClause(catalog_id, commaSepIds, "id"));
            DatabaseHelper.getInstance(context).delete("_map_facility_points", getWhereClause(catalog_id, commaSepIds, "_map_facility_id"));

            // Connector points follow their parent connector through _map_connector_id.
            commaSepIds = getCommaSepIds(apiCatalogModel.public_map_connectors);
            DatabaseHelper.getInstance(context).delete("_map_connectors", getWhereClause(catalog_id, commaSepIds, "id"));
            DatabaseHelper.getInstance(context).delete("_map_connector_points", getWhereClause(catalog_id, commaSepIds, "_map_connector_id"));

            // Map tracks are pruned only by their own id; no child table is touched here.
            commaSepIds = getCommaSepIds(apiCatalogModel.public_map_tracks);
            DatabaseHelper.getInstance(context).delete("_map_tracks", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_compare_groups);
            DatabaseHelper.getInstance(context).delete("_compare_groups", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_reference_groups);
            DatabaseHelper.getInstance(context).delete("reference_groups", getWhereClause(catalog_id, commaSepIds, "id"));

            commaSepIds = getCommaSepIds(apiCatalogModel.public_scripts);
            DatabaseHelper.getInstance(context).delete("_scripts", getWhereClause(catalog_id, commaSepIds, "id"));
        }
    }

    /**
     * Builds the WHERE text by concatenation. The catalog id is an int and the id list comes from
     * getCommaSepIds over Integers, so both contain only digits, minus signs and commas. Example:
     * (12, "3,5", "owner_id") gives "catalog_id = 12 AND owner_id NOT IN (3,5)". (12, "", "id")
     * gives "catalog_id = 12".
     */
    private static String getWhereClause(int catalog_id, String commaSepIds, String column) {
        return "catalog_id = " + catalog_id + (TextUtils.isEmpty(commaSepIds) ? "" : " AND " + column + " NOT IN (" + commaSepIds + ")");
    }

    /**
     * Joins ids with commas and no spaces, for use inside SQL IN lists. Example: [3, 5, 8] gives
     * "3,5,8". A null or empty list gives "". The first element is placed without a leading comma
     * because the accumulated text is still empty at that point.
     */
    private static String getCommaSepIds(ArrayList<Integer> ids) {
        String commaSepIds = "";
        if (ids != null && !ids.isEmpty()) {
            for (Integer id : ids) {
                if (TextUtils.isEmpty(commaSepIds)) {
                    commaSepIds = String.valueOf(id);
                } else {
                    commaSepIds += "," + id;
                }
            }
        }
        return commaSepIds;
    }

    /**
     * Writes the records of a downloaded catalog patch with the same inserters as the full sync,
     * each removing a record's old dependent rows as in the full sync. It does not write the
     * catalog row, status, updated_at, currency, asset images, connector types or question types,
     * and it deletes nothing by id list. A null model is ignored.
     */
    public static void insertCatalogPatch(Context context, APICatalogModel api_catalog) {
        if (api_catalog != null) {
            insertResourceTypes(context, api_catalog.resource_types);
            insertCategories(context, api_catalog.categories);
            insertProducts(context, api_catalog.products);
            insertAddresses(context, api_catalog.catalog_addresses);
            insertVideos(context, api_catalog.videos);
            insertForms(context, api_catalog.forms);
            insertScripts(context, api_catalog.scripts);
            insertMaps(context, api_catalog.maps, api_catalog.map_normalizations);
            insertMapFacilities(context, api_catalog.map_facilities);
            insertMapConnectors(context, api_catalog.map_connectors);
            insertMapTracks(context, api_catalog.map_tracks);
            insertCompareGroups(context, api_catalog.compare_groups);
            insertReferenceGroups(context, api_catalog.reference_groups);
        }
    }

    /**
     * Status values set by this class are "updating" at the start of a full sync and "ready" when
     * no patch is needed.
     */
    public static void updateCatalogStatus(Context context, int catalog_id, String status) {
        DatabaseHelper.getInstance(context).updateCatalogStatus(catalog_id, status);
    }

    /**
     * Converts the catalog and forces its status to "updating" before writing, whatever status the
     * server sent. Language and country codes are copied only when a language object is present;
     * otherwise the converted values stand.
     */
    private static void insertCatalog(Context context, ServerCatalogModel catalog, ServerLanguageModel language) {
        if (catalog != null) {
            DBCatalogModel db_catalog = catalog.getDBModel();
            db_catalog.catalog_status = "updating";
            if (language != null) {
                db_catalog.language_code = language.language_code;
                db_catalog.country_code = language.country_code;
            }
            DatabaseHelper.getInstance(context).insertCatalog(db_catalog);
        }
    }

    /**
     * Records the current time, in TimeUtils' text format, as the catalog's last sync.
     */
    public static void updateCatalogLastSync(Context context, int catalog_id) {
        DatabaseHelper.getInstance(context).insertCatalogLastSync(catalog_id, TimeUtils.getCurrentTimeAsText());
    }

    /**
     * A null list is skipped entirely. An empty list still reaches insertAddresses. Null entries
     * are dropped before conversion.
     */
    private static void insertAddresses(Context context, ArrayList<ServerAddressModel> addresses) {
        if (addresses != null) {
            ArrayList<DBAddressModel> db_addresses = new ArrayList<>();
            for (ServerAddressModel address : addresses) {
                if (address != null) {
                    db_addresses.add(address.getDBModel());
                }
            }
            DatabaseHelper.getInstance(context).insertAddresses(db_addresses);
        }
    }

    /**
     * Replaces all stored user addresses. The clear runs first and unconditionally, so a null or
     * empty server list leaves no user addresses stored. Null entries are dropped.
     */
    public static void insertUserAddresses(Context context, ArrayList<ServerUserAddressModel> user_addresses) {
        DatabaseHelper.getInstance(context).clearUserAddresses();

        if (user_addresses != null && !user_addresses.isEmpty()) {
            ArrayList<DBUserAddressModel> db_user_addresses = new ArrayList<>();
            for (ServerUserAddressModel userAddress : user_addresses) {
                if (userAddress != null) {
                    db_user_addresses.add(userAddress.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertUserAddresses(db_user_addresses);
        }
    }

    /**
     * Adds or writes one address without clearing the others; null input is ignored.
     */
    public static void insertUserAddress(Context context, ServerUserAddressModel user_address) {
        if (user_address != null) {
            DatabaseHelper.getInstance(context).insertUserAddress(user_address.getDBModel());
        }
    }

    /**
     * Removes one user address by matching its id column.
     */
    public static void deleteUserAddress(Context context, int user_address_id) {
        DatabaseHelper.getInstance(context).delete("user_addresses", "id", user_address_id);
    }

    /**
     * Null entries are dropped; a null list means no write, and an empty list still calls
     * insertResourceTypes.
     */
    private static void insertResourceTypes(Context context, ArrayList<ServerResourceTypeModel> resourceTypes) {
        if (resourceTypes != null) {
            ArrayList<DBResourceTypeModel> db_resource_types = new ArrayList<>();

            for (ServerResourceTypeModel resourceType : resourceTypes) {
                if (resourceType != null) {
                    db_resource_types.add(resourceType.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertResourceTypes(db_resource_types);
        }
    }

    /**
     * Permissions for the file's catalog are replaced first, then the cloud file row is written
     * tagged with trigger_from. getCloudFile and removeCloudFile look a file up by catalog id and
     * this tag. A null cloud_file stores permissions only.
     */
    public static void insertCloudFile(Context context, APICloudFileModel apiCloudFileModel, String trigger_from) {
        if (apiCloudFileModel != null) {
            insertPermissions(context, apiCloudFileModel.permissions, apiCloudFileModel.catalog_id);

            if (apiCloudFileModel.cloud_file != null) {
                DBCloudFileModel dbCloudFile = apiCloudFileModel.cloud_file.getDBModel();
                dbCloudFile.trigger_from = trigger_from;
                DatabaseHelper.getInstance(context).insertCloudFile(dbCloudFile);
            }
        }
    }

    /**
     * Replaces a catalog's permissions. Nothing happens for a null list or a catalog_id below 1.
     * An empty list deletes all permissions of that catalog and inserts none. Null entries are
     * dropped.
     */
    private static void insertPermissions(Context context, ArrayList<ServerPermissionModel> permissions, int catalog_id) {
        if (permissions != null && catalog_id >= 1) {
            DatabaseHelper.getInstance(context).delete("permissions", "catalog_id = " + catalog_id);

            if (!permissions.isEmpty()) {
                ArrayList<DBPermissionModel> db_permissions = new ArrayList<>();
                for (ServerPermissionModel permission : permissions) {
                    if (permission != null) {
                        db_permissions.add(permission.getDBModel());
                    }
                }

                DatabaseHelper.getInstance(context).insertPermissions(db_permissions);
            }
        }
    }

    /**
     * For each category, the inherited cleanCategories runs with its id before the category, its
     * banners and its video pivots are collected. The whole batch is then inserted. Banner and
     * pivot lists inside a category must not hold null entries, because each is converted
     * directly.
     */
    private static void insertCategories(Context context, ArrayList<ServerCategoryModel> categories) {
        if (categories != null) {
            ArrayList<DBCategoryModel> db_categories = new ArrayList<>();
            ArrayList<DBImageModel> db_banners = new ArrayList<>();
            ArrayList<DBVideoPivotModel> db_category_video_pivots = new ArrayList<>();

            for (ServerCategoryModel category : categories) {
                if (category != null) {
                    cleanCategories(context, category.id);

                    db_categories.add(category.getDBModel());
                    if (category.banners != null) {
                        for (ServerImageModel banner : category.banners) {
                            db_banners.add(banner.getDBModel());
                        }
                    }

                    if (category.category_video_pivots != null) {
                        for (ServerVideoPivotModel serverVideoPivotModel : category.category_video_pivots) {
                            db_category_video_pivots.add(serverVideoPivotModel.getDBModel());
                        }
                    }
                }
            }

            // Inserts happen after the loop, so every clean call in the batch finishes before any
            // new row is written.
            DatabaseHelper.getInstance(context).insertCategories(db_categories);
            DatabaseHelper.getInstance(context).insertCategoryBanners(db_banners);
            DatabaseHelper.getInstance(context).insertCategoryVideoPivots(db_category_video_pivots);
        }
    }

    /**
     * For each product, the inherited cleanProducts runs with its id, then the product and eleven
     * kinds of child record are collected into separate lists and inserted in batches. Nested
     * lists may be null, but their entries must not be null, since each is converted directly. A
     * null products list writes nothing.
     */
    private static void insertProducts(Context context, ArrayList<ServerProductModel> products) {
        if (products != null) {
            ArrayList<DBProductModel> db_products = new ArrayList<>();
            ArrayList<DBImageModel> db_banners = new ArrayList<>();
            ArrayList<DBImageModel> db_product_images = new ArrayList<>();
            ArrayList<DBReferencePageModel> db_reference_products = new ArrayList<>();
            ArrayList<DBReferencePageModel> db_reference_categories = new ArrayList<>();
            ArrayList<DBPackageModel> db_packages = new ArrayList<>();
            ArrayList<DBSpecificationModel> db_specifications = new ArrayList<>();
            ArrayList<DBResourceModel> db_resources = new ArrayList<>();
            ArrayList<DBCategoryProductPivotModel> db_category_product_pivot = new ArrayList<>();
            ArrayList<DBVideoPivotModel> db_product_video_pivots = new ArrayList<>();
            ArrayList<DBFormPivotModel> db_form_product_pivots = new ArrayList<>();
            ArrayList<DBScriptPivotModel> db_product_script_pivots = new ArrayList<>();

            for (ServerProductModel product : products) {
                if (product != null) {
                    // Cleaning is per product id before collecting, so the later batch insert
                    // writes onto a product whose previous data has already been handled by
                    // cleanProducts.
                    cleanProducts(context, product.id);

                    db_products.add(product.getDBModel());

                    if (product.banners != null) {
                        for (ServerImageModel banner : product.banners) {
                            db_banners.add(banner.getDBModel());
                        }
                    }

                    if (product.packages != null) {
                        for (ServerPackageModel package_item : product.packages) {
                            db_packages.add(package_item.getDBModel());
                        }
                    }

                    if (product.specifications != null) {
                        for (ServerSpecificationModel specification : product.specifications) {
                            db_specifications.add(specification.getDBModel());
                        }
                    }

                    if (product.resources != null) {
                        for (ServerResourceModel resource : product.resources) {
                            db_resources.add(resource.getDBModel());
                        }
                    }

                    if (product.category_product_pivots != null) {
                        for (ServerCategoryProductPivotModel category_product_pivot : product.category_product_pivots) {
                            db_category_product_pivot.add(category_product_pivot.getDBModel());
                        }
                    }

                    if (product.product_video_pivots != null) {
                        for (ServerVideoPivotModel product_video_pivot : product.product_video_pivots) {
                            db_product_video_pivots.add(product_video_pivot.getDBModel());
                        }
                    }

                    if (product.form_product_pivots != null) {
                        for (ServerFormPivotModel form_product_pivot : product.form_product_pivots) {
                            db_form_product_pivots.add(form_product_pivot.getDBModel());
                        }
                    }

                    if (product.product_script_pivots != null) {
                        for (ServerScriptPivotModel product_script_pivot : product.product_script_pivots) {
                            db_product_script_pivots.add(product_script_pivot.getDBModel());
                        }
                    }

                    if (product.product_images != null) {
                        for (ServerImageModel product_image : product.product_images) {
                            db_product_images.add(product_image.getDBModel());
                        }
                    }

                    if (product.reference_products != null) {
                        for (ServerReferencePageModel reference_product : product.reference_products) {
                            db_reference_products.add(reference_product.getDBModel());
                        }
                    }

                    if (product.reference_categories != null) {
                        for (ServerReferencePageModel reference_category : product.reference_categories) {
                            db_reference_categories.add(reference_category.getDBModel());
                        }
                    }
                }
            }

            // Pivot rows are written first, then products, then the remaining dependents. Every
            // list is passed even when empty.
            DatabaseHelper.getInstance(context).insertCategoryProductPivots(db_category_product_pivot);
            DatabaseHelper.getInstance(context).insertProductVideoPivots(db_product_video_pivots);
            DatabaseHelper.getInstance(context).insertFormProductPivots(db_form_product_pivots);
            DatabaseHelper.getInstance(context).insertProductScriptPivots(db_product_script_pivots);
            DatabaseHelper.getInstance(context).insertProducts(db_products);
            DatabaseHelper.getInstance(context).insertProductBanners(db_banners);
            DatabaseHelper.getInstance(context).insertPackages(db_packages);
            DatabaseHelper.getInstance(context).insertSpecifications(db_specifications);
            DatabaseHelper.getInstance(context).insertResources(db_resources);
            DatabaseHelper.getInstance(context).insertProductImages(db_product_images);
            DatabaseHelper.getInstance(context).insertReferenceProducts(db_reference_products);
            DatabaseHelper.getInstance(context).insertReferenceCategories(db_reference_categories);
        }
    }

    private static void insertCategoryProductPivots(Context context, ArrayList<ServerCategoryProductPivotModel> category_product_pivots) {
        if (category_product_pivots != null) {
            ArrayList<DBCategoryProductPivotModel> db_category_product_pivots = new ArrayList<>();
            for (ServerCategoryProductPivotModel category_product_pivot : category_product_pivots) {
                if (category_product_pivot != null) {
                    db_category_product_pivots.add(category_product_pivot.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertCategoryProductPivots(db_category_product_pivots);
        }
    }

    /**
     * Adds broadcast entries only when the list is non-empty. An empty or missing list leaves
     * stored broadcasts unchanged, since nothing is deleted here. Null entries are dropped.
     */
    public static void insertBroadcasts(Context context, APIBroadcastsModel api_broadcasts_model) {
        if (context != null
                && api_broadcasts_model != null
                && api_broadcasts_model.message_broadcast_users != null
                && !api_broadcasts_model.message_broadcast_users.isEmpty()) {
            ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
            for (ServerMessageBroadcastUserModel serverMessageBroadcastUserModel : api_broadcasts_model.message_broadcast_users) {
                if (serverMessageBroadcastUserModel != null) {
                    messageBroadcastUsers.add(serverMessageBroadcastUserModel.getDBModel());
                }
            }
            DatabaseHelper.getInstance(context).insertBroadcasts(messageBroadcastUsers);
        }
    }

    /**
     * Flattens message threads and their reply messages into two lists. Threads are inserted
     * before messages, so a message's thread row is written first. Null threads are skipped, but
     * reply message entries are converted without a null check. Nothing is written for a null
     * context or an empty thread list.
     */
    public static void insertMessages(Context context, APIMessageModel api_messages) {
        if (context != null
                && api_messages != null
                && api_messages.messageThreads != null
                && !api_messages.messageThreads.isEmpty()) {
            ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
            ArrayList<DBMessageModel> messages = new ArrayList<>();

            for (ServerMessageThreadModel messageThread : api_messages.messageThreads) {
                if (messageThread != null) {
                    messageThreads.add(messageThread.getDBModel());

                    if (messageThread.reply_messages != null && !messageThread.reply_messages.isEmpty()) {
                        for (ServerMessageModel message : messageThread.reply_messages) {
                            messages.add(message.getDBModel());
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertMessageThreads(messageThreads);
            DatabaseHelper.getInstance(context).insertMessages(messages);
        }
    }

    /**
     * The returned row id is the value removeTempMessage later takes to drop the temporary
     * message.
     */
    public static long insertTempMessage(Context context, DBMessageModel message) {
        return DatabaseHelper.getInstance(context).insertTempMessage(message);
    }

    /**
     * Countries are kept only when both the entry and its nested country object are non-null. A
     * dropped country's states are not collected either. Each batch is written only when
     * non-empty, so an all-null input makes no database call.
     */
    public static void insertEnableCountries(Context context, ArrayList<ServerCountry> enableCountries) {
        if (enableCountries != null && !enableCountries.isEmpty()) {
            ArrayList<DBCountryModel> db_enable_countries = new ArrayList<>();
            ArrayList<DBStateModel> db_states = new ArrayList<>();

            for (ServerCountry enableCountry : enableCountries) {
                if (enableCountry != null && enableCountry.country != null) {
                    db_enable_countries.add(enableCountry.getDBModel());

                    if (enableCountry.states != null && !enableCountry.states.isEmpty()) {
                        for (ServerStateModel state : enableCountry.states) {
                            if (state != null) {
                                db_states.add(state.getDBModel());
                            }
                        }
                    }
                }
            }

            if (!db_enable_countries.isEmpty()) {
                DatabaseHelper.getInstance(context).insertCountries(db_enable_countries);
            }

            if (!db_states.isEmpty()) {
                DatabaseHelper.getInstance(context).insertStates(db_states);
            }
        }
    }

    public static void insertCart(Context context, DBCartModel cart) {
        DatabaseHelper.getInstance(context).insertCart(cart);
    }

    public static void updateCart(Context context, DBCartModel cart) {
        DatabaseHelper.getInstance(context).updateCart(cart);
    }

    /**
     * Flattens orders, their items and each item's status history into three lists. The
     * response-wide order_status is passed into every item and status conversion. Null entries at
     * any level are skipped. Orders are inserted before items, and items before statuses.
     */
    public static void insertOrders(Context context, APIOrdersModel api_orders) {
        if (context != null
                && api_orders != null
                && api_orders.orders != null
                && !api_orders.orders.isEmpty()) {

            ArrayList<DBOrderModel> orders = new ArrayList<>();
            ArrayList<DBOrderItemModel> items = new ArrayList<>();
            ArrayList<DBOrderItemStatusModel> itemStatuses = new ArrayList<>();

            for (ServerOrderModel order : api_orders.orders) {
                if (order != null) {
                    orders.add(order.getDBModel());

                    if (order.order_items != null && !order.order_items.isEmpty()) {
                        for (ServerOrderItemModel item : order.order_items) {
                            if (item != null) {
                                items.add(item.getDBModel(api_orders.order_status));

                                if (item.order_item_statuses != null && !item.order_item_statuses.isEmpty()) {
                                    for (ServerOrderItemStatusModel orderItemStatus : item.order_item_statuses) {
                                        if (orderItemStatus != null) {
                                            itemStatuses.add(orderItemStatus.getDBModel(api_orders.order_status));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertOrders(orders);
            DatabaseHelper.getInstance(context).insertOrderItems(items);
            DatabaseHelper.getInstance(context).insertOrderItemStatuses(itemStatuses);
        }
    }

    /**
     * Deletes each listed package id with its own delete call, then stores the products from the
     * response through insertProducts, which also runs cleanProducts on each product first. A null
     * or empty id array skips the delete step, and a null or empty product list skips the insert.
     */
    public static void insertPackages(Context context, APIPackagesModel api_package_model, int[] packages) {
        if (packages != null && packages.length > 0) {
            for (int i = 0, len = packages.length; i < len; i++) {
                DatabaseHelper.getInstance(context).delete("packages", "id = " + packages[i]);
            }
        }

        if (api_package_model != null
                && api_package_model.products != null
                && !api_package_model.products.isEmpty()) {

            insertProducts(context, api_package_model.products);
        }
    }

    /**
     * Skipped when the list is null or catalog_id is below 1; null entries are dropped and the
     * remaining types are inserted.
     */
    public static void insertMapConnectorTypes(Context context, ArrayList<ServerMapConnectorTypeModel> map_connector_types, int catalog_id) {
        if (map_connector_types != null && catalog_id >= 1) {
            ArrayList<DBMapConnectorTypeModel> db_map_connector_types = new ArrayList<>();
            for (ServerMapConnectorTypeModel map_connector_type : map_connector_types) {
                if (map_connector_type != null) {
                    db_map_connector_types.add(map_connector_type.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertMapConnectorTypes(db_map_connector_types);
        }
    }

    /**
     * Same guard as the connector types: a null list or catalog_id below 1 writes nothing.
     */
    public static void insertFormQuestionTypes(Context context, ArrayList<ServerTypeModel> form_question_types, int catalog_id) {
        if (form_question_types != null && catalog_id >= 1) {
            ArrayList<DBTypeModel> db_form_question_types = new ArrayList<>();
            for (ServerTypeModel form_question_type : form_question_types) {
                if (form_question_type != null) {
                    db_form_question_types.add(form_question_type.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertFormQuestionTypes(db_form_question_types);
        }
    }

    /**
     * For each map, the inherited cleanMaps runs with its id, then the map and its non-null points
     * are collected. map_normalizations is keyed by map id and overrides the converted
     * map_normalization only for ids it contains. Example: {5: 1.25} sets 1.25 on map 5 and leaves
     * other maps with their converted value. A null or empty map list writes nothing.
     */
    private static void insertMaps(Context context, ArrayList<ServerMapModel> maps, HashMap<Integer, Double> map_normalizations) {
        if (maps != null && !maps.isEmpty()) {
            ArrayList<DBMapModel> db_maps = new ArrayList<>();
            ArrayList<DBMapPointModel> db_map_points = new ArrayList<>();

            for (ServerMapModel map : maps) {
                if (map != null) {
                    int mapId = map.id;

                    cleanMaps(context, mapId);

                    DBMapModel dbModel = map.getDBModel();
                    if (map_normalizations != null && map_normalizations.containsKey(mapId)) {
                        dbModel.map_normalization = map_normalizations.get(mapId);
                    }

                    db_maps.add(dbModel);

                    ArrayList<ServerMapPointModel> map_points = map.map_points;
                    if (map_points != null && !map_points.isEmpty()) {
                        for (ServerMapPointModel mapPoint : map_points) {
                            if (mapPoint != null) {
                                db_map_points.add(mapPoint.getDBModel());
                            }
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertMaps(db_maps);
            DatabaseHelper.getInstance(context).insertMapPoints(db_map_points);
        }
    }

    /**
     * Same pattern as maps, using cleanMapFacilities. Only published_map_facility_points are
     * stored for each facility.
     */
    private static void insertMapFacilities(Context context, ArrayList<ServerMapFacilityModel> mapFacilities) {
        if (mapFacilities != null && !mapFacilities.isEmpty()) {
            ArrayList<DBMapFacilityModel> db_map_facilities = new ArrayList<>();
            ArrayList<DBMapFacilityPointModel> db_map_facility_points = new ArrayList<>();

            for (ServerMapFacilityModel mapFacility : mapFacilities) {
                if (mapFacility != null) {
                    cleanMapFacilities(context, mapFacility.id);

                    db_map_facilities.add(mapFacility.getDBModel());

                    ArrayList<ServerMapFacilityPointModel> map_facility_points = mapFacility.published_map_facility_points;

                    if (map_facility_points != null && !map_facility_points.isEmpty()) {
                        for (ServerMapFacilityPointModel mapFacilityPoint : map_facility_points) {
                            if (mapFacilityPoint != null) {
                                db_map_facility_points.add(mapFacilityPoint.getDBModel());
                            }
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertMapFacilities(db_map_facilities);
            DatabaseHelper.getInstance(context).insertMapFacilityPoints(db_map_facility_points);
        }
    }

    /**
     * Same pattern as maps, using cleanMapConnectors; the connector points are taken from
     * map_connector_points.
     */
    private static void insertMapConnectors(Context context, ArrayList<ServerMapConnectorModel> mapConnectors) {
        if (mapConnectors != null && !mapConnectors.isEmpty()) {
            ArrayList<DBMapConnectorModel> db_map_connectors = new ArrayList<>();
            ArrayList<DBMapConnectorPointModel> db_map_connector_points = new ArrayList<>();

            for (ServerMapConnectorModel mapConnector : mapConnectors) {
                if (mapConnector != null) {
                    cleanMapConnectors(context, mapConnector.id);

                    db_map_connectors.add(mapConnector.getDBModel());

                    ArrayList<ServerMapConnectorPointModel> map_connector_points = mapConnector.map_connector_points;

                    if (map_connector_points != null && !map_connector_points.isEmpty()) {
                        for (ServerMapConnectorPointModel mapConnectorPoint : map_connector_points) {
                            if (mapConnectorPoint != null) {
                                db_map_connector_points.add(mapConnectorPoint.getDBModel());
                            }
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertMapConnectors(db_map_connectors);
            DatabaseHelper.getInstance(context).insertMapConnectorPoints(db_map_connector_points);
        }
    }

    /**
     * Tracks carry no child rows and no clean call runs for them; non-null tracks are converted
     * and inserted in one batch.
     */
    private static void insertMapTracks(Context context, ArrayList<ServerMapTrackModel> mapTracks) {
        if (mapTracks != null && !mapTracks.isEmpty()) {
            ArrayList<DBMapTrackModel> db_map_tracks = new ArrayList<>();

            for (ServerMapTrackModel mapTrack : mapTracks) {
                if (mapTrack != null) {
                    db_map_tracks.add(mapTrack.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertMapTracks(db_map_tracks);
        }
    }

    /**
     * A null or empty list writes nothing; null entries are dropped.
     */
    private static void insertCompareGroups(Context context, ArrayList<ServerCompareGroupModel> compareGroups) {
        if (compareGroups != null && !compareGroups.isEmpty()) {
            ArrayList<DBCompareGroupModel> dbCompareGroups = new ArrayList<>();
            for (ServerCompareGroupModel compareGroup : compareGroups) {
                if (compareGroup != null) {
                    dbCompareGroups.add(compareGroup.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertCompareGroups(dbCompareGroups);
        }
    }

    /**
     * A null or empty list writes nothing; null entries are dropped.
     */
    private static void insertReferenceGroups(Context context, ArrayList<ServerReferenceGroupModel> referenceGroups) {
        if (referenceGroups != null && !referenceGroups.isEmpty()) {
            ArrayList<DBReferenceGroupModel> db_reference_groups = new ArrayList<>();
            for (ServerReferenceGroupModel referenceGroup : referenceGroups) {
                if (referenceGroup != null) {
                    db_reference_groups.add(referenceGroup.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertReferenceGroups(db_reference_groups);
        }
    }

    public static DBCatalogModel getCatalog(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCatalog(catalog_id);
    }

    public static ArrayList<DBCatalogModel> getCatalogs(Context context) {
        return DatabaseHelper.getInstance(context).getCatalogs();
    }

    public static DBCategoryModel getCategory(Context context, int category_id) {
        return DatabaseHelper.getInstance(context).getCategory(category_id);
    }

    public static ArrayList<DBImageModel> getCategoryBanners(Context context, int category_id) {
        return DatabaseHelper.getInstance(context).getCategoryBanners(category_id);
    }

    public static ArrayList<DBProductModel> getProducts(Context context, int category_id, int limit) {
        return DatabaseHelper.getInstance(context).getProducts(category_id, limit);
    }

    /**
     * Passes -1 as the limit, the value the overloads in this class use when no limit is given.
     */
    public static ArrayList<DBProductModel> getProducts(Context context, int category_id) {
        return DatabaseHelper.getInstance(context).getProducts(category_id, -1);
    }

    public static HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(Context context, int productId) {
        return DatabaseHelper.getInstance(context).getReferenceProducts(productId);
    }

    public static ArrayList<DBProductModel> getProductsHasMapPointId(Context context, int catalogId) {
        return DatabaseHelper.getInstance(context).getProductsHasMapPointId(catalogId);
    }

    public static ArrayList<DBProductModel> getProductsByMapId(Context context, int catalogId, int mapId) {
        return DatabaseHelper.getInstance(context).getProductsByMapId(catalogId, mapId);
    }

    /**
     * Returns null without querying when either id is below 1.
     */
    public static DBProductModel getProductByMapPointId(Context context, int catalogId, int mapPointId) {
        return mapPointId >= 1 && catalogId >= 1 ? DatabaseHelper.getInstance(context).getProductByMapPointId(catalogId, mapPointId) : null;
    }

    /**
     * The ids are sent as comma-separated text such as "3,5"; a null or empty list yields "".
     */
    public static ArrayList<DBProductModel> getProductsByIds(Context context, ArrayList<Integer> ids) {
        return DatabaseHelper.getInstance(context).getProductsByIds(getCommaSepIds(ids));
    }

    public static ArrayList<DBProductModel> getProductsByMapPointIds(Context context, ArrayList<Integer> ids) {
        return DatabaseHelper.getInstance(context).getProductsByMapPointIds(getCommaSepIds(ids));
    }

    /**
     * Product search that fills up to 50 results from three sources in turn: direct product match,
     * specification match, then script match. It removes duplicate products by id. Example: 30
     * direct hits leave a limit of 20 for specifications. If those return 20, of which 5 are
     * already listed, 15 are added (45 total), and the script search gets a limit of 5.
     */
    public static ArrayList<DBProductModel> getSearchProducts(Context context, String query, int catalogId) {
        ArrayList<Integer> productIds = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        ArrayList<DBProductModel> products = databaseHelper.getProducts(query, catalogId);

        // A null first result becomes an empty list, so the later adds have a list to append to.
        if (products == null) {
            products = new ArrayList<>();
        } else {
            for (DBProductModel dbProductModel : products) {
                if (!productIds.contains(dbProductModel.id)) {
                    productIds.add(dbProductModel.id);
                }
            }
        }

        // If the first query already returned 50 or more, both follow-up searches are skipped and
        // the first result is returned unchanged.
        int limit = 50 - (products == null ? 0 : products.size());
        if (limit > 0) {
            ArrayList<DBProductModel> productsFromSpecification = databaseHelper.getProductsFromSpecification(query, catalogId, limit);
            if (productsFromSpecification != null && !productsFromSpecification.isEmpty()) {
                for (DBProductModel dbProductModel : productsFromSpecification) {
                    if (dbProductModel != null && !productIds.contains(dbProductModel.id)) {
                        products.add(dbProductModel);

                        // Recording the id stops the same product from being added again from this
                        // source or the script source.
                        if (!productIds.contains(dbProductModel.id)) {
                            productIds.add(dbProductModel.id);
                        }
                    }
                }
            }
        }

        // The remaining room is computed again after the specification results, so the script
        // search can only fill what is left of the 50.
        int limit1 = 50 - (products == null ? 0 : products.size());
        if (limit1 > 0) {
            ArrayList<DBProductModel> productsFromScript = databaseHelper.getProductsFromScript(query, catalogId, limit1);
            if (productsFromScript != null && !productsFromScript.isEmpty()) {
                for (DBProductModel dbProductModel : productsFromScript) {
                    if (dbProductModel != null && !productIds.contains(dbProductModel.id)) {
                        products.add(dbProductModel);

                        if (!productIds.contains(dbProductModel.id)) {
                            productIds.add(dbProductModel.id);
                        }
                    }
                }
            }
        }

        // The id list is local, so clearing it leaves the returned product list untouched.
        productIds.clear();
        return products;
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, int category_id, int limit) {
        return DatabaseHelper.getInstance(context).getCategories(category_id, limit);
    }

    /**
     * Passes -1 as the limit, matching the other overloads in this class when no limit is given.
     */
    public static ArrayList<DBCategoryModel> getCategories(Context context, int category_id) {
        return DatabaseHelper.getInstance(context).getCategories(category_id, -1);
    }

    public static HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getReferenceCategories(product_id);
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, String query, int catalogId) {
        return DatabaseHelper.getInstance(context).getCategories(query, catalogId);
    }

    public static DBProductModel getProduct(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getProduct(product_id);
    }

    /**
     * Passes -1 as the limit, like the other overloads in this class without a limit.
     */
    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int catalog_id) {
        return getAllProductByTitle(context, catalog_id, -1);
    }

    public static DBCompareGroupModel getCompareGroup(Context context, int catalog_id, int compare_group_id) {
        return DatabaseHelper.getInstance(context).getCompareGroup(catalog_id, compare_group_id);
    }

    public static HashMap<Integer, DBCompareGroupModel> getCompareGroups(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCompareGroups(catalog_id);
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int catalog_id, int compareGroupId) {
        // Passes -1 as the limit, like the other overloads in this class without a limit.
        return getCompareGroupProducts(context, catalog_id, compareGroupId, -1);
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int catalog_id, int compareGroupId, int limit) {
        return DatabaseHelper.getInstance(context).getCompareGroupProducts(catalog_id, compareGroupId, limit);
    }

    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getAllProductsByTitle(catalog_id, limit);
    }

    public static ArrayList<DBImageModel> getProductBanners(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getProductBanners(product_id);
    }

    public static ArrayList<DBImageModel> getProductImages(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getProductImages(product_id);
    }

    public static DBPackageModel getPackage(Context context, int id) {
        return DatabaseHelper.getInstance(context).getPackage(id);
    }

    public static ArrayList<DBPackageModel> getPackages(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getPackages(product_id);
    }

    public static ArrayList<DBSpecificationModel> getSpecifications(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getSpecifications(product_id);
    }

    public static ArrayList<DBResourceModel> getResources(Context context, int product_id) {
        // Passes -1 as the limit; getFirstResource asks the same query with 1.
        return DatabaseHelper.getInstance(context).getResources(product_id, -1);
    }

    /**
     * Asks for at most one resource and returns null when the result is null or empty.
     */
    public static DBResourceModel getFirstResource(Context context, int product_id) {
        ArrayList<DBResourceModel> resources = DatabaseHelper.getInstance(context).getResources(product_id, 1);
        return resources == null || resources.isEmpty() ? null : resources.get(0);
    }

    public static DBAddressModel getAddress(Context context, int address_id) {
        return DatabaseHelper.getInstance(context).getAddress(address_id);
    }

    public static ArrayList<DBAddressModel> getAddresses(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAddresses(catalog_id);
    }

    public static ArrayList<DBMessageBroadcastUserModel> getBroadcasts(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getBroadcasts(catalog_id);
    }

    /**
     * The flag is forwarded as is; temporary messages are the rows added by insertTempMessage.
     */
    public static ArrayList<DBMessageModel> getMessages(Context context, int message_thread_id, boolean isTempMessage) {
        return DatabaseHelper.getInstance(context).getMessages(message_thread_id, isTempMessage);
    }

    public static DBMessageThreadModel getMessageThread(Context context, int message_thread_id) {
        return DatabaseHelper.getInstance(context).getMessageThread(message_thread_id);
    }

    public static DBMessageThreadModel getMessageThreadByOrderId(Context context, int orderId) {
        return DatabaseHelper.getInstance(context).getMessageThreadByOrderId(orderId);
    }

    public static ArrayList<DBMessageThreadModel> getMessageThreads(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMessageThreads(catalog_id);
    }

    /**
     * Takes the id returned by insertTempMessage and returns the helper's int result.
     */
    public static int removeTempMessage(Context context, long id) {
        return DatabaseHelper.getInstance(context).removeTempMessage(id);
    }

    public static ArrayList<DBUserAddressModel> getUserAddresses(Context context, int user_id) {
        return DatabaseHelper.getInstance(context).getUserAddresses(user_id);
    }

    public static ArrayList<DBCountryModel> getCountries(Context context) {
        return DatabaseHelper.getInstance(context).getCountries();
    }

    public static ArrayList<DBStateModel> getStates(Context context, int country_id) {
        return DatabaseHelper.getInstance(context).getStates(country_id);
    }

    public static DBCartModel getCart(Context context, int catalog_id, int package_id) {
        return DatabaseHelper.getInstance(context).getCart(catalog_id, package_id);
    }

    public static void removeCart(Context context, int catalog_id, int package_id) {
        DatabaseHelper.getInstance(context).removeCart(catalog_id, package_id);
    }

    public static ArrayList<DBCartModel> getCarts(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCarts(catalog_id);
    }

    public static DBOrderModel getOrder(Context context, int order_id) {
        return DatabaseHelper.getInstance(context).getOrder(order_id);
    }

    public static ArrayList<DBOrderModel> getOrders(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getOrders(catalog_id);
    }

    public static DBOrderItemModel getOrderItem(Context context, int id) {
        return DatabaseHelper.getInstance(context).getOrderItem(id);
    }

    public static ArrayList<DBOrderItemModel> getOrderItems(Context context, int catalog_id, int order_id) {
        return DatabaseHelper.getInstance(context).getOrderItems(catalog_id, order_id);
    }

    public static ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(Context context, int item_id) {
        return DatabaseHelper.getInstance(context).getOrderItemStatuses(item_id);
    }

    /**
     * Used by the full catalog sync to list the ids stored per table for a catalog; tableName is
     * the raw table name.
     */
    public static ArrayList<Integer> getIds(Context context, String tableName, int catalog_id) {
        return DatabaseHelper.getInstance(context).getIds(tableName, catalog_id);
    }

    public static DBVideoModel getVideo(Context mContext, int videoId) {
        return DatabaseHelper.getInstance(mContext).getVideo(videoId);
    }

    public static ArrayList<DBVideoModel> getVideos(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getVideos(catalog_id);
    }

    public static ArrayList<DBVideoModel> getVideosByProductId(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).getVideosByProductId(product_id);
    }

    public static ArrayList<DBVideoModel> getVideosByCategoryId(Context context, int category_id) {
        return DatabaseHelper.getInstance(context).getVideosByCategoryId(category_id);
    }

    public static ArrayList<DBCategoryModel> getRecentViewCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentViewCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getEnquiredCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getEnquiredCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getFavouriteCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFavouriteCategories(catalog_id, limit);
    }

    public static ArrayList<DBCategoryModel> getUpdatedCategories(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getUpdatedCategories(catalog_id, limit);
    }

    public static void updateCategoryRecentView(Context context, int category_id, String recent_view) {
        DatabaseHelper.getInstance(context).updateCategoryRecentView(category_id, recent_view);
    }

    public static void addCategoryInFavourites(Context context, int category_id, String time) {
        DatabaseHelper.getInstance(context).addCategoryInFavourites(category_id, time);
    }

    public static ArrayList<DBProductModel> getRecentViewProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentViewProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getRecentOrderProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentOrderProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getEnquiredProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getEnquiredProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getFavouriteProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFavouriteProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getUpdatedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getUpdatedProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getFeaturedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getFeaturedProducts(catalog_id, limit);
    }

    public static ArrayList<DBProductModel> getRecentlyAddedProducts(Context context, int catalog_id, int limit) {
        return DatabaseHelper.getInstance(context).getRecentlyAddedProducts(catalog_id, limit);
    }

    public static void updateProductRecentView(Context context, int product_id, String recent_view) {
        DatabaseHelper.getInstance(context).updateProductRecentView(product_id, recent_view);
    }

    public static void addProductInFavourites(Context context, int product_id, String time) {
        DatabaseHelper.getInstance(context).addProductInFavourites(product_id, time);
    }

    public static boolean isProductInFavourites(Context context, int product_id) {
        return DatabaseHelper.getInstance(context).isFavouriteProduct(product_id);
    }

    /**
     * Null entries are dropped; a null list writes nothing, while an empty one still calls
     * insertVideos.
     */
    private static void insertVideos(Context context, ArrayList<ServerVideoModel> videos) {
        if (videos != null) {
            ArrayList<DBVideoModel> db_videos = new ArrayList<>();
            for (ServerVideoModel video : videos) {
                if (video != null) {
                    db_videos.add(video.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertVideos(db_videos);
        }
    }

    /**
     * Null entries are dropped; a null list writes nothing, while an empty one still calls
     * insertScripts.
     */
    private static void insertScripts(Context context, ArrayList<ServerScriptModel> scripts) {
        if (scripts != null) {
            ArrayList<DBScriptModel> db_scripts = new ArrayList<>();
            for (ServerScriptModel script : scripts) {
                if (script != null) {
                    db_scripts.add(script.getDBModel());
                }
            }

            DatabaseHelper.getInstance(context).insertScripts(db_scripts);
        }
    }

    /**
     * For each form, the inherited cleanForms runs with its id, then the form, its page versions
     * and each page's question versions are collected. Pages and questions are read only when the
     * form has a form_version with a page list. Forms, pages and questions are inserted in that
     * order.
     */
    private static void insertForms(Context context, ArrayList<ServerFormModel> forms) {
        if (forms != null) {
            ArrayList<DBFormModel> db_forms = new ArrayList<>();
            ArrayList<DBFormPageModel> db_form_pages = new ArrayList<>();
            ArrayList<DBFormQuestionModel> db_form_questions = new ArrayList<>();

            for (ServerFormModel form : forms) {
                if (form != null) {
                    cleanForms(context, form.id);

                    db_forms.add(form.getDBModel());

                    if (form.form_version != null && form.form_version.form_page_versions != null) {
                        for (ServerFormPageVersionModel serverFormPageVersionModel : form.form_version.form_page_versions) {
                            if (serverFormPageVersionModel != null) {
                                db_form_pages.add(serverFormPageVersionModel.getDBModel());

                                if (serverFormPageVersionModel.form_question_versions != null) {
                                    for (ServerFormQuestionVersionModel serverFormQuestionVersionModel : serverFormPageVersionModel.form_question_versions) {
                                        if (serverFormQuestionVersionModel != null) {
                                            db_form_questions.add(serverFormQuestionVersionModel.getDBModel());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            DatabaseHelper.getInstance(context).insertForms(db_forms);
            DatabaseHelper.getInstance(context).insertFormPages(db_form_pages);
            DatabaseHelper.getInstance(context).insertFormQuestions(db_form_questions);
        }
    }

    /**
     * Wraps the single currency in a one-element list for the batch insert; a null currency writes
     * nothing.
     */
    private static void insertCurrency(Context context, ServerCurrencyModel currency, int catalog_id) {
        if (currency != null) {
            ArrayList<DBCurrencyModel> db_currencies = new ArrayList<>();
            db_currencies.add(currency.getDBModel());

            DatabaseHelper.getInstance(context).insertCurrencies(db_currencies);
        }
    }

    /**
     * Replaces a catalog's asset images: all rows with id above 0 for that catalog are deleted,
     * then the new set is inserted. A null or empty list leaves stored images untouched. Entries
     * are converted without a null check.
     */
    public static void insertAssetImages(Context context, ArrayList<ServerAssetImage> assetImages, int catalog_id) {
        if (assetImages != null && !assetImages.isEmpty()) {
            ArrayList<DBAssetImage> db_assetImages = new ArrayList<>();
            for (ServerAssetImage assetImage : assetImages) {
                db_assetImages.add(assetImage.getDBModel());
            }

            DatabaseHelper.getInstance(context).delete("asset_images", "id > 0 AND catalog_id = " + catalog_id);
            DatabaseHelper.getInstance(context).insertAssetImages(db_assetImages);
        }
    }

    public static ArrayList<DBProductModel> getVideoProducts(Context context, int videoId) {
        return DatabaseHelper.getInstance(context).getVideoProducts(videoId);
    }

    public static ArrayList<DBCategoryModel> getVideoCategories(Context context, int videoId) {
        return DatabaseHelper.getInstance(context).getVideoCategories(videoId);
    }

    public static HashMap<Integer, DBResourceTypeModel> getResourceTypes(Context context) {
        return DatabaseHelper.getInstance(context).getResourceTypes();
    }

    public static ArrayList<DBPermissionModel> getPermissions(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getPermissions(catalog_id);
    }

    public static DBCloudFileModel getCloudFile(Context context, int catalog_id, String trigger_from) {
        return DatabaseHelper.getInstance(context).getCloudFile(catalog_id, trigger_from);
    }

    public static void setVideoState(Context context, int video_id, int video_state) {
        DatabaseHelper.getInstance(context).setVideoState(video_id, video_state);
    }

    public static DBCurrencyModel getCurrency(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getCurrency(catalog_id);
    }

    public static DBAssetImage getAssetImage(Context context, int asset_image_id) {
        return DatabaseHelper.getInstance(context).getAssetImage(asset_image_id);
    }

    /**
     * Returns the catalog's asset images whose slug is the on-boarding slug from AssetImageSlug.
     */
    public static ArrayList<DBAssetImage> getOnBoardImages(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAssetImages(catalog_id, AssetImageSlug.APP_ON_BOARDING_SCREEN.slug);
    }

    public static HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes(Context context) {
        return DatabaseHelper.getInstance(context).getMapConnectorTypes();
    }

    public static DBMapModel getMap(Context context, int map_id) {
        return DatabaseHelper.getInstance(context).getMap(map_id);
    }

    public static DBMapModel getMapByPointId(Context context, int point_id) {
        return DatabaseHelper.getInstance(context).getMapByPointId(point_id);
    }

    public static ArrayList<DBMapModel> getMaps(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMaps(catalog_id);
    }

    public static HashMap<Integer, DBMapPointModel> getMapPoints(Context context, int map_id) {
        return DatabaseHelper.getInstance(context).getMapPoints(map_id);
    }

    public static HashMap<Integer, DBMapPointModel> getAllMapPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapPoints(catalog_id);
    }

    public static ArrayList<DBMapTrackModel> getMapTracks(Context context, int map_id) {
        return DatabaseHelper.getInstance(context).getMapTracks(map_id);
    }

    public static ArrayList<DBMapTrackModel> getAllMapTracks(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapTracks(catalog_id);
    }

    public static HashMap<Integer, DBMapConnectorModel> getMapConnectors(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapConnectors(catalog_id);
    }

    public static HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getAllMapConnectorPoints(catalog_id);
    }

    public static HashMap<Integer, DBMapFacilityModel> getMapFacilities(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapFacilities(catalog_id);
    }

    /**
     * Forwards both catalog and map id; the overload below passes only the catalog id.
     */
    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int catalog_id, int mapId) {
        return DatabaseHelper.getInstance(context).getMapFacilityPoints(catalog_id, mapId);
    }

    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int catalog_id) {
        return DatabaseHelper.getInstance(context).getMapFacilityPoints(catalog_id);
    }

    public static DBMapFacilityPointModel getFacilityPoint(Context context, int facility_point_id) {
        return DatabaseHelper.getInstance(context).getFacilityPoint(facility_point_id);
    }

    public static void removeCloudFile(Context mContext, int catalog_id, String triggerFrom) {
        DatabaseHelper.getInstance(mContext).removeCloudFile(catalog_id, triggerFrom);
    }

    public static void removeFormResponse(Context mContext, int id) {
        DatabaseHelper.getInstance(mContext).removeFormResponse(id);
    }

    public static void removeFormAnswer(Context mContext, int formId) {
        DatabaseHelper.getInstance(mContext).removeFormAnswer(formId);
    }

    public static DBFormAnswerModel getFormAnswer(Context mContext, int catalogId, int formId) {
        return DatabaseHelper.getInstance(mContext).getFormAnswer(catalogId, formId);
    }

    public static DBFormResponseModel getFormResponse(Context mContext, int id) {
        return DatabaseHelper.getInstance(mContext).getFormResponse(id);
    }

    public static ArrayList<DBFormResponseModel> getPendingFormResponses(Context mContext, int catalogId) {
        return DatabaseHelper.getInstance(mContext).getPendingFormResponses(catalogId);
    }

    public static DBFormModel getForm(Context mContext, int form_id) {
        return DatabaseHelper.getInstance(mContext).getForm(form_id);
    }

    /**
     * Passes -1 as the limit, like the other overloads in this class without a limit.
     */
    public static ArrayList<DBScriptModel> getProductScripts(Context mContext, int product_id) {
        return DatabaseHelper.getInstance(mContext).getProductScripts(product_id, -1);
    }

    public static DBScriptModel getProductFirstScript(Context mContext, int product_id) {
        return DatabaseHelper.getInstance(mContext).getProductFirstScript(product_id);
    }

    public static DBScriptModel getScript(Context mContext, int scriptId) {
        return DatabaseHelper.getInstance(mContext).getScript(scriptId);
    }

    /**
     * Passes -1 as the limit; getProductFirstForm asks with 1.
     */
    public static ArrayList<DBFormModel> getProductForms(Context mContext, int product_id) {
        return DatabaseHelper.getInstance(mContext).getProductForms(product_id, -1);
    }

    /**
     * Asks for at most one form and returns null when the result is null or empty.
     */
    public static DBFormModel getProductFirstForm(Context mContext, int product_id) {
        ArrayList<DBFormModel> productForms = DatabaseHelper.getInstance(mContext).getProductForms(product_id, 1);
        return productForms == null || productForms.isEmpty() ? null : productForms.get(0);
    }

    public static ArrayList<DBFormPageModel> getFormPages(Context mContext, int form_id) {
        return DatabaseHelper.getInstance(mContext).getFormPages(form_id);
    }

    public static HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(Context mContext, int form_id) {
        return DatabaseHelper.getInstance(mContext).getFormQuestions(form_id);
    }

    public static HashMap<Integer, DBTypeModel> getFormQuestionTypes(Context mContext) {
        return DatabaseHelper.getInstance(mContext).getFormQuestionTypes();
    }

    /**
     * Forwards the slug check for one catalog; the stored permissions come from insertPermissions,
     * which replaces them per catalog.
     */
    public static boolean hasPermission(Context mContext, int catalog_id, String slug) {
        return DatabaseHelper.getInstance(mContext).hasPermission(catalog_id, slug);
    }

    public static ArrayList<DBReferenceGroupModel> getReferenceGroups(Context mContext) {
        return DatabaseHelper.getInstance(mContext).getReferenceGroups();
    }

    /**
     * Returns true only when a product has no content apart from forms and scripts. The product
     * must be non-null. It needs an empty description and an empty dataset per DataSetParser;
     * otherwise the answer is false with no query. Then tables are probed one at a time, and the
     * first that has a matching row makes the answer false. Form and script pivots are never
     * probed, so a product with only forms or scripts still returns true.
     */
    public static boolean isProductEmptyExceptForm(Context mContext, DBProductModel product) {
        if (TextUtils.isEmpty(product.item_description) && DataSetParser.isEmptyDataSet(product.datasets)) {
            int product_id = product.id;

            DatabaseHelper helper = DatabaseHelper.getInstance(mContext);
            // isEmpty receives text that starts at the table name and carries its own WHERE and
            // LIMIT 1, so each probe stops at one row.
            String query = "product_banners WHERE owner_id = " + product_id + " LIMIT 1";
            if (helper.isEmpty(query)) {
                query = "packages WHERE product_id = " + product_id + " LIMIT 1";
                if (helper.isEmpty(query)) {
                    query = "specifications WHERE product_id = " + product_id + " LIMIT 1";
                    if (helper.isEmpty(query)) {
                        // Videos are reached through product_video_pivots, so a pivot pointing to
                        // a video row that no longer exists does not count as content.
                        query = "videos WHERE id IN ( SELECT video_id FROM product_video_pivots WHERE owner_id = " + product_id + " ) LIMIT 1";
                        if (helper.isEmpty(query)) {
                            // The map check runs only for a product with a map point. It counts as
                            // content when the map that owns the point exists, not just the point.
                            // A product without a map point skips straight to the image check.
                            if (product.map_point_id > 0) {
                                query = "_maps WHERE id = (SELECT _map_id FROM _map_points WHERE id = " + product.map_point_id + ")";
                                if (!helper.isEmpty(query)) {
                                    return false;
                                }
                            }

                            query = "product_images WHERE owner_id = " + product_id + " LIMIT 1";
                            if (helper.isEmpty(query)) {
                                // Only resources flagged _is_available_for_user = 1 count; stored
                                // resources without that flag are treated as absent.
                                query = "resources WHERE product_id = " + product_id + " AND _is_available_for_user = 1 LIMIT 1";
                                if (helper.isEmpty(query)) {
                                    query = "reference_products WHERE product_id = " + product_id + " LIMIT 1";
                                    if (helper.isEmpty(query)) {
                                        query = "reference_categories WHERE product_id = " + product_id + " LIMIT 1";
                                        if (helper.isEmpty(query)) {
                                            // Every probe came back empty, so apart from forms and
                                            // scripts the product has nothing to show.
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }
}
