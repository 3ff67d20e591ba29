/*
 * Holds one catalog record as flat public fields and moves it between parts of the app. An
 * instance is filled by the no-arg constructor plus field assignment, or by the Parcel
 * constructor. clone() and writeToParcel copy exactly the public fields. The three raw strings
 * headings, resource_button and cta are parsed on demand by getHeading, getButtonData and
 * getCtaModel into private caches. Those caches are not copied or parcelled, so each copy rebuilds
 * them from its own strings. logo() and banner() regroup the flattened image columns into new
 * DBImageModel objects.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;

/**
 * The CtaModel.CtaParserCallback contract is met by getCtaModel, so code that only holds the
 * callback type can still obtain this catalog's parsed call-to-action.
 */
public class DBCatalogModel implements Parcelable, CtaModel.CtaParserCallback {

    /**
     * Passed to ModelUtils by print, so each log line names this class next to the caller's class
     * and function.
     */
    private static final String LOG_CLASS = "DBCatalogModel";

    /**
     * Distinct from catalog_id: key(), print's identifier and the image models built by logo() and
     * banner() all use catalog_id, not this field.
     */
    public int id;
    public String updated_at = "";
    /**
     * Source of key() and of the catalog_id stamped on the DBImageModel objects returned by logo()
     * and banner(); two models with the same catalog_id produce the same key.
     */
    public int catalog_id;
    public String hash_id = "";
    public String uid = "";
    public String published_at = "";
    public boolean is_enterprise = false;
    public String title = "";
    public String item_description = "";
    public int root_category_id;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String calling_hours = "";
    public String phone = "";
    public String email = "";
    public String social_facebook = "";
    public String social_twitter = "";
    public String social_google_plus = "";
    public String social_linkedin = "";
    public String social_youtube = "";
    public String social_pinterest = "";
    public String social_instagram = "";
    public String social_tumblr = "";
    public String social_digg = "";
    public String migration_app_id = "";
    /**
     * Raw headings text. It is parsed into catalogHeadings only on the first getHeading call that
     * finds it non-empty, so it should hold its final value before headings are first read.
     */
    public String headings = "";
    /**
     * Lazy cache for headings; it stays null until getHeading parses a non-empty string. clone()
     * and writeToParcel skip it, so copies start with null and reparse from their own headings.
     */
    private HeadingUtils.CatalogHeadings catalogHeadings;

    //logo details
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    /**
     * These logo_* and color_logo_* columns are combined by logo() into one DBImageModel; the
     * banner_* group below is combined the same way by banner().
     */
    public String logo_metadata = "";

    //banner details
    public String banner_uri = "";
    public String banner_ext = "";
    public String color_banner_left = "";
    public String color_banner_right = "";
    public String color_banner_top = "";
    public String color_banner_bottom = "";
    public String banner_metadata = "";

    // user details when catalog is shared
    public String shared_by_user_name = "";
    public String shared_by_user_mobile = "";
    public String shared_by_user_email = "";

    //default logo
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";

    //sync details
    public String last_synced_at = "";
    public String sync_started_at = "";
    public String catalog_status = "";

    //theme
    public String theme = "";

    public boolean is_cta_product_enabled;
    public boolean is_cta_category_enabled;

    public int enquiry_form_id;

    public String sections_order = "";
    public String sections_hidden = "";

    public String map_configs = "";

    public String language_code = "";
    public String country_code = "";
    /**
     * Raw text handed unchanged to the ResourceButtonData constructor the first time getButtonData
     * runs.
     */
    public String resource_button = "";
    /**
     * Raw text handed unchanged to the CtaModel constructor the first time getCtaModel runs.
     */
    public String cta = "";
    /**
     * Cache filled by getButtonData; like the other two caches it is left out of clone and the
     * parcel, so each copy rebuilds it from resource_button.
     */
    private ResourceButtonData buttonData;
    /**
     * Cache filled by getCtaModel from cta; null on every new, cloned or unparcelled instance.
     */
    private CtaModel ctaModel;

    /**
     * Copies every public field one by one into a fresh instance. Sharing String references is
     * harmless because strings are immutable. The three private caches are not copied, so the
     * clone reparses headings, resource_button and cta on first use. super.clone() is not called,
     * so no CloneNotSupportedException can arise. A new persisted field has to be added here as
     * well as to print, the Parcel constructor and writeToParcel, or it is silently dropped.
     */
    @Override
    public DBCatalogModel clone() {
        DBCatalogModel newModel = new DBCatalogModel();
        newModel.id = id;
        newModel.updated_at = updated_at;
        newModel.catalog_id = catalog_id;
        newModel.hash_id = hash_id;
        newModel.uid = uid;
        newModel.published_at = published_at;
        newModel.is_enterprise = is_enterprise;
        newModel.title = title;
        newModel.item_description = item_description;
        newModel.root_category_id = root_category_id;
        newModel.theme_bg_color = theme_bg_color;
        newModel.theme_text_color = theme_text_color;
        newModel.theme_screen_color = theme_screen_color;
        newModel.calling_hours = calling_hours;
        newModel.phone = phone;
        newModel.email = email;
        newModel.social_facebook = social_facebook;
        newModel.social_twitter = social_twitter;
        newModel.social_google_plus = social_google_plus;
        newModel.social_linkedin = social_linkedin;
        newModel.social_youtube = social_youtube;
        newModel.social_pinterest = social_pinterest;
        newModel.social_instagram = social_instagram;
        newModel.social_tumblr = social_tumblr;
        newModel.social_digg = social_digg;
        newModel.migration_app_id = migration_app_id;
        newModel.headings = headings;
        newModel.logo_uri = logo_uri;
        newModel.logo_ext = logo_ext;
        newModel.color_logo_left = color_logo_left;
        newModel.color_logo_right = color_logo_right;
        newModel.color_logo_top = color_logo_top;
        newModel.color_logo_bottom = color_logo_bottom;
        newModel.logo_metadata = logo_metadata;
        newModel.banner_uri = banner_uri;
        newModel.banner_ext = banner_ext;
        newModel.color_banner_left = color_banner_left;
        newModel.color_banner_right = color_banner_right;
        newModel.color_banner_top = color_banner_top;
        newModel.color_banner_bottom = color_banner_bottom;
        newModel.banner_metadata = banner_metadata;
        newModel.shared_by_user_name = shared_by_user_name;
        newModel.shared_by_user_mobile = shared_by_user_mobile;
        newModel.shared_by_user_email = shared_by_user_email;
        newModel.default_logo_uri = default_logo_uri;
        newModel.default_logo_ext = default_logo_ext;
        newModel.color_default_logo_left = color_default_logo_left;
        newModel.color_default_logo_right = color_default_logo_right;
        newModel.color_default_logo_top = color_default_logo_top;
        newModel.color_default_logo_bottom = color_default_logo_bottom;
        newModel.default_logo_metadata = default_logo_metadata;
        newModel.last_synced_at = last_synced_at;
        newModel.sync_started_at = sync_started_at;
        newModel.catalog_status = catalog_status;
        newModel.theme = theme;
        newModel.is_cta_product_enabled = is_cta_product_enabled;
        newModel.is_cta_category_enabled = is_cta_category_enabled;
        newModel.enquiry_form_id = enquiry_form_id;
        newModel.sections_order = sections_order;
        newModel.sections_hidden = sections_hidden;
        newModel.map_configs = map_configs;
        newModel.language_code = language_code;
        newModel.country_code = country_code;
        newModel.resource_button = resource_button;
        newModel.cta = cta;
        return newModel;
    }

    /**
     * Leaves every String field at its "" initializer and the numeric and boolean fields at 0 and
     * false, so a fresh instance holds no null strings until a caller assigns one.
     */
    public DBCatalogModel() {
    }

    /**
     * Returns "" when headings is null or empty (TextUtils.isEmpty covers both), without creating
     * the cache. Otherwise it parses headings on the first call only, then asks the cached
     * CatalogHeadings for the entry matching headingBase. The cache is not rebuilt if headings is
     * reassigned after that first parse.
     */
    public String getHeading(HeadingUtils.HeadingBase headingBase) {
        String heading = "";

        if (!TextUtils.isEmpty(headings)) {
            if (catalogHeadings == null) {
                catalogHeadings = HeadingUtils.CatalogHeadings.parse(headings);
            }
            heading = catalogHeadings.getHeadings(headingBase);
        }

        return heading;
    }

    /**
     * String form of catalog_id, built by concatenation; for example, catalog_id 42 yields "42"
     * and the default 0 yields "0".
     */
    public String key() {
        return catalog_id + "";
    }

    /**
     * Logs each public field by name through one ModelUtils built from the caller's class and
     * function, LOG_CLASS and catalog_id. The calls follow declaration order, and the private
     * caches are not logged.
     */
    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("uid", uid);
        modelUtils.print("published_at", published_at);
        modelUtils.print("is_enterprise", is_enterprise);
        modelUtils.print("title", title);
        modelUtils.print("item_description", item_description);
        modelUtils.print("root_category_id", root_category_id);
        modelUtils.print("theme_bg_color", theme_bg_color);
        modelUtils.print("theme_text_color", theme_text_color);
        modelUtils.print("theme_screen_color", theme_screen_color);
        modelUtils.print("calling_hours", calling_hours);
        modelUtils.print("phone", phone);
        modelUtils.print("email", email);
        modelUtils.print("social_facebook", social_facebook);
        modelUtils.print("social_twitter", social_twitter);
        modelUtils.print("social_google_plus", social_google_plus);
        modelUtils.print("social_linkedin", social_linkedin);
        modelUtils.print("social_youtube", social_youtube);
        modelUtils.print("social_pinterest", social_pinterest);
        modelUtils.print("social_instagram", social_instagram);
        modelUtils.print("social_tumblr", social_tumblr);
        modelUtils.print("social_digg", social_digg);
        modelUtils.print("migration_app_id", migration_app_id);
        modelUtils.print("headings", headings);
        modelUtils.print("logo_uri", logo_uri);
        modelUtils.print("logo_ext", logo_ext);
        modelUtils.print("color_logo_left", color_logo_left);
        modelUtils.print("color_logo_right", color_logo_right);
        modelUtils.print("color_logo_top", color_logo_top);
        modelUtils.print("color_logo_bottom", color_logo_bottom);
        modelUtils.print("logo_metadata", logo_metadata);
        modelUtils.print("banner_uri", banner_uri);
        modelUtils.print("banner_ext", banner_ext);
        modelUtils.print("color_banner_left", color_banner_left);
        modelUtils.print("color_banner_right", color_banner_right);
        modelUtils.print("color_banner_top", color_banner_top);
        modelUtils.print("color_banner_bottom", color_banner_bottom);
        modelUtils.print("banner_metadata", banner_metadata);
        modelUtils.print("shared_by_user_name", shared_by_user_name);
        modelUtils.print("shared_by_user_mobile", shared_by_user_mobile);
        modelUtils.print("shared_by_user_email", shared_by_user_email);
        modelUtils.print("default_logo_uri", default_logo_uri);
        modelUtils.print("default_logo_ext", default_logo_ext);
        modelUtils.print("color_default_logo_left", color_default_logo_left);
        modelUtils.print("color_default_logo_right", color_default_logo_right);
        modelUtils.print("color_default_logo_top", color_default_logo_top);
        modelUtils.print("color_default_logo_bottom", color_default_logo_bottom);
        modelUtils.print("default_logo_metadata", default_logo_metadata);
        modelUtils.print("last_synced_at", last_synced_at);
        modelUtils.print("sync_started_at", sync_started_at);
        modelUtils.print("catalog_status", catalog_status);
        modelUtils.print("theme", theme);
        modelUtils.print("is_cta_product_enabled", is_cta_product_enabled);
        modelUtils.print("is_cta_category_enabled", is_cta_category_enabled);
        modelUtils.print("enquiry_form_id", enquiry_form_id);
        modelUtils.print("sections_order", sections_order);
        modelUtils.print("sections_hidden", sections_hidden);
        modelUtils.print("map_configs", map_configs);
        modelUtils.print("language_code", language_code);
        modelUtils.print("country_code", country_code);
        modelUtils.print("resource_button", resource_button);
        modelUtils.print("cta", cta);
    }

    /**
     * Decided by StringUtils.isEmptyJSONString on published_at, a different helper from the
     * isEmptyString used by hasLogo and hasBanner.
     */
    public boolean isPublished() {
        return !StringUtils.isEmptyJSONString(published_at);
    }

    /**
     * Looks only at logo_uri; the extension, colour and metadata columns do not affect the result.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Same test as hasLogo, applied to banner_uri alone.
     */
    public boolean hasBanner() {
        return !StringUtils.isEmptyString(banner_uri);
    }

    /**
     * Builds a new DBImageModel on every call from catalog_id and the logo columns. Changing
     * fields on the returned object leaves this model's logo_* fields as they were, so edits meant
     * to persist or travel in a parcel must be written back here.
     */
    public DBImageModel logo() {
        DBImageModel logo = new DBImageModel();
        logo.catalog_id = catalog_id;
        logo.uri = logo_uri;
        logo.ext = logo_ext;
        logo.color_left = color_logo_left;
        logo.color_right = color_logo_right;
        logo.color_top = color_logo_top;
        logo.color_bottom = color_logo_bottom;
        logo.metadata = logo_metadata;
        return logo;
    }

    /**
     * Mirrors logo() over the banner columns; each call returns a separate object carrying this
     * catalog's catalog_id.
     */
    public DBImageModel banner() {
        DBImageModel banner = new DBImageModel();
        banner.catalog_id = catalog_id;
        banner.uri = banner_uri;
        banner.ext = banner_ext;
        banner.color_left = color_banner_left;
        banner.color_right = color_banner_right;
        banner.color_top = color_banner_top;
        banner.color_bottom = color_banner_bottom;
        banner.metadata = banner_metadata;
        return banner;
    }

    /** PARCELABLE INTERFACE */

    protected DBCatalogModel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
        // names, so adding, removing or reordering a field on only one side shifts every later
        // read onto the wrong value or type.
        id = in.readInt();
        updated_at = in.readString();
        catalog_id = in.readInt();
        hash_id = in.readString();
        uid = in.readString();
        published_at = in.readString();
        // A boolean travels as one byte; any non-zero byte reads as true, matching the 1/0 written
        // by writeToParcel.
        is_enterprise = in.readByte() != 0;
        title = in.readString();
        item_description = in.readString();
        root_category_id = in.readInt();
        theme_bg_color = in.readString();
        theme_text_color = in.readString();
        theme_screen_color = in.readString();
        calling_hours = in.readString();
        phone = in.readString();
        email = in.readString();
        social_facebook = in.readString();
        social_twitter = in.readString();
        social_google_plus = in.readString();
        social_linkedin = in.readString();
        social_youtube = in.readString();
        social_pinterest = in.readString();
        social_instagram = in.readString();
        social_tumblr = in.readString();
        social_digg = in.readString();
        migration_app_id = in.readString();
        headings = in.readString();
        logo_uri = in.readString();
        logo_ext = in.readString();
        color_logo_left = in.readString();
        color_logo_right = in.readString();
        color_logo_top = in.readString();
        color_logo_bottom = in.readString();
        logo_metadata = in.readString();
        banner_uri = in.readString();
        banner_ext = in.readString();
        color_banner_left = in.readString();
        color_banner_right = in.readString();
        color_banner_top = in.readString();
        color_banner_bottom = in.readString();
        banner_metadata = in.readString();
        shared_by_user_name = in.readString();
        shared_by_user_mobile = in.readString();
        shared_by_user_email = in.readString();
        default_logo_uri = in.readString();
        default_logo_ext = in.readString();
        color_default_logo_left = in.readString();
        color_default_logo_right = in.readString();
        color_default_logo_top = in.readString();
        color_default_logo_bottom = in.readString();
        default_logo_metadata = in.readString();
        last_synced_at = in.readString();
        sync_started_at = in.readString();
        catalog_status = in.readString();
        theme = in.readString();
        is_cta_product_enabled = in.readByte() != 0;
        is_cta_category_enabled = in.readByte() != 0;
        enquiry_form_id = in.readInt();
        sections_order = in.readString();
        sections_hidden = in.readString();
        map_configs = in.readString();
        language_code = in.readString();
        country_code = in.readString();
        resource_button = in.readString();
        // Last read, matching the last write. The caches are left null here and rebuilt on the
        // first getter call.
        cta = in.readString();
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them. flags is ignored. The
     * cached parsed objects are not written, because the receiver can rebuild them from headings,
     * resource_button and cta.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(updated_at);
        dest.writeInt(catalog_id);
        dest.writeString(hash_id);
        dest.writeString(uid);
        dest.writeString(published_at);
        // Encodes true as 1 and false as 0; the same encoding is used for the two CTA flags.
        dest.writeByte((byte) (is_enterprise ? 1 : 0));
        dest.writeString(title);
        dest.writeString(item_description);
        dest.writeInt(root_category_id);
        dest.writeString(theme_bg_color);
        dest.writeString(theme_text_color);
        dest.writeString(theme_screen_color);
        dest.writeString(calling_hours);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(social_facebook);
        dest.writeString(social_twitter);
        dest.writeString(social_google_plus);
        dest.writeString(social_linkedin);
        dest.writeString(social_youtube);
        dest.writeString(social_pinterest);
        dest.writeString(social_instagram);
        dest.writeString(social_tumblr);
        dest.writeString(social_digg);
        dest.writeString(migration_app_id);
        dest.writeString(headings);
        dest.writeString(logo_uri);
        dest.writeString(logo_ext);
        dest.writeString(color_logo_left);
        dest.writeString(color_logo_right);
        dest.writeString(color_logo_top);
        dest.writeString(color_logo_bottom);
        dest.writeString(logo_metadata);
        dest.writeString(banner_uri);
        dest.writeString(banner_ext);
        dest.writeString(color_banner_left);
        dest.writeString(color_banner_right);
        dest.writeString(color_banner_top);
        dest.writeString(color_banner_bottom);
        dest.writeString(banner_metadata);
        dest.writeString(shared_by_user_name);
        dest.writeString(shared_by_user_mobile);
        dest.writeString(shared_by_user_email);
        dest.writeString(default_logo_uri);
        dest.writeString(default_logo_ext);
        dest.writeString(color_default_logo_left);
        dest.writeString(color_default_logo_right);
        dest.writeString(color_default_logo_top);
        dest.writeString(color_default_logo_bottom);
        dest.writeString(default_logo_metadata);
        dest.writeString(last_synced_at);
        dest.writeString(sync_started_at);
        dest.writeString(catalog_status);
        dest.writeString(theme);
        dest.writeByte((byte) (is_cta_product_enabled ? 1 : 0));
        dest.writeByte((byte) (is_cta_category_enabled ? 1 : 0));
        dest.writeInt(enquiry_form_id);
        dest.writeString(sections_order);
        dest.writeString(sections_hidden);
        dest.writeString(map_configs);
        dest.writeString(language_code);
        dest.writeString(country_code);
        dest.writeString(resource_button);
        dest.writeString(cta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory the Parcelable mechanism looks up to rebuild instances. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Creator<DBCatalogModel> CREATOR = new Creator<DBCatalogModel>() {
        @Override
        public DBCatalogModel createFromParcel(Parcel in) {
            return new DBCatalogModel(in);
        }

        @Override
        public DBCatalogModel[] newArray(int size) {
            return new DBCatalogModel[size];
        }
    };

    /**
     * Builds the ResourceButtonData from resource_button on the first call, even when that string
     * is empty. Later calls return the same instance, so changing resource_button afterwards does
     * not affect the returned object.
     */
    public ResourceButtonData getButtonData() {

        if (buttonData == null) {
            buttonData = new ResourceButtonData(resource_button);
        }

        return buttonData;
    }

    @Override
    public CtaModel getCtaModel() {

        if (ctaModel == null) {
            ctaModel = new CtaModel(cta);
        }

        return ctaModel;
    }
}
