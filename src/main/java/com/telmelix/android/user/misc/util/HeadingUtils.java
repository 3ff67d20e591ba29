/*
 * Turns a JSON object of heading texts into lookups keyed by fixed enum names. Each HeadingSection
 * selects one key enum, and Headings stores the JSON string for every key of that enum, using an
 * empty default from JSONReader.getString. ProductHeadings and CategoryHeadings read their keys
 * from the top-level object, while CatalogHeadings reads nested catalog, category and product
 * objects. Lookups go through getHeading, which gives empty text rather than null when a heading
 * is missing.
 */
package com.telmelix.android.user.misc.util;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONObject;

public class HeadingUtils {
    private HeadingUtils() {
        // Nothing to do
    }

    /**
     * The name is the JSON key of the nested object CatalogHeadings reads for this section. The
     * switch in Headings uses the constant to choose which key enum to fill.
     */
    public static enum HeadingSection {
        CATALOG("catalog"),
        CATEGORY("category"),
        PRODUCT("product");

        private String name;

        HeadingSection(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Shared by the key enums so Headings and getHeading can treat any of them alike; getName
     * gives the JSON key.
     */
    public static interface HeadingBase {
        public String getName();
    }

    /**
     * VIEW_ALL is the only catalog key.
     */
    public static enum HeadingCatalog implements HeadingBase {
        VIEW_ALL("view_all");

        private String name;

        HeadingCatalog(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static enum HeadingCategory implements HeadingBase {
        CATEGORY("category"),
        PRODUCT("product"),
        VIDEO("video");

        private String name;

        HeadingCategory(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static enum HeadingProduct implements HeadingBase {
        PACKAGE("package"),
        DESCRIPTION("description"),
        SPECIFICATION("specification"),
        RESOURCE("resource"),
        VIDEO("video"),
        FORM("form"),
        SCRIPT("script"),
        IMAGE("image"),
        MAP("map");

        private String name;

        HeadingProduct(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class ProductHeadings {
        private Headings product;

        private ProductHeadings() {
            // Nothing to do
        }

        /**
         * Product keys are read straight from the top-level object, not from a nested product
         * object as in CatalogHeadings.
         */
        public static ProductHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);
            ProductHeadings productHeadings = new ProductHeadings();
            productHeadings.product = new Headings(jsonObject, HeadingSection.PRODUCT);
            return productHeadings;
        }

        public String getHeadings(HeadingProduct headingProduct) {
            return getHeading(product, headingProduct);
        }
    }

    public static class CategoryHeadings {
        private Headings category;

        private CategoryHeadings() {
            // Nothing to do
        }

        /**
         * Like ProductHeadings.parse, this reads keys from the top-level object.
         */
        public static CategoryHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);
            CategoryHeadings categoryHeadings = new CategoryHeadings();
            categoryHeadings.category = new Headings(jsonObject, HeadingSection.CATEGORY);
            return categoryHeadings;
        }

        public String getHeadings(HeadingCategory headingCategory) {
            return getHeading(category, headingCategory);
        }
    }

    public static class CatalogHeadings {
        public Headings catalog;
        public Headings category;
        public Headings product;

        private CatalogHeadings() {
            //Nothing to do
        }

        /**
         * Each section comes from its own nested object. If JSONReader yields null for a section,
         * that Headings keeps an empty map and its lookups return empty text.
         */
        public static CatalogHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);
            CatalogHeadings catalogHeadings = new CatalogHeadings();
            catalogHeadings.catalog = getHeadings(jsonObject, HeadingSection.CATALOG);
            catalogHeadings.category = getHeadings(jsonObject, HeadingSection.CATEGORY);
            catalogHeadings.product = getHeadings(jsonObject, HeadingSection.PRODUCT);
            return catalogHeadings;
        }

        private static Headings getHeadings(JSONObject jsonObject, HeadingSection headingSection) {
            // Reads the enum's private name field directly, which the enclosing class allows.
            return new Headings(JSONReader.getJSONObject(jsonObject, headingSection.name), headingSection);
        }

        /**
         * Routes by the key's enum type to the matching section. A HeadingBase of any other type
         * yields null, unlike getHeading's empty text.
         */
        public String getHeadings(HeadingBase headingBase) {
            return (headingBase instanceof HeadingCatalog) ? getHeading(catalog, headingBase) :
                    (headingBase instanceof HeadingCategory) ? getHeading(category, headingBase) :
                            (headingBase instanceof HeadingProduct) ? getHeading(product, headingBase) :
                                    null;
        }
    }

    /**
     * Maps each key name of one section to its heading text; only HeadingUtils builds one, through
     * the private constructor.
     */
    public static class Headings {
        private HashMap<String, String> map = new HashMap<String, String>();

        private Headings(JSONObject jsonObject, HeadingSection headingSection) {
            // A null object leaves the map empty instead of failing.
            if (jsonObject == null || headingSection == null) {
                return;
            }

            switch (headingSection) {
                case CATALOG:
                    fillValues(jsonObject, HeadingCatalog.values());
                    break;
                case CATEGORY:
                    fillValues(jsonObject, HeadingCategory.values());
                    break;
                case PRODUCT:
                    fillValues(jsonObject, HeadingProduct.values());
                    break;
            }
        }

        /**
         * Every key of the given enum is stored, even one absent from the JSON, so later lookups
         * find it with the default text.
         */
        private void fillValues(JSONObject jsonObject, HeadingBase[] headingbases) {
            if (headingbases == null || headingbases.length <= 0) {
                return;
            }

            for (HeadingBase headingbase : headingbases) {
                String key = headingbase.getName();
                String value = JSONReader.getString(jsonObject, key, "");
                map.put(key, value);
            }
        }
    }

    /**
     * Returns the stored text, or an empty string when either argument is null or the key was
     * never stored, as happens when the section's JSON object was null.
     */
    private static String getHeading(Headings headings, HeadingBase headingBase) {
        String heading = "";
        if (headings == null || headingBase == null) {
            return heading;
        }

        String key = headingBase.getName();
        heading = headings.map.containsKey(key) ? headings.map.get(key) : "";
        return heading;
    }
}
