/*
 * Shows the "about" page of one stored catalog, with a banner pager and contact and social links.
 * The lifecycle hooks depend on one another: readIntent supplies catalogId, loadFromStorage turns
 * it into catalog, and isValidActivity reports whether that lookup found anything. configData,
 * configView, setListener and updateUI all read catalog, and the view hooks also need the fields
 * set in findView. The banner pager and its dot indicator share bannersForUI and ivDots, which
 * populateBanners rebuilds and onPageSelected reads.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class AboutCatalogActivity extends BaseTheme1Activity implements ViewPager.OnPageChangeListener {

    private static final String LOG_CLASS = "AboutCatalogActivity";

    /**
     * Becomes 0 when the intent carries no "catalogId" extra.
     */
    private int catalogId;
    private DBCatalogModel catalog;

    /**
     * Stays null unless more than one banner page exists, because setUiPageViewController only
     * builds it in that case.
     */
    private ImageView[] ivDots;
    /**
     * Pages for the banner pager; populateBanners clears and refills it, so it holds one page
     * here.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    private TextView tvAbout, tvTitle, tvDescription, tvEmail, tvPhone, tvCallingHours;
    private LinearLayout llSectionEmail, llSectionPhone, llSectionCallingHours, llSectionSocial;
    private ImageView ivFacebook, ivLinkedin, ivGooglePlus, ivTwitter, ivYoutube, ivPinterest, ivInstagram, ivTumblr, ivDigg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_about_catalog, theme, AnalyticsConstants.PAGE.CATALOG_ABOUT);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // Can yield null for an unknown id, and isValidActivity reports that case as false.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        // These base-class fields are read again in populateBanners, which passes mColorBG,
        // mColorText and mPageTitle to UIBannersModel.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);

        tvAbout = findViewById(R.id.about);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);

        llSectionEmail = findViewById(R.id.sectionEmail);
        tvEmail = findViewById(R.id.email);

        llSectionPhone = findViewById(R.id.sectionPhone);
        tvPhone = findViewById(R.id.phone);

        llSectionCallingHours = findViewById(R.id.sectionCallingHours);
        tvCallingHours = findViewById(R.id.callingHours);

        llSectionSocial = findViewById(R.id.sectionSocial);
        ivFacebook = findViewById(R.id.facebook);
        ivLinkedin = findViewById(R.id.linkedin);
        ivGooglePlus = findViewById(R.id.googleplus);
        ivTwitter = findViewById(R.id.twitter);
        ivYoutube = findViewById(R.id.youtube);
        ivPinterest = findViewById(R.id.pinterest);
        ivInstagram = findViewById(R.id.instagram);
        ivTumblr = findViewById(R.id.tumblr);
        ivDigg = findViewById(R.id.digg);
    }

    @Override
    public void configView() {
        tvAbout.setText(LocalizeStringUtils.getString(mContext, R.string.txt_about_us));
        tvTitle.setText(catalog.title);

        // The auto-link mask is applied when text is set, so it has to be in place before setText
        // for links in the description to become clickable.
        tvDescription.setAutoLinkMask(Linkify.ALL);
        tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));
        tvDescription.setText(catalog.item_description);

        // An empty email hides the whole section, so its click listener from setListener can never
        // fire with an empty address; phone and calling hours follow the same pattern.
        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
        } else {
            llSectionEmail.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
        } else {
            llSectionPhone.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
        } else {
            llSectionCallingHours.setVisibility(View.GONE);
        }

        // Stays false only if every social link is empty; in that case the whole social section is
        // hidden.
        boolean isSocialAvailable = false;

        // The two arrays are parallel: index i pairs an icon with its link. setListener rebuilds
        // them in the same order, and the two orders must stay matched.
        ImageView[] ivSocials = {ivFacebook, ivLinkedin, ivGooglePlus, ivTwitter, ivYoutube, ivPinterest, ivInstagram, ivTumblr, ivDigg};
        String[] idSocials = {catalog.social_facebook, catalog.social_linkedin, catalog.social_google_plus, catalog.social_twitter, catalog.social_youtube, catalog.social_pinterest, catalog.social_instagram, catalog.social_tumblr, catalog.social_digg};

        // Example: if only the LinkedIn link is set, the Facebook pass returns false and hides
        // that icon, the LinkedIn pass returns true, and every later pass keeps true while hiding
        // its own empty icon.
        for (int i = 0, len = ivSocials.length; i < len; i++) {
            isSocialAvailable = isSocialAvailable(ivSocials[i], idSocials[i], isSocialAvailable);
        }

        if (!isSocialAvailable) {
            llSectionSocial.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the icon when its link is empty and returns true if this link or any earlier one was
     * non-empty, so the flag accumulates across calls.
     */
    private boolean isSocialAvailable(ImageView ivSocial, String social, boolean isSocialAvailable) {
        if (StringUtils.isEmptyString(social)) {
            ivSocial.setVisibility(View.GONE);
        } else {
            isSocialAvailable = true;
        }

        return isSocialAvailable;
    }

    @Override
    public void setListener() {
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact event is logged before the mail intent is launched, with catalog
                // attached to the analytics call.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage, AnalyticsConstants.TRIGGER.LIST), catalog);
                IntentUtils.launchMailIntent(mContext, catalog.email, catalog.title);
            }
        });

        llSectionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.LIST), catalog);
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });

        // Must list icons and links in the same order as configView, or a tap would open another
        // network's link.
        ImageView[] ivSocials = {ivFacebook, ivLinkedin, ivGooglePlus, ivTwitter, ivYoutube, ivPinterest, ivInstagram, ivTumblr, ivDigg};
        final String[] idSocials = {catalog.social_facebook, catalog.social_linkedin, catalog.social_google_plus, catalog.social_twitter, catalog.social_youtube, catalog.social_pinterest, catalog.social_instagram, catalog.social_tumblr, catalog.social_digg};

        for (int i = 0, len = ivSocials.length; i < len; i++) {
            // Copied to a final local so the anonymous listener can capture the index of its own
            // loop pass.
            final int index = i;

            ivSocials[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SOCIAL, mPage, AnalyticsConstants.TRIGGER.IMAGE), catalog);
                    // Icons with empty links were hidden in configView, so in practice this only
                    // fires for a non-empty link.
                    openWeb(idSocials[index]);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        populateBanners();
    }

    /**
     * Shows at most one stored image: the banner if there is one, otherwise the logo. A
     * placeholder that carries only catalog_id is used when there is neither.
     */
    private void populateBanners() {
        bannersForUI.clear();

        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        } else if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        // After this fallback the list always holds at least one page, so the next check always
        // passes.
        if (getPageCount() == 0) {
            DBImageModel defaultImage = new DBImageModel();
            defaultImage.catalog_id = catalog.catalog_id;

            bannersForUI.add(defaultImage);
        }

        if (getPageCount() > 0) {
            UIBannersModel uiBanners = new UIBannersModel(mContext, bannersForUI, catalogId, mPageTitle, mColorBG, mColorText);
            BannerAdapter adapter = new BannerAdapter(uiBanners, mTheme, mPage);
            vpBanners.setAdapter(adapter);
            // Page 0 is selected so it matches the first dot, which setUiPageViewController marks
            // as selected.
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);

            setUiPageViewController();
        }
    }


    private int getPageCount() {
        // Guards against a null list, although the field is initialised at declaration and only
        // ever cleared.
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();

        // A single page gets no dot indicator; the dots are cleared and rebuilt only for two or
        // more pages.
        if (dotsCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];

            LayoutInflater layoutInflater = LayoutInflater.from(this);

            for (int i = 0; i < dotsCount; i++) {
                // Each dot is inflated against llPagerDots without attaching it, so it takes the
                // container's layout params, and is then added explicitly.
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);

                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }

            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int dotsCount = getPageCount();

        // The same count check as setUiPageViewController, which keeps ivDots from being read
        // while it is still null. The position is used directly as an index into ivDots.
        if (dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }

            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Does nothing for an empty URL. Otherwise it shows a chooser for ACTION_VIEW, and any
     * exception from parsing or launching becomes a "no web browser" toast.
     */
    private void openWeb(String url) {
        if (!StringUtils.isEmptyString(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                startActivity(Intent.createChooser(intent, IntentUtils.getOpenWithText(mContext)));
            } catch (Exception ex) {
                toast(R.string.err_no_web_browser);
            }
        }
    }
}
