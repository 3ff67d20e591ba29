/*
 * Builds the order and visibility of page sections for three screens (catalog home, category and
 * product) from two JSON strings. One string holds an ordered array of section names per screen
 * under the keys "catalog-home", "category" and "product". The other holds arrays of hidden
 * section names under the same keys. parse first turns each hidden array into a lookup map, then
 * appends the sections the order JSON lists, in its order, each marked displayed unless that
 * screen's hidden map has it. It then appends every default section the JSON left out, in default
 * order. The three enums hold the wire names of known sections, and the catalog home enum also
 * maps each section to analytics constants.
 */
package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsOrderParser {

    /**
     * Fallback order for catalog home, built from the enums' wire names, so for example
     * "favourite" and then "featured" are appended after whatever the JSON listed;
     * VIEW_FULL_CATALOG, NONE and VIEW_ALL are absent here and so are never added by default.
     */
    private static final String[] DEFAULT_CATALOG_HOME_ORDERS = new String[]{SECTION_ORDER_CATALOG_HOME.FAVOURITES.name, SECTION_ORDER_CATALOG_HOME.FEATURED.name, SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES.name, SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS.name, SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED.name, SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED.name, SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED.name, SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED.name, SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED.name};
    /**
     * Category screen default puts products before categories.
     */
    private static final String[] DEFAULT_CATEGORY_ORDERS = new String[]{SECTION_ORDER_CATEGORY.PRODUCTS.name, SECTION_ORDER_CATEGORY.CATEGORIES.name};
    /**
     * Product screen default; "maps" comes second here although NAVIGATION_MAPS is declared later
     * in the enum, so the enum's declaration order is not the display order.
     */
    private static final String[] DEFAULT_PRODUCT_ORDERS = new String[]{SECTION_ORDER_PRODUCT.VIDEOS.name, SECTION_ORDER_PRODUCT.NAVIGATION_MAPS.name, SECTION_ORDER_PRODUCT.IMAGES.name, SECTION_ORDER_PRODUCT.FORMS.name, SECTION_ORDER_PRODUCT.PACKAGES.name, SECTION_ORDER_PRODUCT.DESCRIPTION.name, SECTION_ORDER_PRODUCT.DATA_SETS.name, SECTION_ORDER_PRODUCT.SPECIFICATION.name, SECTION_ORDER_PRODUCT.RESOURCES.name, SECTION_ORDER_PRODUCT.SCRIPTS.name, SECTION_ORDER_PRODUCT.REFERENCE_PRODUCTS.name, SECTION_ORDER_PRODUCT.REFERENCE_CATEGORIES.name};

    /**
     * Only static members are used, so no instance is ever made.
     */
    private SectionsOrderParser() {
    }

    /**
     * Both parsed objects are null-checked, so a missing hidden JSON leaves every section
     * displayed and a missing order JSON yields lists made only of defaults. Example: order
     * {"category":["categories"]} with hidden {"category":["products"]} gives ordersCategory =
     * [categories shown, products hidden], because products comes from the defaults after the
     * listed entry.
     */
    public static SectionsOrder parse(String sections_order_json, String sections_hidden_json) {
        SectionsOrder sectionsOrder = new SectionsOrder();

        JSONObject jSectionsOrder = JSONReader.getJSONObject(sections_order_json);
        JSONObject jSectionsHidden = JSONReader.getJSONObject(sections_hidden_json);

        // Parse section orders and its hidden
        HashMap<String, String> mapSectionsHiddenCatalogHome = getMapSectionsHidden(jSectionsHidden == null ? null : JSONReader.getJSONArray(jSectionsHidden, "catalog-home") );
        HashMap<String, String> mapSectionsHiddenCategory    = getMapSectionsHidden(jSectionsHidden == null ? null : JSONReader.getJSONArray(jSectionsHidden, "category") );
        HashMap<String, String> mapSectionsHiddenProduct     = getMapSectionsHidden(jSectionsHidden == null ? null : JSONReader.getJSONArray(jSectionsHidden, "product") );

        // The hidden maps are built before this step because both the listed and the default
        // sections take their display flag from them.
        if (jSectionsOrder != null) {
            parseJsonArrayIntoList(sectionsOrder.ordersCatalog  , JSONReader.getJSONArray(jSectionsOrder, "catalog-home"), mapSectionsHiddenCatalogHome);
            parseJsonArrayIntoList(sectionsOrder.ordersCategory , JSONReader.getJSONArray(jSectionsOrder, "category"), mapSectionsHiddenCategory);
            parseJsonArrayIntoList(sectionsOrder.ordersProduct  , JSONReader.getJSONArray(jSectionsOrder, "product"), mapSectionsHiddenProduct);
        }

        // Runs after the listed sections so the JSON order wins and the defaults only fill gaps;
        // any default already present, whether listed or added earlier in this loop, is skipped.
        addMissingOrders(sectionsOrder.ordersCatalog, DEFAULT_CATALOG_HOME_ORDERS, mapSectionsHiddenCatalogHome);
        addMissingOrders(sectionsOrder.ordersCategory, DEFAULT_CATEGORY_ORDERS, mapSectionsHiddenCategory);
        addMissingOrders(sectionsOrder.ordersProduct, DEFAULT_PRODUCT_ORDERS, mapSectionsHiddenProduct);

        return sectionsOrder;
    }

    /**
     * Used as a set: key and value are both the section name, and callers only test key presence.
     * A null or empty array gives an empty map, meaning nothing is hidden; empty names are skipped
     * and duplicates collapse onto one key.
     */
    private static HashMap<String, String> getMapSectionsHidden(JSONArray jaSectionsHidden) {
        HashMap<String, String> mapSectionHidden = new HashMap<>();

        if (jaSectionsHidden != null && jaSectionsHidden.length() > 0) {
            String sectionHidden;
            int length = jaSectionsHidden.length();
            for (int i=0; i<length; i++) {
                sectionHidden = jaSectionsHidden.optString(i);

                if (!TextUtils.isEmpty(sectionHidden)) {
                    mapSectionHidden.put(sectionHidden, sectionHidden);
                }
            }
        }

        return mapSectionHidden;
    }

    /**
     * Appends each default section not yet in list, with display false when the hidden map has it.
     * Example: list [description] with the product defaults gains videos, maps, images, forms and
     * packages, skips description, then adds datasets and the rest, so description stays first.
     */
    private static void addMissingOrders(ArrayList<SectionsData> list, String[] defaultOrders, HashMap<String, String> mapSectionHidden) {
        if (defaultOrders == null && defaultOrders.length < 1) { return; }

        String section;
        int len = defaultOrders.length;
        for (int i=0; i<len; i++) {
            section = defaultOrders[i];

            // The presence check runs against the list as it grows, so a name repeated in
            // defaultOrders would still be added only once.
            if (!TextUtils.isEmpty(section) && !isAlreadyContainsSection(list, section)) {
                list.add(new SectionsData(section, !mapSectionHidden.containsKey(section)));
            }
        }
    }

    /**
     * Matches with equals against each entry's order, so the match is case-sensitive; an empty
     * section, or a null or empty list, gives false.
     */
    private static boolean isAlreadyContainsSection(ArrayList<SectionsData> list, String section) {
        boolean result = false;

        if (TextUtils.isEmpty(section) || list == null || list.isEmpty()) {
            return result;
        }

        for (SectionsData sectionData : list) {
            if (section.equals(sectionData.order)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Appends every non-empty name in array order, without removing duplicates or checking the
     * name against the enums, so unknown section names pass straight through; a null list or array
     * leaves the list unchanged.
     */
    private static void parseJsonArrayIntoList(ArrayList<SectionsData> list, JSONArray jaSectionsOrder, HashMap<String, String> mapSectionHidden) {
        if (list == null || jaSectionsOrder == null) {   return; }

        String section;
        int length = jaSectionsOrder.length();
        for (int i=0; i<length; i++) {
            section = jaSectionsOrder.optString(i);

            if (!TextUtils.isEmpty(section)) {
                list.add(new SectionsData(section, !mapSectionHidden.containsKey(section)));
            }
        }
    }

    /**
     * Writes the three lists to standard output using SectionsData.toString, for example
     * [{order='products', display=true}, {order='categories', display=false}].
     */
    public static void printSectionsOrder(SectionsOrder sectionsOrder) {
        if (sectionsOrder == null) { return; }

        System.out.println(sectionsOrder.ordersCatalog);

        System.out.println(sectionsOrder.ordersCategory);

        System.out.println(sectionsOrder.ordersProduct);
    }

    /**
     * One section entry, where order is the section's wire name and display is false when the
     * hidden JSON listed it.
     */
    public static class SectionsData {
        public String order;
        public boolean display;

        public SectionsData(String order, boolean display) {
            this.order = order;
            this.display = display;
        }

        @Override
        public String toString() {
            return "{" +
                    "order='" + order + '\'' +
                    ", display=" + display +
                    '}';
        }
    }

    /**
     * The private constructor means only the enclosing parser creates this, and the three lists
     * start empty so the parse helpers can append to them at once.
     */
    public static class SectionsOrder {
        public ArrayList<SectionsData> ordersCatalog  = new ArrayList<>();
        public ArrayList<SectionsData> ordersCategory = new ArrayList<>();
        public ArrayList<SectionsData> ordersProduct  = new ArrayList<>();

        private SectionsOrder() {
        }
    }

    /**
     * The public name field holds the JSON string, which differs from Enum.name(): FAVOURITES.name
     * is "favourite" while FAVOURITES.name() is "FAVOURITES".
     */
    public enum SECTION_ORDER_CATALOG_HOME {
        RECENTLY_VIEWED         ("recently-viewed"),
        FAVOURITES              ("favourite"),
        RECENTLY_ORDERED        ("recently-ordered"),
        RECENTLY_ENQUIRED       ("recently-enquired"),
        ROOT_CATEGORIES         ("root-categories"),
        ROOT_PRODUCTS           ("root-products"),
        RECENTLY_UPDATED        ("recently-updated"),
        VIEW_FULL_CATALOG       ("view-full-catalog"),
        NONE                    ("none"),
        RECENTLY_ADDED          ("recently-added"),
        FEATURED                ("featured"),
        VIEW_ALL                ("view-all");

        public String name;

        SECTION_ORDER_CATALOG_HOME(String name){
            this.name = name;
        }

        /**
         * Linear search by wire name; an unknown or null name returns NONE rather than null, since
         * equals(null) is false.
         */
        public static SECTION_ORDER_CATALOG_HOME getByName(String name){
            SECTION_ORDER_CATALOG_HOME[] list = SECTION_ORDER_CATALOG_HOME.values();
            for (SECTION_ORDER_CATALOG_HOME item : list) {
                if (item.name.equals(name)) {  return item;    }
            }

            return NONE;
        }

        /**
         * Sections without a page of their own fall to PLACEHOLDER, VIEW_FULL_CATALOG maps to the
         * category page and RECENTLY_ENQUIRED maps to the messaged page.
         */
        public AnalyticsConstants.PAGE getPage() {
            switch (this) {
                case RECENTLY_VIEWED: return AnalyticsConstants.PAGE.RECENT_VIEWED;
                case FAVOURITES: return AnalyticsConstants.PAGE.FAVOURITE;
                case RECENTLY_ORDERED: return AnalyticsConstants.PAGE.RECENT_ORDERED;
                case RECENTLY_ENQUIRED: return AnalyticsConstants.PAGE.RECENT_MESSAGED;
                case RECENTLY_UPDATED: return AnalyticsConstants.PAGE.RECENT_UPDATED;
                case RECENTLY_ADDED: return AnalyticsConstants.PAGE.RECENT_ADDED;
                case FEATURED: return AnalyticsConstants.PAGE.FEATURED;

                case ROOT_CATEGORIES: return AnalyticsConstants.PAGE.PLACEHOLDER;
                case ROOT_PRODUCTS : return AnalyticsConstants.PAGE.PLACEHOLDER;
                case VIEW_ALL : return AnalyticsConstants.PAGE.PLACEHOLDER;
                case NONE : return AnalyticsConstants.PAGE.PLACEHOLDER;
                case VIEW_FULL_CATALOG : return AnalyticsConstants.PAGE.CATEGORY;

                default:
                    return AnalyticsConstants.PAGE.PLACEHOLDER;
            }
        }

        /**
         * Same mapping as getPage, applied to events instead of pages.
         */
        public AnalyticsConstants.EVENT getEvent() {
            switch (this) {
                case RECENTLY_VIEWED: return AnalyticsConstants.EVENT.RECENT_VIEWED;
                case FAVOURITES: return AnalyticsConstants.EVENT.FAVOURITE;
                case RECENTLY_ORDERED: return AnalyticsConstants.EVENT.RECENT_ORDERED;
                case RECENTLY_ENQUIRED: return AnalyticsConstants.EVENT.RECENT_MESSAGED;
                case RECENTLY_UPDATED: return AnalyticsConstants.EVENT.RECENT_UPDATED;
                case RECENTLY_ADDED: return AnalyticsConstants.EVENT.RECENT_ADDED;
                case FEATURED: return AnalyticsConstants.EVENT.FEATURED;

                case ROOT_CATEGORIES: return AnalyticsConstants.EVENT.PLACEHOLDER;
                case ROOT_PRODUCTS : return AnalyticsConstants.EVENT.PLACEHOLDER;
                case VIEW_ALL : return AnalyticsConstants.EVENT.PLACEHOLDER;
                case NONE : return AnalyticsConstants.EVENT.PLACEHOLDER;
                case VIEW_FULL_CATALOG : return AnalyticsConstants.EVENT.CATEGORY;

                default:
                    return AnalyticsConstants.EVENT.PLACEHOLDER;
            }
        }

        /**
         * Unlike getPage and getEvent, ROOT_CATEGORIES and ROOT_PRODUCTS get triggers of their own
         * here, while VIEW_FULL_CATALOG falls to PLACEHOLDER.
         */
        public AnalyticsConstants.TRIGGER getTrigger() {
            switch (this) {
                case RECENTLY_VIEWED: return AnalyticsConstants.TRIGGER.RECENT_VIEWED;
                case FAVOURITES: return AnalyticsConstants.TRIGGER.FAVOURITE;
                case ROOT_CATEGORIES: return AnalyticsConstants.TRIGGER.ROOT_CATEGORIES;
                case ROOT_PRODUCTS : return AnalyticsConstants.TRIGGER.ROOT_PRODUCTS;

                case RECENTLY_ORDERED: return AnalyticsConstants.TRIGGER.RECENT_ORDERED;
                case RECENTLY_ENQUIRED: return AnalyticsConstants.TRIGGER.RECENT_MESSAGED;
                case RECENTLY_UPDATED: return AnalyticsConstants.TRIGGER.RECENT_UPDATED;
                case RECENTLY_ADDED: return AnalyticsConstants.TRIGGER.RECENT_ADDED;
                case FEATURED: return AnalyticsConstants.TRIGGER.FEATURED;

                case VIEW_FULL_CATALOG : return AnalyticsConstants.TRIGGER.PLACEHOLDER;
                case VIEW_ALL : return AnalyticsConstants.TRIGGER.PLACEHOLDER;
                case NONE : return AnalyticsConstants.TRIGGER.PLACEHOLDER;

                default:
                    return AnalyticsConstants.TRIGGER.PLACEHOLDER;
            }
        }
    }

    /**
     * Category screen sections; getByName falls back to NONE as in the catalog home enum.
     */
    public enum SECTION_ORDER_CATEGORY {
        PRODUCTS    ("products"),
        CATEGORIES  ("categories"),
        NONE        ("none");

        public String name;

        SECTION_ORDER_CATEGORY(String name){
            this.name = name;
        }

        public static SECTION_ORDER_CATEGORY getByName(String name){
            SECTION_ORDER_CATEGORY[] list = SECTION_ORDER_CATEGORY.values();
            for (SECTION_ORDER_CATEGORY item : list) {
                if (item.name.equals(name)) {  return item;    }
            }

            return NONE;
        }
    }

    /**
     * JSON must use the wire strings here rather than the constant names: DATA_SETS is "datasets",
     * SPECIFICATION is "specifications" and NAVIGATION_MAPS is "maps".
     */
    public enum SECTION_ORDER_PRODUCT {
        VIDEOS                  ("videos"),
        FORMS                   ("forms"),
        SCRIPTS                 ("scripts"),
        PACKAGES                ("packages"),
        DESCRIPTION             ("description"),
        DATA_SETS               ("datasets"),
        SPECIFICATION           ("specifications"),
        RESOURCES               ("resources"),
        NAVIGATION_MAPS         ("maps"),
        IMAGES                  ("images"),
        REFERENCE_PRODUCTS      ("reference-products"),
        REFERENCE_CATEGORIES    ("reference-categories"),
        NONE ("none");

        public String name;

        SECTION_ORDER_PRODUCT(String name){
            this.name = name;
        }

        public static SECTION_ORDER_PRODUCT getByName(String name){
            SECTION_ORDER_PRODUCT[] list = SECTION_ORDER_PRODUCT.values();
            for (SECTION_ORDER_PRODUCT item : list) {
                if (item.name.equals(name)) {  return item;    }
            }

            return NONE;
        }
    }
}
