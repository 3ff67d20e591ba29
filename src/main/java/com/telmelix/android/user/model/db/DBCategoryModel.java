/*
 * Holds one category row as public fields, with every text field starting as an empty string so
 * reads need no null checks. Two derived views are built lazily and cached on the instance:
 * getHeading parses the headings text once through HeadingUtils, and getCtaModel wraps the cta
 * text in a CtaModel on its first call. logo() turns the logo_* fields into a fresh DBImageModel.
 * clone() copies the stored fields into a new instance, and print() logs each field by name
 * through ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBCategoryModel implements ExpandableGridModel, CtaModel.CtaParserCallback {
    /**
     * Tag handed to ModelUtils in print so the log context names this class.
     */
    private static final String LOG_CLASS = "DBCategoryModel";
    public int id;
    public int catalog_id;
    public int parent_category_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String headings = "";
    public String video_link = "";
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";
    public String hq_image_sync = "";
    public String updated_at = "";
    public String phone = "";
    public int enquiry_form_id;
    public String cta = "";


    /* The model handles the CTA operations*/
    private CtaModel ctaModel;

    /*The CategoryHeadings will parse the headings json into POJO*/
    private HeadingUtils.CategoryHeadings categoryHeadings;

    /**
     * Returns an empty string when headings is empty, and then nothing is parsed. Otherwise the
     * parsed form is cached in categoryHeadings on the first call and is not reset if headings is
     * reassigned later, so headings must hold its final value before the first call.
     */
    public String getHeading(HeadingUtils.HeadingCategory headingCategory) {
        if (TextUtils.isEmpty(headings)) return "";
        if (categoryHeadings == null) {
            categoryHeadings = HeadingUtils.CategoryHeadings.parse(headings);
        }
        return categoryHeadings.getHeadings(headingCategory);
    }


    /**
     * True when logo_uri holds a value as judged by StringUtils.isEmptyString; logo() builds an
     * image model even when the uri is empty, so callers can check this first.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Builds a new DBImageModel on each call from catalog_id and the logo_* fields only; the
     * default_logo_* fields play no part here. The result is a separate object, so setting its
     * fields does not write back into this model.
     */
    public DBImageModel logo() {
        DBImageModel model = new DBImageModel();
        model.catalog_id = catalog_id;
        model.uri = logo_uri;
        model.ext = logo_ext;
        model.color_left = color_logo_left;
        model.color_right = color_logo_right;
        model.color_top = color_logo_top;
        model.color_bottom = color_logo_bottom;
        model.metadata = logo_metadata;
        return model;
    }

    /**
     * Copies each stored field into a new instance instead of using Object.clone. The cached
     * ctaModel and categoryHeadings stay null in the copy, so it parses cta and headings again on
     * its own first access.
     */
    public DBCategoryModel clone() {
        DBCategoryModel model = new DBCategoryModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.parent_category_id = this.parent_category_id;
        model.title = this.title;
        model.item_description = this.item_description;
        model.hash_id = this.hash_id;
        model.rank = this.rank;
        model.theme_bg_color = this.theme_bg_color;
        model.theme_text_color = this.theme_text_color;
        model.theme_screen_color = this.theme_screen_color;
        model.headings = this.headings;
        model.video_link = this.video_link;
        model.logo_uri = this.logo_uri;
        model.logo_ext = this.logo_ext;
        model.color_logo_left = this.color_logo_left;
        model.color_logo_right = this.color_logo_right;
        model.color_logo_top = this.color_logo_top;
        model.color_logo_bottom = this.color_logo_bottom;
        model.logo_metadata = this.logo_metadata;
        model.default_logo_uri = this.default_logo_uri;
        model.default_logo_ext = this.default_logo_ext;
        model.color_default_logo_left = this.color_default_logo_left;
        model.color_default_logo_right = this.color_default_logo_right;
        model.color_default_logo_top = this.color_default_logo_top;
        model.color_default_logo_bottom = this.color_default_logo_bottom;
        model.default_logo_metadata = this.default_logo_metadata;
        model.hq_image_sync = this.hq_image_sync;
        model.updated_at = this.updated_at;
        model.phone = this.phone;
        model.enquiry_form_id = this.enquiry_form_id;
        model.cta = this.cta;
        return model;
    }

    /**
     * Logs every stored field in declaration order, each under its own name; the cached parsed
     * objects are not logged.
     */
    public void print(String callerClass, String callerFunction) {

        // A new ModelUtils is made on each call from the caller's class and method, LOG_CLASS and
        // catalog_id, and each print call below goes through it.
        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("parent_category_id", parent_category_id);
        modelUtils.print("title", title);
        modelUtils.print("item_description", item_description);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("rank", rank);
        modelUtils.print("theme_bg_color", theme_bg_color);
        modelUtils.print("theme_text_color", theme_text_color);
        modelUtils.print("theme_screen_color", theme_screen_color);
        modelUtils.print("headings", headings);
        modelUtils.print("video_link", video_link);
        modelUtils.print("logo_uri", logo_uri);
        modelUtils.print("logo_ext", logo_ext);
        modelUtils.print("color_logo_left", color_logo_left);
        modelUtils.print("color_logo_right", color_logo_right);
        modelUtils.print("color_logo_top", color_logo_top);
        modelUtils.print("color_logo_bottom", color_logo_bottom);
        modelUtils.print("logo_metadata", logo_metadata);
        modelUtils.print("default_logo_uri", default_logo_uri);
        modelUtils.print("default_logo_ext", default_logo_ext);
        modelUtils.print("color_default_logo_left", color_default_logo_left);
        modelUtils.print("color_default_logo_right", color_default_logo_right);
        modelUtils.print("color_default_logo_top", color_default_logo_top);
        modelUtils.print("color_default_logo_bottom", color_default_logo_bottom);
        modelUtils.print("default_logo_metadata", default_logo_metadata);
        modelUtils.print("hq_image_sync", hq_image_sync);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("phone", phone);
        modelUtils.print("enquiry_form_id", enquiry_form_id);
        modelUtils.print("cta", cta);

    }

    /**
     * Creates the CtaModel from the cta text on the first call and returns that same instance
     * afterwards; like the headings cache, it is not rebuilt if cta is changed later.
     */
    @Override
    public CtaModel getCtaModel() {
        if (ctaModel == null) {
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }

}
