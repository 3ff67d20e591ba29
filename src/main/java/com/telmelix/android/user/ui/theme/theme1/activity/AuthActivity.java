/*
 * Login screen that can show enterprise onboarding pages before the sign-in controls, runs a
 * phone-number sign-in, and reports the outcome to its caller through the activity result. Stored
 * catalog data supplies theme colors and onboarding images. The image count drives the pager, the
 * dot tabs and the skip label, and it also serves as the index of the page after the images. Login
 * and skipping both pass a one-time permission screen first, and the activity remembers which flow
 * to resume afterwards. After sign-in, the phone number goes to the backend, whose string reply
 * decides whether to finish, open a mini profile screen, or show the auth layout again.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.adapter.OnBoardViewPagerAdapter;
import com.telmelix.android.user.ui.base.listener.OnBoardCallback;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthActivity extends BaseTheme1Activity implements APIClientCallBack, OnBoardCallback {

    private static final String LOG_CLASS = AuthActivity.class.getSimpleName();
    private APIClientCallBack apiClientCallBack = this;

    // for distinguish between permission asked on login flow or continue without login flow.
    private static final int ACTION_LOGIN = 541;
    private static final int ACTION_CONTINUE_WITH_OUT_LOGIN = 542;

    /**
     * Holds ACTION_LOGIN or ACTION_CONTINUE_WITH_OUT_LOGIN, set just before the permission screen
     * opens, so onActivityResult knows which flow to retry.
     */
    private int action;
    /**
     * Read from the intent extra and false when the extra is absent. When true, onboarding images
     * are not loaded, and skipping login cancels instead of continuing.
     */
    private boolean isLoginToContinue;

    /**
     * Request code for the sign-in screen, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 123;

    private DBCatalogModel catalog;
    /**
     * Only set for enterprise apps; otherwise it stays 0 and is never used.
     */
    private int enterpriseCatalogId;

    private ArrayList<DBAssetImage> onBoardImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setupActivity(LOG_CLASS, R.layout.activity_auth, theme, AnalyticsConstants.PAGE.AUTH, BaseActivity.TAG.NO_ACTION_BAR);
        if (AppUtils.isEnterpriseApp(mContext)) {
            enterpriseCatalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports a cancel to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        isLoginToContinue = intent.getBooleanExtra("isLoginToContinue", false);
    }

    @Override
    public void loadFromStorage() {
        // Non-enterprise apps load nothing here, so catalog and onBoardImages stay null: default
        // colors are kept, no dot tabs appear, and skip stays hidden.
        if (AppUtils.isEnterpriseApp(mContext)) {
            catalog = DatabaseClient.getCatalog(mContext, enterpriseCatalogId);
            if (!isLoginToContinue) {
                onBoardImages = DatabaseClient.getOnBoardImages(mContext, enterpriseCatalogId);
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Always valid, because every later step checks catalog and onBoardImages for null before
        // using them.
        return true;
    }

    @Override
    public void configData() {
        // The theme colors are only overridden when a catalog was found; otherwise the inherited
        // values remain.
        if (catalog != null) {
            this.mColorBG = catalog.theme_bg_color;
            this.mColorText = catalog.theme_text_color;
            this.mColorScreen = catalog.theme_screen_color;
        }
    }

    private RelativeLayout rlAuthLayout;
    private RelativeLayout rlSplashLayout;
    private ViewPager vp;
    private TabLayout tabLayout;
    private TextView tvSkip;

    @Override
    public void findView() {
        rlAuthLayout = (RelativeLayout) findViewById(R.id.auth_layout);
        rlSplashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        vp = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tvSkip = (TextView) findViewById(R.id.skip);
    }

    @Override
    public void configView() {
        tvSkip.setVisibility(View.GONE);
        tvSkip.setText(LocalizeStringUtils.getString(mContext, R.string.txt_skip));

        // The adapter and tabs are built only once, so running this again does not add duplicate
        // dot views.
        if (vp.getAdapter() == null) {
            PagerAdapter pagerAdapter = new OnBoardViewPagerAdapter(getSupportFragmentManager(), onBoardImages);
            vp.setAdapter(pagerAdapter);
            // A null or empty image list hides the dots entirely; initTab runs only when there is
            // at least one image.
            if (onBoardImages == null || onBoardImages.isEmpty()) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(vp, true);
                initTab();
            }
        }

        if (AppUtils.isEnterpriseApp(mContext) && onBoardImages != null && !onBoardImages.isEmpty()) {
            tvSkip.setVisibility(View.VISIBLE);
            // Index onBoardImages.size() is the page after the last image, where skip has no
            // purpose. For example, with 3 images, page 3 hides it.
            if (vp.getCurrentItem() == onBoardImages.size()) {
                tvSkip.setVisibility(View.GONE);
            }
        }
    }

    private void initTab() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // One dot per image plus one for the final page: 3 images give 4 dots. The pager must
        // supply at least that many tabs, or getTabAt returns null here.
        int len = onBoardImages == null ? 1 : onBoardImages.size() + 1;
        for (int i = 0; i < len; i++) {
            View view = layoutInflater.inflate(R.layout.layout_splash_dot_imageview, null, false);
            ImageView ivDot = (ImageView) view.findViewById(R.id.image_view);
            setDotDrawable(ivDot, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(view);
        }
        // After every dot is drawn unselected, the first dot is marked as current.
        setDotDrawable(tabLayout.getTabAt(0), true);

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

    private void setDotDrawable(TabLayout.Tab tab, boolean isSelectTab) {
        // Tabs without a custom view are left alone.
        View view = tab.getCustomView();
        if (view != null) {
            ImageView ivDot = (ImageView) view.findViewById(R.id.image_view);
            setDotDrawable(ivDot, isSelectTab);
        }
    }

    private void setDotDrawable(ImageView ivDot, boolean isSelectTab) {
        if (ivDot != null) {
            ivDot.setImageDrawable(ContextCompat.getDrawable(mContext, isSelectTab ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots));
            // Selected dots use the larger dot_width dimension and unselected dots use
            // dot_width_small. The value is rounded to whole pixels and applied to both width and
            // height.
            int size = Math.round(this.getResources().getDimension(isSelectTab ? R.dimen.dot_width : R.dimen.dot_width_small));
            ViewGroup.LayoutParams layoutParams = ivDot.getLayoutParams();
            // Creates layout params when the dot has none yet, and otherwise resizes the existing
            // ones in place.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(size, size);
            } else {
                layoutParams.width = size;
                layoutParams.height = size;
            }
            ivDot.setLayoutParams(layoutParams);

            // Tints the dot with the catalog background color only when a catalog is loaded.
            if (catalog != null) {
                ivDot.setColorFilter(getThemeBGColor());
            }
        }
    }

    @Override
    public void setListener() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip jumps straight to the page after the images rather than leaving the screen.
                moveToLoginPage();
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the page after the images hides skip. On an image page, the label is
                // made white or gray for contrast with that image's background color.
                if (onBoardImages != null && position == onBoardImages.size()) {
                    tvSkip.setVisibility(View.GONE);
                } else {
                    DBAssetImage assetImage = onBoardImages.get(position);
                    String color = assetImage.getBgColor();
                    if (ViewUtils.isDarkTheme(color)) {
                        tvSkip.setTextColor(Color.WHITE);
                    } else {
                        tvSkip.setTextColor(Color.GRAY);
                    }
                    tvSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void moveToLoginPage() {
        tvSkip.setVisibility(View.GONE);
        if (onBoardImages != null) {
            // Selecting this index also fires onPageSelected, which hides skip again.
            vp.setCurrentItem(onBoardImages.size());
        }
    }

    /**
     * Passing true shows the auth controls and hides the splash, and false does the reverse. Each
     * view is null-checked, so it is harmless before findView.
     */
    private void showAuthLayout(boolean b) {
        if (rlSplashLayout != null) {
            rlSplashLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        }

        if (rlAuthLayout != null) {
            rlAuthLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // Replies are string markers. The failure marker ends the screen as cancelled whatever the
        // tag, before any AUTH_LOGIN handling.
        if ("api_client_failed".equalsIgnoreCase(result)) {
            StatusProgressDialog.hide(dialogContextWrapper);
            toast(R.string.msg_sign_in_failed);
            setResult(RESULT_CANCELED);
            finish();
        } else if (apiTag == APITag.AUTH_LOGIN) {
            StatusProgressDialog.hide(dialogContextWrapper);
            // A ready profile ends the screen with RESULT_OK. A required profile opens the mini
            // profile screen with request code 54, whose result onActivityResult passes straight
            // through. Any other reply counts as a failed phone validation.
            if ("user_profile_ready".equalsIgnoreCase(result)) {
                setResult(RESULT_OK);
                finish();
            } else if ("user_profile_required".equalsIgnoreCase(result)) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_MINI, mPage, AnalyticsConstants.TRIGGER.SYSTEM));
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), MiniProfileActivity.class, ThemeUtils.getThemeType(catalog));
                startActivityForResult(intent, 54);
            } else {
                toast(R.string.msg_phone_validation_failed);
                // The result arrives on a worker thread, and the layout must change on the UI one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAuthLayout(true);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the permission screen clears the ask flag and retries the saved
        // action. Because the flag is now false, isPermissionGranted passes on the retry.
        if (requestCode == AppConstants.REQUEST_PERMISSION_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                SPHelper.putBoolean(mContext, "isPermissionAsk", false);
                if (action == ACTION_LOGIN) {
                    login();
                } else if (action == ACTION_CONTINUE_WITH_OUT_LOGIN) {
                    continueWithoutLogin();
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // Sign-in succeeded, so the signed-in phone number is sent to the backend, whose
                // reply arrives in onApiClientSuccess tagged AUTH_LOGIN. With no current user
                // nothing happens, and the splash stays visible.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    if (WifiUtils.isInternetAccess(mContext)) {
                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_loading);
                        APIClient.authLogin(mContext, apiClientCallBack, user.getPhoneNumber());
                    } else {
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            } else {
                // A cancelled or failed sign-in brings the auth controls back, because login() hid
                // them.
                showAuthLayout(true);
            }
        } else {
            // Any other request, such as the mini profile screen's 54, forwards its result code
            // and data to this screen's caller and finishes.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void login() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN, mPage, AnalyticsConstants.TRIGGER.BUTTON));
        if (isPermissionGranted(ACTION_LOGIN)) {
            if (WifiUtils.isInternetAccess(mContext)) {
                // Opens the sign-in flow offering only phone-number sign-in, then switches to the
                // splash layout while that screen is on top.
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(Arrays.asList(
                                        new AuthUI.IdpConfig.PhoneBuilder().build()))
                                .build(),
                        RC_SIGN_IN);
                showAuthLayout(false);
            } else {
                AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        }
    }

    /**
     * Returns true when the app may proceed now. The ask flag defaults to true when unset. On
     * Android M and above, while it is true, this remembers the action, opens the permission
     * screen and returns false, so the caller stops until onActivityResult retries. Below M, it
     * always returns true and leaves the flag set.
     */
    private boolean isPermissionGranted(int action) {
        if (SPHelper.getBoolean(mContext, "isPermissionAsk", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_INFO, mPage, AnalyticsConstants.TRIGGER.BUTTON));
                this.action = action;
                Intent intent = ThemeUtils.getIntent(mContext, PermissionActivity.class, ThemeUtils.getThemeType(catalog));
                intent.putExtra("permission_check_activity", true);
                intent.putExtra("is_finish_on_req_permission", true);
                startActivityForResult(intent, AppConstants.REQUEST_PERMISSION_ACTIVITY);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isLoginToContinue() {
        return isLoginToContinue;
    }

    @Override
    public void continueWithoutLogin() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGIN_SKIP, mPage, AnalyticsConstants.TRIGGER.BUTTON));
        // In login-to-continue mode, skipping means the caller's goal was not met, so it cancels.
        // Otherwise the choice is stored and reported as success once permissions pass.
        if (isLoginToContinue) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (isPermissionGranted(ACTION_CONTINUE_WITH_OUT_LOGIN)) {
            SPHelper.putBoolean(mContext, "continueWithoutLogin", true);
            setResult(RESULT_OK);
            finish();
        }
    }
}
