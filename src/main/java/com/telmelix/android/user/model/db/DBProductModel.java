/*
 * Holds one product row with theme colours, a raw headings string, a raw cta string and two sets
 * of logo image fields. getHeading and getCtaModel parse their raw string on first use and cache
 * the result in a private field, so later calls reuse it. logo() builds a new DBImageModel from
 * the logo_* fields on every call. clone() copies only the public fields, and print() logs them
 * through ModelUtils under the caller's tags.
 */
package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBProductModel implements ExpandableGridModel, CtaModel.CtaParserCallback {

    private static final String LOG_CLASS = "DBProductModel";

    public int id;

    public int compare_group_id;

    public int catalog_id;

    public String title = "";

    public String item_description = "";

    public String hash_id = "";

    public int rank;

    public String theme_bg_color = "";

    public String theme_text_color = "";

    public String theme_screen_color = "";

    public String video_link = "";

    /**
     * Raw text that getHeading passes to HeadingUtils.ProductHeadings.parse; when it is null or
     * empty, getHeading returns "" without parsing.
     */
    public String headings = "";

    public String logo_uri = "";

    public String logo_ext = "";

    public String color_logo_left = "";

    public String color_logo_right = "";

    public String color_logo_top = "";

    public String color_logo_bottom = "";

    /**
     * The logo_* and color_logo_* fields are the ones logo() copies into a DBImageModel; in this
     * class the default_logo_* set is only cloned and printed.
     */
    public String logo_metadata = "";

    public String default_logo_uri = "";

    public String default_logo_ext = "";

    public String color_default_logo_left = "";

    public String color_default_logo_right = "";

    public String color_default_logo_top = "";

    public String color_default_logo_bottom = "";

    public String default_logo_metadata = "";

    public String updated_at = "";

    public String created_at = "";

    public String featured_rank = "";

    public String phone = "";

    public int map_point_id;

    public String datasets = "";

    public boolean isFavourite = false;

    public String mode = "";

    public int enquiry_form_id;

    /**
     * Raw source for getCtaModel, which reads it only once, when the cache is first built.
     */
    public String cta = "";

    /**
     * Cache for getCtaModel. It stays null until the first call and is not copied by clone, so a
     * clone builds its own from cta.
     */
    private CtaModel ctaModel;

    /**
     * Cache for getHeading. Once set, it is reused even if headings is reassigned, because only a
     * null cache triggers a parse.
     */
    private HeadingUtils.ProductHeadings productHeadings;


    /**
     * Copies every public field, from id through cta, but leaves ctaModel and productHeadings null
     * in the copy, so the copy parses again on its first getHeading or getCtaModel call.
     */
    public DBProductModel clone() {
        DBProductModel o = new DBProductModel();

        o.id = this.id;
        o.compare_group_id = this.compare_group_id;
        o.catalog_id = this.catalog_id;
        o.title = this.title;
        o.item_description = this.item_description;
        o.hash_id = this.hash_id;
        o.rank = this.rank;
        o.theme_bg_color = this.theme_bg_color;
        o.theme_text_color = this.theme_text_color;
        o.theme_screen_color = this.theme_screen_color;
        o.video_link = this.video_link;
        o.headings = this.headings;
        o.logo_uri = this.logo_uri;
        o.logo_ext = this.logo_ext;
        o.color_logo_left = this.color_logo_left;
        o.color_logo_right = this.color_logo_right;
        o.color_logo_top = this.color_logo_top;
        o.color_logo_bottom = this.color_logo_bottom;
        o.logo_metadata = this.logo_metadata;
        o.default_logo_uri = this.default_logo_uri;
        o.default_logo_ext = this.default_logo_ext;
        o.color_default_logo_left = this.color_default_logo_left;
        o.color_default_logo_right = this.color_default_logo_right;
        o.color_default_logo_top = this.color_default_logo_top;
        o.color_default_logo_bottom = this.color_default_logo_bottom;
        o.default_logo_metadata = this.default_logo_metadata;
        o.updated_at = this.updated_at;
        o.created_at = this.created_at;
        o.featured_rank = this.featured_rank;
        o.phone = this.phone;
        o.isFavourite = this.isFavourite;
        o.datasets = this.datasets;
        o.map_point_id = this.map_point_id;
        o.mode = this.mode;
        o.enquiry_form_id = this.enquiry_form_id;
        o.cta = this.cta;

        return o;
    }

    /**
     * Returns "" when headings is null or empty, since TextUtils.isEmpty covers both cases.
     * Otherwise it parses headings at most once and asks the cached ProductHeadings for the given
     * type. For example, a first call with non-empty headings parses and stores the result; a
     * second call with a different type skips the parse and reads from the same object.
     */
    public String getHeading(HeadingUtils.HeadingProduct type) {

        String value = "";

        if (!TextUtils.isEmpty(headings)) {

            if (productHeadings == null)
                productHeadings = HeadingUtils.ProductHeadings.parse(headings);

            value = productHeadings.getHeadings(type);
        }

        return value;
    }

    /**
     * Decides on logo_uri alone; logo_ext and the colour fields are not checked.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(this.logo_uri);
    }

    /**
     * Returns a new DBImageModel each time, copying catalog_id, uri, extension, four edge colours
     * and metadata from the logo_* fields. Assigning to the returned object's fields does not
     * change this product.
     */
    public DBImageModel logo() {

        DBImageModel imageModel = new DBImageModel();

        imageModel.catalog_id = this.catalog_id;

        imageModel.uri = this.logo_uri;
        imageModel.ext = this.logo_ext;
        imageModel.color_left = this.color_logo_left;
        imageModel.color_right = this.color_logo_right;
        imageModel.color_top = this.color_logo_top;
        imageModel.color_bottom = this.color_logo_bottom;
        imageModel.metadata = this.logo_metadata;

        return imageModel;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // Logs the same public fields that clone copies, in the same order; the two caches are not
        // logged.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("compare_group_id",this.compare_group_id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("title",this.title);
        modelUtils.print("item_description",this.item_description);
        modelUtils.print("hash_id",this.hash_id);
        modelUtils.print("rank",this.rank);
        modelUtils.print("theme_bg_color",this.theme_bg_color);
        modelUtils.print("theme_text_color",this.theme_text_color);
        modelUtils.print("theme_screen_color",this.theme_screen_color);
        modelUtils.print("video_link",this.video_link);
        modelUtils.print("headings",this.headings);
        modelUtils.print("logo_uri",this.logo_uri);
        modelUtils.print("logo_ext",this.logo_ext);
        modelUtils.print("color_logo_left",this.color_logo_left);
        modelUtils.print("color_logo_right",this.color_logo_right);
        modelUtils.print("color_logo_top",this.color_logo_top);
        modelUtils.print("color_logo_bottom",this.color_logo_bottom);
        modelUtils.print("logo_metadata",this.logo_metadata);
        modelUtils.print("default_logo_uri",this.default_logo_uri);
        modelUtils.print("default_logo_ext",this.default_logo_ext);
        modelUtils.print("color_default_logo_left",this.color_default_logo_left);
        modelUtils.print("color_default_logo_right",this.color_default_logo_right);
        modelUtils.print("color_default_logo_top",this.color_default_logo_top);
        modelUtils.print("color_default_logo_bottom",this.color_default_logo_bottom);
        modelUtils.print("default_logo_metadata",this.default_logo_metadata);
        modelUtils.print("updated_at",this.updated_at);
        modelUtils.print("created_at",this.created_at);
        modelUtils.print("featured_rank",this.featured_rank);
        modelUtils.print("phone",this.phone);
        modelUtils.print("isFavourite",this.isFavourite);
        modelUtils.print("datasets",this.datasets);
        modelUtils.print("map_point_id",this.map_point_id);
        modelUtils.print("mode",this.mode);
        modelUtils.print("enquiry_form_id",this.enquiry_form_id);
        modelUtils.print("cta",this.cta);
    }

    /**
     * Builds the CtaModel from cta on the first call and returns that same instance afterwards, so
     * all callers share one parsed object per product.
     */
    @Override
    public CtaModel getCtaModel() {
        if(ctaModel == null)
            ctaModel = new CtaModel(cta);
        return ctaModel;
    }
}
