/*
 * Drives a banner header for either a category or a product: a circular image pager with dot tabs,
 * a title, and side buttons for share, about, video and enquiry, plus description for a category
 * or favourite and compare for a product. Callers must call findView on the inflated header first,
 * because configView, setListener and the pager code all use the view fields it fills.
 * setOnClickListener must come before updateUI, since the adapter built there receives the
 * listener at that point. updateUI rebuilds the page list and adapter, then starts a main-thread
 * auto-scroll tick when the adapter has more than one page. That tick, onPageSelected and the tab
 * setup share currentPos, and quick manual swipes set isUserScrolling, which skips a tick and
 * lengthens the next delay.
 */
package com.telmelix.android.user.ui.base.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.AboutCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.ScrollMessageDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.view.CircularViewPager;

import java.util.ArrayList;

/**
 * Acts as the pager's page-change listener so that it can track the selected position and detect
 * manual swipes.
 */
public class BannerLayoutHelper implements ViewPager.OnPageChangeListener, AnalyticsConstants {

    /**
     * Holds the pages actually given to the adapter and is rebuilt from scratch on each
     * populateBanners call; the supplied banners list is only read and copied into it as clones.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    private BaseActivity activity;
    private DBCatalogModel catalog;
    private ExpandableGridModel model;
    private ArrayList<DBImageModel> banners;

    private LinearLayout llSideBtnLayoutLeft;
    private LinearLayout llSideBtnLayoutRight;
    private CircularViewPager vpBanners;
    private TabLayout tabLayout;
    private TextView tvTitle;

    private ImageView ivCatDescription;
    private ImageView ivVideo;
    private ImageView ivFavourite;
    private ImageView ivShare;
    private ImageView ivAbout;
    private ImageView ivEnquiry;
    public ImageView ivCompare;
    /**
     * Theme and page are passed unchanged into every analytics model, enquiry launch and adapter
     * created here.
     */
    private THEME mTheme;
    private PAGE mPage;

    /**
     * Bound to the main looper so that each tick changes the pager on the UI thread.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollCallback;
    /**
     * Pager position last selected or auto-scrolled to; it is reset to 1, the first inner page,
     * whenever the dot tabs are built.
     */
    private int currentPos;
    /**
     * True when the last two page selections came less than 2000 ms apart; it makes the next tick
     * skip scrolling and doubles the following delay.
     */
    private boolean isUserScrolling;

    private View.OnClickListener onClickListener;
    /**
     * Time in milliseconds of the last page selection; it stays 0 until the first selection.
     */
    private long pageChangeTime;

    /**
     * Only stores the arguments and prepares the tick; no view work happens before findView, and
     * no tick is posted until resetAutoScrollTimer runs.
     */
    public BannerLayoutHelper(BaseActivity activity, DBCatalogModel catalog, ExpandableGridModel model, ArrayList<DBImageModel> banners, THEME theme, PAGE page) {
        this.activity = activity;
        this.catalog = catalog;
        this.model = model;
        this.banners = banners;
        mTheme = theme;
        mPage = page;

        initAutoScrollHandler();
    }

    private void initAutoScrollHandler() {
        autoScrollHandler = new Handler(Looper.getMainLooper());
        autoScrollCallback = new Runnable() {
            @Override
            public void run() {
                // The tick reschedules itself only while the activity is visible. After a tick
                // lands while hidden, auto-scroll stays off until reset() or
                // resetAutoScrollTimer() is called again.
                if (activity == null) return;
                if (activity.isActivityVisible()) {
                    autoScrollImages();
                    resetAutoScrollTimer();
                    // Cleared only after rescheduling, so a tick that follows quick swipes skips
                    // scrolling, still posts the longer delay once, and the next tick can scroll
                    // again.
                    isUserScrolling = false;
                }
            }
        };
    }

    /**
     * Removing the callback first leaves at most one pending tick. The delay is (1)*4*1000 = 4000
     * ms normally, or (2)*4*1000 = 8000 ms while isUserScrolling is set.
     */
    public void resetAutoScrollTimer() {
        if (autoScrollCallback != null && autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollCallback);
            autoScrollHandler.postDelayed(autoScrollCallback, (isUserScrolling ? 2 : 1) * 4 * 1000);
        }
    }

    public void stopAutoScrollTimer() {
        if (autoScrollCallback != null && autoScrollHandler != null) autoScrollHandler.removeCallbacks(autoScrollCallback);
    }

    /**
     * Both models use the same left and right slot ids but map them differently. For a product,
     * left item_2 is favourite and right item_2 is compare. For a category, right item_2 is
     * description and left item_2 is not bound. Buttons not bound for the current model stay null,
     * so the model-specific methods below touch only their own set.
     */
    public void findView(View parent) {
        vpBanners = parent.findViewById(R.id.banners);
        tabLayout = parent.findViewById(R.id.tab_layout);
        tvTitle = parent.findViewById(R.id.title);
        llSideBtnLayoutLeft = parent.findViewById(R.id.side_btn_layout_left);
        llSideBtnLayoutRight = parent.findViewById(R.id.side_btn_layout_right);
        if (model instanceof DBCategoryModel) {
            ivShare = llSideBtnLayoutLeft.findViewById(R.id.item_3);
            ivAbout = llSideBtnLayoutLeft.findViewById(R.id.item_4);

            ivCatDescription = llSideBtnLayoutRight.findViewById(R.id.item_2);
            ivVideo = llSideBtnLayoutRight.findViewById(R.id.item_3);
            ivEnquiry = llSideBtnLayoutRight.findViewById(R.id.item_4);
        } else if (model instanceof DBProductModel) {
            ivFavourite = llSideBtnLayoutLeft.findViewById(R.id.item_2);
            ivShare = llSideBtnLayoutLeft.findViewById(R.id.item_3);
            ivAbout = llSideBtnLayoutLeft.findViewById(R.id.item_4);

            ivCompare = llSideBtnLayoutRight.findViewById(R.id.item_2);
            ivVideo = llSideBtnLayoutRight.findViewById(R.id.item_3);
            ivEnquiry = llSideBtnLayoutRight.findViewById(R.id.item_4);
        }
    }

    /**
     * Share, about and enquiry are shown for every model; the other buttons depend on the model
     * type. This dereferences the button fields without null checks, so findView must run first.
     */
    public void configView() {
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.drawable.banner_icon_share);

        ivAbout.setVisibility(View.VISIBLE);
        ivAbout.setImageResource(R.drawable.banner_icon_about);

        ivEnquiry.setVisibility(View.VISIBLE);
        ivEnquiry.setImageResource(R.drawable.banner_icon_enquiry);

        if (model instanceof DBCategoryModel) {
            configView((DBCategoryModel) model);
        } else if (model instanceof DBProductModel) {
            configView((DBProductModel) model);
        }
    }

    private void configView(DBCategoryModel category) {
        // TextUtils.isEmpty treats null and empty text alike, so a missing description or video
        // link hides its button.
        ivCatDescription.setVisibility(TextUtils.isEmpty(category.item_description) ? View.GONE : View.VISIBLE);
        ivCatDescription.setImageResource(R.drawable.banner_icon_description);

        ivVideo.setVisibility(TextUtils.isEmpty(category.video_link) ? View.GONE : View.VISIBLE);
        ivVideo.setImageResource(R.drawable.banner_icon_video);

        // The root category stands for the whole catalog, so its header shows the catalog title;
        // the title view is hidden when the chosen title is empty.
        String title = catalog.root_category_id == category.id ? catalog.title : category.title;
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
    }

    private void configView(DBProductModel product) {
        // Only the compare icon is set here; this class never changes the compare button's
        // visibility.
        ivCompare.setImageResource(R.drawable.banner_icon_compare);

        ivFavourite.setVisibility(View.VISIBLE);
        // The icon reflects the current flag; the click handler updates it again after each
        // toggle.
        ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

        ivVideo.setVisibility(TextUtils.isEmpty(product.video_link) ? View.GONE : View.VISIBLE);
        ivVideo.setImageResource(R.drawable.banner_icon_video);

        tvTitle.setVisibility(TextUtils.isEmpty(product.title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(product.title);
    }

    public void setListener() {
        if (model instanceof DBCategoryModel) {
            setListener((DBCategoryModel) model);
        } else if (model instanceof DBProductModel) {
            setListener((DBProductModel) model);
        }
    }

    private void setListener(final DBCategoryModel category) {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A root-category share is logged and sent as a catalog share; any other category
                // is shared together with its catalog. Both attach a bitmap taken from the banner
                // pager.
                if (catalog.root_category_id == category.id) {
                    ShareUtils.shareCatalog(activity, catalog, ShareUtils.getBitmapFromViewPager(vpBanners), new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.BANNER));
                } else {
                    ShareUtils.shareCategory(activity, category, catalog, ShareUtils.getBitmapFromViewPager(vpBanners), new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.BANNER));
                }
            }
        });

        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATALOG_ABOUT, mPage, TRIGGER.BANNER), category);
                Intent intent = ThemeUtils.getIntent(activity, AboutCatalogActivity.class, catalog.theme);
                // The about screen for a category receives the catalog's own id.
                intent.putExtra("catalogId", catalog.id);
                activity.startActivity(intent);
            }
        });

        ivCatDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATEGORY_DESCRIPTION, mPage, TRIGGER.BANNER), category);
                // The dialog is built on the activity's dialogContextWrapper rather than on the
                // activity itself.
                ScrollMessageDialog.show(activity.dialogContextWrapper, R.string.txt_description, category.item_description, R.string.txt_ok);
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.VIDEO_LINK, mPage, TRIGGER.BANNER), category);
                IntentUtils.launchVideoIntent(activity, category.video_link);
            }
        });

        ivEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root category leads to a catalog enquiry with no category passed; other
                // categories lead to a category enquiry.
                if (category.id == catalog.root_category_id) {
                    IntentUtils.launchEnquiryIntent(activity, catalog, null, EnquiryType.CATALOG, mTheme, mPage, TRIGGER.BANNER);
                } else {
                    IntentUtils.launchEnquiryIntent(activity, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, TRIGGER.BANNER);
                }
            }
        });
    }

    private void setListener(final DBProductModel product) {
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled first, so the event, toast, icon and stored value all read
                // the new state.
                product.isFavourite = !product.isFavourite;
                EVENT event = product.isFavourite ? EVENT.PRODUCT_FAVOURITE : EVENT.PRODUCT_UNFAVOURITE;
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, event, mPage, TRIGGER.BANNER), product);
                BaseActivity.toast(activity, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                // Stores the current time as text when the product becomes a favourite and an
                // empty string when it is removed.
                DatabaseClient.addProductInFavourites(activity, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareProduct(activity, product, catalog, ShareUtils.getBitmapFromViewPager(vpBanners), new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.BANNER));
            }
        });

        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATALOG_ABOUT, mPage, TRIGGER.BANNER), product);
                Intent intent = ThemeUtils.getIntent(activity, AboutCatalogActivity.class, catalog.theme);
                // Unlike the category path, the about screen here receives the product's
                // catalog_id.
                intent.putExtra("catalogId", product.catalog_id);
                activity.startActivity(intent);
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.VIDEO_LINK, mPage, TRIGGER.BANNER), product);
                IntentUtils.launchVideoIntent(activity, product.video_link);
            }
        });

        ivEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchEnquiryIntent(activity, catalog, product, EnquiryType.PRODUCT, mTheme, mPage, TRIGGER.BANNER);
            }
        });

        ivCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.COMPARE_PRODUCT, mPage, TRIGGER.BANNER), product);
                IntentUtils.launchCompareProductActivity(activity, catalog, product.id);
            }
        });
    }

    /**
     * Does nothing until findView has set the pager.
     */
    public void updateUI() {
        if (vpBanners != null) populateBanners();
    }

    /**
     * Builds pages in this order: the catalog banner (root category only), the model's logo, then
     * clones of the supplied banners. For example, a root category that has a banner and a logo,
     * plus two extra images, yields 4 pages. If nothing was added, the catalog logo is used, and
     * failing that a blank placeholder, so the list never ends up empty.
     */
    private void populateBanners() {
        bannersForUI.clear();
        // Stays 0 for a category and takes the product id for a product.
        int productId = 0;
        if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            if (catalog.root_category_id == category.id && catalog.hasBanner()) bannersForUI.add(catalog.banner());
            if (category.hasLogo()) bannersForUI.add(category.logo());
        } else if (model instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) model;
            productId = product.id;
            if (product.hasLogo()) bannersForUI.add(product.logo());
        }

        if (banners != null) {
            for (DBImageModel image : banners) {
                bannersForUI.add(image.clone());
            }
        }

        if (getPageCount() == 0 && catalog.hasLogo()) bannersForUI.add(catalog.logo());

        boolean defaultImageAdded = false;
        if (getPageCount() == 0) {
            defaultImageAdded = true;
            // The placeholder carries only the catalog id; defaultImageAdded records that it was
            // used.
            DBImageModel defaultImage = new DBImageModel();
            defaultImage.catalog_id = catalog.id;
            bannersForUI.add(defaultImage);
        }

        if (getPageCount() > 0) {
            UIBannersModel uiBanners = new UIBannersModel(activity, bannersForUI, catalog.catalog_id, productId, activity.mPageTitle, activity.mColorBG, activity.mColorText);
            // The boolean given to the adapter is false whenever the placeholder was added, and
            // otherwise true only for products.
            BannerAdapter adapter = new BannerAdapter(uiBanners, defaultImageAdded ? false : model instanceof DBProductModel, mTheme, mPage);
            vpBanners.setAdapter(adapter);
            tabLayout.setupWithViewPager(vpBanners);
            setupTabLayout();
            // Removing before adding keeps repeated updateUI calls from registering this listener
            // more than once.
            vpBanners.removeOnPageChangeListener(this);
            vpBanners.addOnPageChangeListener(this);

            adapter.setOnClickListener(onClickListener);

            // Any pending tick is cancelled, and a new one is posted only when the adapter has
            // more than one page.
            stopAutoScrollTimer();
            if (adapter.getCount() > 1) resetAutoScrollTimer();
        }
    }

    /**
     * Advances one inner page per tick unless a manual swipe was just detected.
     */
    private void autoScrollImages() {
        if (isUserScrolling) {
            return;
        }
        // The circular pager has an extra page at each end, so only the inner positions are cycled.
        if (vpBanners != null && vpBanners.getAdapter() != null && vpBanners.getAdapter().getCount() >= 4) {
            currentPos += 1;
            // Wraps past the last inner page. With 5 adapter pages the cycle is 1, 2, 3, then 4 >=
            // 4 resets to 1.
            if (currentPos >= vpBanners.getAdapter().getCount() - 1) {
                currentPos = 1;
            }
            if (currentPos > 0 && currentPos < vpBanners.getAdapter().getCount() - 1) {
                // Jumps without animation. The resulting onPageSelected call updates currentPos
                // and pageChangeTime, and ticks 4000 ms apart never count as a manual swipe.
                vpBanners.setCurrentItem(currentPos, false);
            }
        }
    }

    /**
     * Counts the built list, not the adapter's pages.
     */
    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so fewer than 4 tabs hides the dots.
     * Only inner tabs 1 to len-2 get dot views; the first and last tabs, matching the pager's
     * extra end pages, get none.
     */
    private void setupTabLayout() {
        int len = tabLayout.getTabCount();
        if (len < 4) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            for (int i = 1; i < len - 1; i++) {
                View view = layoutInflater.inflate(R.layout.tab_item_dot_imageview, null, false);
                ImageView imageView = view.findViewById(R.id.image_view);
                setDotDrawable(imageView, false);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(view);
            }
            currentPos = 1;
            // Marks the first inner dot as selected to match currentPos = 1.
            setDotDrawable(tabLayout.getTabAt(currentPos), true);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setDotDrawable(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setDotDrawable(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Tabs without a custom view, namely the two end tabs, are skipped.
     */
    private void setDotDrawable(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view != null) {
            setDotDrawable((ImageView) view.findViewById(R.id.image_view), selected);
        }
    }

    private void setDotDrawable(ImageView ivDot, boolean selected) {
        if (ivDot != null) {
            ivDot.setImageDrawable(ContextCompat.getDrawable(activity, selected ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots));
            // Both states use the theme background colour; only the drawable shape differs.
            ivDot.setColorFilter(activity.getThemeBGColor());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        // Selections at 10000 ms and then 11500 ms give 11500 < 12000, so isUserScrolling becomes
        // true. The pageChangeTime > 0 check keeps the very first selection from counting as a
        // swipe.
        isUserScrolling = (pageChangeTime > 0) && System.currentTimeMillis() < pageChangeTime + 2000;
        pageChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Only takes effect for adapters built by later updateUI calls.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The static helpers accept null, so callers can pass a helper that was never created.
     */
    public static void reset(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) bannerLayoutHelper.resetAutoScrollTimer();
    }

    public static void stop(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) bannerLayoutHelper.stopAutoScrollTimer();
    }

    /**
     * Lets a caller stop the tick and clear its reference in one assignment, as in helper =
     * stopAndReturnNull(helper).
     */
    public static BannerLayoutHelper stopAndReturnNull(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) bannerLayoutHelper.stopAutoScrollTimer();
        return null;
    }
}
