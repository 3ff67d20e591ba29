/*
 * Parses a catalog reply in one of two shapes chosen by isPatch. A patch reply carries the item
 * lists, such as products, categories and maps, at top level. A full reply carries resource types,
 * catalog_id and currency_id at top level, and the catalog itself, its public id lists, the
 * available item lists, currency, language and map normalizations inside a nested catalog object.
 * Fields that the chosen shape does not read keep their defaults of null or zero. Two private
 * helpers turn an object of id-to-number pairs into a map and a JSON array into a list of ints.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerAddressModel;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerCategoryModel;
import com.telmelix.android.user.model.server.ServerCompareGroupModel;
import com.telmelix.android.user.model.server.ServerCurrencyModel;
import com.telmelix.android.user.model.server.ServerFormModel;
import com.telmelix.android.user.model.server.ServerLanguageModel;
import com.telmelix.android.user.model.server.ServerMapConnectorModel;
import com.telmelix.android.user.model.server.ServerMapConnectorTypeModel;
import com.telmelix.android.user.model.server.ServerMapFacilityModel;
import com.telmelix.android.user.model.server.ServerMapModel;
import com.telmelix.android.user.model.server.ServerMapTrackModel;
import com.telmelix.android.user.model.server.ServerProductModel;
import com.telmelix.android.user.model.server.ServerReferenceGroupModel;
import com.telmelix.android.user.model.server.ServerResourceTypeModel;
import com.telmelix.android.user.model.server.ServerScriptModel;
import com.telmelix.android.user.model.server.ServerTypeModel;
import com.telmelix.android.user.model.server.ServerVideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICatalogModel extends APIBaseModel{
    public ServerLanguageModel language;
    public ArrayList<ServerResourceTypeModel> resource_types;
    public ArrayList<ServerTypeModel> form_question_types;
    public ArrayList<ServerMapConnectorTypeModel> map_connector_types;
    public ArrayList<ServerProductModel> products;
    public ArrayList<ServerCategoryModel> categories;
    public ArrayList<ServerAddressModel> catalog_addresses;
    public ArrayList<ServerVideoModel> videos;
    public ArrayList<ServerFormModel> forms;
    public ArrayList<ServerScriptModel> scripts;
    public ArrayList<ServerMapModel> maps;
    public ArrayList<ServerMapFacilityModel> map_facilities;
    public ArrayList<ServerMapConnectorModel> map_connectors;
    public ArrayList<ServerMapTrackModel> map_tracks;
    public HashMap<Integer, Double> map_normalizations;
    public ArrayList<ServerCompareGroupModel> compare_groups;
    public ArrayList<ServerReferenceGroupModel> reference_groups;
    public ServerCurrencyModel currency;
    /**
     * Must be assigned before parse runs; a parse started from the base constructor would run
     * before this field is set and see false, so the constructor passes false to the base class
     * and calls parse itself.
     */
    private final boolean isPatch;

    /**
     * Read only from a full reply; stays 0 in a patch reply.
     */
    public int catalog_id;
    public ServerCatalogModel catalog;
    /**
     * Id lists from the catalog object's public_ arrays, filled only in a full reply that has a
     * catalog object.
     */
    public ArrayList<Integer> public_products;
    public ArrayList<Integer> public_categories;
    public ArrayList<Integer> public_catalog_addresses;
    public ArrayList<Integer> public_videos;
    public ArrayList<Integer> public_forms;
    public ArrayList<Integer> public_scripts;
    public ArrayList<Integer> public_maps;
    public ArrayList<Integer> public_map_facilities;
    public ArrayList<Integer> public_map_connectors;
    public ArrayList<Integer> public_map_tracks;
    public ArrayList<Integer> public_compare_groups;
    public ArrayList<Integer> public_reference_groups;
    /**
     * Read from the top level of the reply, not from the catalog object, yet only when the catalog
     * object is present.
     */
    public int currency_id;

    public APICatalogModel(String result, boolean isPatch) {
        super(result, false);
        this.isPatch = isPatch;
        // Unlike the base constructor, this call is not skipped when jResult is null.
        parse();
    }

    @Override
    void parse() {
        // Patch replies read each list straight from the top level; form_question_types,
        // map_connector_types, catalog, currency, language and the public id lists are not read
        // here and stay null.
        if(isPatch) {
            resource_types = ServerResourceTypeModel.parses(jResult, "resource_types");
            products = ServerProductModel.parses(jResult, "products");
            categories = ServerCategoryModel.parses(jResult, "categories");
            catalog_addresses = ServerAddressModel.parses(jResult, "catalog_addresses");
            videos = ServerVideoModel.parses(jResult, "videos");
            forms = ServerFormModel.parses(jResult, "forms");
            scripts = ServerScriptModel.parses(jResult, "scripts");
            maps = ServerMapModel.parses(jResult, "maps");
            map_facilities = ServerMapFacilityModel.parses(jResult, "map_facilities");
            map_connectors = ServerMapConnectorModel.parses(jResult, "map_connectors");
            map_tracks = ServerMapTrackModel.parses(jResult, "map_tracks");
            map_normalizations = getMapNormalization(jResult, "map_normalizations");
            compare_groups = ServerCompareGroupModel.parses(jResult, "compare_groups");
            reference_groups = ServerReferenceGroupModel.parses(jResult, "reference_groups");
        } else {
            // resource_types
            resource_types = ServerResourceTypeModel.parses(jResult, "resource_types");

            // catalog_id
            catalog_id = JSONReader.getInt(jResult, "catalog_id");
            // These two type lists are built with catalog_id, so they are read only for a positive
            // id; with 0 or a negative id they stay null.
            if (catalog_id > 0) {
                form_question_types = ServerTypeModel.parses(jResult, "form_question_types", catalog_id);
                map_connector_types = ServerMapConnectorTypeModel.parses(jResult, "map_connector_types", catalog_id);
            }

            JSONObject jCatalog = JSONReader.getJSONObject(jResult, "catalog");
            // Without a catalog object none of the fields below are set, including currency_id
            // even though it is read from the top level.
            if (jCatalog != null) {
                catalog = ServerCatalogModel.parse(jCatalog);

                public_products = parse(jCatalog, "public_products");
                public_categories = parse(jCatalog, "public_categories");
                public_catalog_addresses = parse(jCatalog, "public_catalog_addresses");
                public_videos = parse(jCatalog, "public_videos");
                public_forms = parse(jCatalog, "public_forms");
                public_scripts = parse(jCatalog, "public_scripts");
                public_maps = parse(jCatalog, "public_maps");
                public_map_facilities = parse(jCatalog, "public_map_facilities");
                public_map_connectors = parse(jCatalog, "public_map_connectors");
                public_map_tracks = parse(jCatalog, "public_map_tracks");
                public_compare_groups = parse(jCatalog, "public_compare_groups");
                public_reference_groups = parse(jCatalog, "public_reference_groups");

                // In a full reply the item lists come from the available_ keys, while a patch
                // reply uses the bare names.
                products = ServerProductModel.parses(jCatalog, "available_products");
                categories = ServerCategoryModel.parses(jCatalog, "available_categories");
                catalog_addresses = ServerAddressModel.parses(jCatalog, "available_catalog_addresses");
                videos = ServerVideoModel.parses(jCatalog, "available_videos");
                forms = ServerFormModel.parses(jCatalog, "available_forms");
                scripts = ServerScriptModel.parses(jCatalog, "available_scripts");
                maps = ServerMapModel.parses(jCatalog, "available_maps");
                map_facilities = ServerMapFacilityModel.parses(jCatalog, "available_map_facilities");
                map_connectors = ServerMapConnectorModel.parses(jCatalog, "available_map_connectors");
                map_tracks = ServerMapTrackModel.parses(jCatalog, "available_map_tracks");
                compare_groups = ServerCompareGroupModel.parses(jCatalog, "available_compare_groups");
                reference_groups = ServerReferenceGroupModel.parses(jCatalog, "available_reference_groups");

                currency_id = JSONReader.getInt(jResult, "currency_id");
                // Unlike the type lists above, currency is built without the positive-id check, so
                // catalog_id can be 0 here.
                currency = ServerCurrencyModel.parse(jCatalog, "currency", catalog_id);

                // Normalizations come from the catalog object in a full reply but from the top
                // level in a patch reply.
                map_normalizations = getMapNormalization(jCatalog, "map_normalizations");

                language = ServerLanguageModel.parse(jCatalog, "language");

            }
        }
    }

    /**
     * Builds an id-to-factor map from an object whose keys are numeric strings, for example {"12":
     * 0.5, "7": 2} gives {12=0.5, 7=2.0}. Returns null when the object is missing, so callers see
     * null for an absent object and an empty map when it is present but no key parses. A key that
     * is not an int makes parseInt throw, and the catch drops that entry.
     */
    private static HashMap<Integer, Double> getMapNormalization(JSONObject jCatalog, String key_map_normalizations) {
        HashMap<Integer, Double> map_normalizations = null;
        JSONObject jMapNormalization = JSONReader.getJSONObject(jCatalog, key_map_normalizations);
        if(jMapNormalization !=null) {
            Iterator<String> keys = jMapNormalization.keys();
            if(keys!=null) {

                map_normalizations = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        int id = Integer.parseInt(key);
                        map_normalizations.put(id, JSONReader.getDouble(jMapNormalization, key, 1));
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        return map_normalizations;
    }

    /**
     * Collects the array's elements that are Integer objects; an element of another type, such as
     * a string id, fails the cast and is dropped silently, so the list can be shorter than the
     * array. A missing or empty array gives an empty list, never null.
     */
    private static ArrayList<Integer> parse(JSONObject jsonObject, String key) {
        ArrayList<Integer> list = new ArrayList<>();
        JSONArray jsonArray = JSONReader.getJSONArray(jsonObject, key);
        int len;
        if(jsonArray !=null && (len=jsonArray.length()) >0){
            for (int i=0; i<len; i++) {
                try {
                    list.add((int) jsonArray.get(i));
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        }
        return list;
    }
}
