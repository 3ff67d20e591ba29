/*
 * Shared base for the app's screens: a subclass calls setupActivity from onCreate to store its log
 * tag, theme, page and display tags, set up the window and set its layout. On every onResume,
 * configActivity reads the colour extras from the intent and runs the subclass hooks in a fixed
 * order, then themes the status bar and action bar, or finishes the activity if isValidActivity
 * fails. The colour strings travel to every activity started through startActivity, so one palette
 * follows the user from screen to screen. The class also provides toasts, themed alert and
 * searchable list dialogs, keyboard hiding and permission checks, and passes lifecycle and
 * permission callbacks to the CurrentLocation singleton.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceActivity,
        AppConstants, AnalyticsConstants {

    /**
     * Sentinel meaning the decor view's original system UI flags have not yet been captured by
     * customActionBar.
     */
    private static final int DEFAULT_VISIBILITY = -1;
    /**
     * Static, so all instances share it: the last activity to call setupActivity sets the tag that
     * the static toast logs under.
     */
    static String LOG_CLASS = "";

    protected Context mContext;

    /**
     * True only between onResume and onPause. While it is false, onBackPressed ignores back
     * presses unless mFinishOnBack is set.
     */
    private boolean activityVisible;
    /**
     * Holds the decor view's flags as first captured. The light-status-bar bit is then added to or
     * left off this base value, so switching between light and dark backgrounds does not leave the
     * bit stuck on.
     */
    private int systemUiVisibility = DEFAULT_VISIBILITY;
    /**
     * Colour strings from the intent, parsed by getColor. A null or unparsable value falls back to
     * the colour resources. They are re-read on each resume and copied into every intent this
     * activity starts.
     */
    public String mColorBG, mColorScreen, mColorText;
    public DialogContextWrapper dialogContextWrapper;


    public THEME mTheme = THEME.PLACEHOLDER;
    public PAGE mPage = PAGE.PLACEHOLDER;


    public String mPageTitle;
    private Menu menu;
    /**
     * Flips to true on the first successful configActivity and is never reset for this instance.
     */
    private boolean isAnalyticsOpenEventLogged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One wrapper per activity, released in onDestroy before super.onDestroy.
        dialogContextWrapper = new DialogContextWrapper(this);

        // Every activity passes through here, so Crashlytics is set up only on the first pass in
        // the process.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }
        // The location helper is a singleton. It is later given onStart, onStop and permission
        // results from each activity.
        CurrentLocation.getInstance(this).buildGoogleApiClient();
    }

    /**
     * Starts empty, so all tag checks are false until setupActivity replaces the list.
     */
    protected ArrayList<TAG> mTags = new ArrayList<>();
    /**
     * When true, back closes this activity and the ones below it in the task, through
     * finishAffinity.
     */
    protected boolean mFinishOnBack = false;

    /**
     * NONE matches none of the tag checks and only fills the single-tag overload.
     */
    public enum TAG {
        NO_BACK_BUTTON, NO_ACTION_BAR, CENTER_TITLE, NONE
    }

    /**
     * All overloads lead to the list version. A single tag is wrapped in a new one-element list.
     */
    protected void setupActivity(String LOG_CLASS, @LayoutRes int layoutResID, THEME mTheme, PAGE mPage) {
        setupActivity(LOG_CLASS, layoutResID, mTheme, mPage, TAG.NONE);
    }

    protected void setupActivity(String LOG_CLASS, @LayoutRes int layoutResID, THEME mTheme, PAGE mPage, TAG tag) {
        ArrayList<TAG> tags = new ArrayList<>();
        tags.add(tag);
        setupActivity(LOG_CLASS, layoutResID, mTheme, mPage, tags);
    }

    /**
     * Must run from the subclass's onCreate after super.onCreate. initActivity requests a window
     * feature, which the platform allows only before content is set, so setContentView must come
     * last. The list is stored by reference and replaces mTags.
     */
    protected void setupActivity(String LOG_CLASS, @LayoutRes int layoutResID, THEME mTheme, PAGE mPage, ArrayList<TAG> mTags) {
        BaseActivity.LOG_CLASS = LOG_CLASS;
        this.mTheme = mTheme;
        this.mPage = mPage;
        this.mTags = mTags;
        initActivity();
        setContentView(layoutResID);
    }

    private void initActivity() {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This call overrides the one above, so the final mode is resize plus an always-hidden
        // keyboard on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
    }

    /**
     * Runs on every resume, so the data hooks, the action-bar theming and init (including findView
     * and setListener) repeat each time the activity returns to the foreground. The data hooks run
     * before isValidActivity so it can judge what they loaded.
     */
    private void configActivity() {
        //read meta data from intent
        readMetaDataFromIntent();
        //read intent
        readIntent();
        //load from storage
        loadFromStorage();
        if (isValidActivity()) {
            //config data
            configData();
            //custom action bar
            customActionBar();
            init();
            //update ui
            updateUI();
            processor();

            // Forces onPrepareOptionsMenu to run again, so the menu icons are re-tinted with the
            // colours just loaded.
            ActivityCompat.invalidateOptionsMenu((Activity) mContext);

            if (!isAnalyticsOpenEventLogged) {
                isAnalyticsOpenEventLogged = true;
            }
        } else {
            finish();
        }
    }

    public int getThemeBGColor() {
        return getColor(mColorBG, R.color.vp_theme_bg);
    }

    public int getThemeTextColor() {
        return getColor(mColorText, R.color.vp_theme_text);
    }

    public int getScreenColor() {
        return getColor(mColorScreen, R.color.vp_theme_screen);
    }

    /**
     * Starts from the resource colour and replaces it only if the string is non-empty and
     * Color.parseColor accepts it. For example, "#FF0000" yields 0xFFFF0000, while "xyz" throws an
     * IllegalArgumentException that is caught here, so the resource colour is kept.
     */
    public int getColor(String color_code, @ColorRes int default_resource) {
        int color = getResources().getColor(default_resource);
        if (!StringUtils.isEmptyString(color_code)) {
            try {
                color = Color.parseColor(color_code);
            } catch (Exception e) {
            }
        }
        return color;
    }

    /**
     * Colours the status bar and the action bar's custom title view from the current palette and
     * page title. An empty mPageTitle shows the app name.
     */
    public void customActionBar() {

        int colorBG = getThemeBGColor();
        int colorText = getThemeTextColor();
        String title;

        //toolbar title
        if (StringUtils.isEmptyString(mPageTitle)) {
            title = getResources().getString(R.string.app_name);
        } else {
            title = mPageTitle;
        }

        Window window = this.getWindow();

        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // The flags are captured only on the first call, so later calls build on the
                    // original value.
                    if (systemUiVisibility == DEFAULT_VISIBILITY) {
                        systemUiVisibility = decorView.getSystemUiVisibility();
                    }
                    // The choice is made from the raw mColorBG string, not the parsed colour. A
                    // light background adds LIGHT_STATUS_BAR so the status bar icons stay
                    // readable.
                    boolean isDarkTheme = ViewUtils.isDarkTheme(mColorBG);
                    if (isDarkTheme) {
                        decorView.setSystemUiVisibility(systemUiVisibility);
                    } else {
                        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(colorBG);
            }
        }

        // Unless NO_ACTION_BAR is set, the theme must provide a support action bar, because
        // getSupportActionBar is used here without a null check.
        if (!mTags.contains(BaseActivity.TAG.NO_ACTION_BAR)) {
            ActionBar actionBar = getSupportActionBar();
            View customView = actionBar.getCustomView();

            ViewGroup actionBarLayout;
            // On later resumes the attached custom view is reused. So the title layout is inflated
            // and its layout params and gravity are set only the first time.
            if (customView == null) {
                actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
            } else {
                actionBarLayout = (ViewGroup) customView;
            }

            TextView textViewTitle = (TextView) actionBarLayout.findViewById(R.id.title);
            // The selected state is what lets a marquee-ellipsized TextView scroll a long title.
            textViewTitle.setSelected(true);
            textViewTitle.setTextColor(colorText);
            textViewTitle.setText(title);

            actionBar.setBackgroundDrawable(new ColorDrawable(colorBG));

            actionBar.setDisplayShowCustomEnabled(true);

            // NO_BACK_BUTTON leaves out DISPLAY_HOME_AS_UP, so no up arrow is shown.
            if (mTags.contains(BaseActivity.TAG.NO_BACK_BUTTON)) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
            } else {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            }

            if (customView == null) {
                if (mTags.contains(BaseActivity.TAG.CENTER_TITLE)) {
                    actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                } else {
                    actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT));
                }
            }
        }
    }

    /**
     * If no custom view is attached yet, the title is saved in mPageTitle and written into a
     * freshly inflated, unattached layout, and the next customActionBar call shows it. If a view
     * is attached, it is updated directly and mPageTitle is left as is, so the next
     * customActionBar call restores mPageTitle.
     */
    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View customView = actionBar.getCustomView();

            ViewGroup actionBarLayout;
            if (customView == null) {
                mPageTitle = title;
                actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
            } else {
                actionBarLayout = (ViewGroup) customView;
            }

            TextView textViewTitle = (TextView) actionBarLayout.findViewById(R.id.title);
            textViewTitle.setSelected(true);
            textViewTitle.setTextColor(getThemeTextColor());
            textViewTitle.setText(title);
        }
    }

    public static void toast(final Context context, @StringRes final int resId) {
        toast(context, LocalizeStringUtils.getString(context, resId));
    }

    /**
     * The context must be an AppCompatActivity. Otherwise the cast throws, the exception is
     * swallowed and nothing is shown. Posting to runOnUiThread lets this be called from background
     * threads.
     */
    public static void toast(final Context context, final String msg) {
        LogUtils.d(LOG_CLASS, "toast", msg);
        try {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        } catch (Throwable ignored) {
        }
    }

    /**
     * These use mContext, which stays null until setupActivity has run.
     */
    public void toast(@StringRes int resId) {
        toast(mContext, resId);
    }

    protected void toast(String msg) {
        toast(mContext, msg);
    }

    /* Menu */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so applyThemeColorOnMenu can re-tint it later.
        this.menu = menu;
        applyThemeColorOnMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Tints every menu icon and the toolbar's navigation (up) icon with the theme text colour. It
     * does nothing until a menu has been prepared.
     */
    public void applyThemeColorOnMenu() {
        if (menu != null) {
            // action bar
            int colorText = getThemeTextColor();
            for (int i = 0, size = menu.size(); i < size; i++) {
                MenuItem item = menu.getItem(i);
                setColorFilterOnDrawable(item.getIcon(), colorText);
            }
            if (!mTags.contains(TAG.NO_ACTION_BAR)) {
                // The navigation icon is set again after tinting so the toolbar shows the tinted
                // drawable.
                Toolbar toolbar = (Toolbar) getActionBarView().findViewById(R.id.action_bar);
                Drawable navigationIcon = toolbar.getNavigationIcon();
                setColorFilterOnDrawable(navigationIcon, colorText);
                toolbar.setNavigationIcon(navigationIcon);
            }
        }
    }

    /**
     * The drawable is set as the view's background, not its image, and then tinted with the theme
     * background colour.
     */
    public void setImageDrawable(ImageView imageView, int resId) {
        imageView.setBackground(ContextCompat.getDrawable(mContext, resId));
        setThemeBGColor(imageView);
    }

    public void setThemeBGColor(View view) {
        int color = getThemeBGColor();
        setColorFilterOnDrawable(view.getBackground(), color);
    }

    /**
     * SRC_ATOP paints the colour only over the drawable's opaque pixels, which keeps its shape. A
     * null drawable is ignored.
     */
    public void setColorFilterOnDrawable(Drawable icon, int color) {
        if (icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Finds the action bar container by resource name in the app's package at run time, not
     * through a compile-time id.
     */
    private View getActionBarView() {
        String packageName = AppUtils.getPackageName(mContext);
        Resources resources = getResources();
        int resId = resources.getIdentifier("action_bar_container", "id", packageName);
        View view = findViewById(resId);
        return view;
    }
    /* Menu */

    protected void hideSoftKey() {
        // Does nothing when no view has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            hideSoftKey(currentFocus.getWindowToken());
        }
    }

    protected void hideSoftKey(IBinder windowToken) {
        // A null token is ignored, and any failure from the input method service is swallowed.
        if (windowToken != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * startActivity is overridden below, so these also pass the colour extras on. The new activity
     * starts before the current ones are finished.
     */
    protected void startActivityWithFinishAffinity(Intent intent) {
        startActivity(intent);
        finishAffinity();
    }

    protected void startActivityWithFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Reuses the launching intent. The startActivity override writes the current colour values
     * into it again.
     */
    protected void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /* Activity life cycle */

    public boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * These keys must match writeMetaDataInIntent and the "color_bg" read in BaseSearchActivity.
     */
    private void readMetaDataFromIntent() {
        mColorBG = getIntent().getStringExtra("color_bg");
        mColorText = getIntent().getStringExtra("color_text");
        mColorScreen = getIntent().getStringExtra("color_screen");
    }

    private void writeMetaDataInIntent(Intent intent) {
        intent.putExtra("color_bg", mColorBG);
        intent.putExtra("color_text", mColorText);
        intent.putExtra("color_screen", mColorScreen);
    }

    /**
     * Changes the caller's intent in place so the started activity inherits this palette.
     */
    @Override
    public void startActivity(Intent intent) {
        writeMetaDataInIntent(intent);
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CurrentLocation.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        // configActivity runs before super.onResume and before the visibility flag is set. If it
        // calls finish, the rest of this method still runs.
        configActivity();
        activityVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CurrentLocation.getInstance(this).onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CurrentLocation.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * mFinishOnBack takes priority. Otherwise back is handled only while the activity is visible.
     */
    @Override
    public void onBackPressed() {
        if (mFinishOnBack) {
            finishAffinity();
        } else if (activityVisible) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKey();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item, not only home/up, acts as back here. Subclasses with their own
        // items must handle them before calling super.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /* Activity life cycle */

    /* InterfaceActivity */

    @Override
    public void init() {
        // Paints the content root with the screen colour, then runs the subclass view hooks in
        // order: find, configure, then attach listeners.
        View bgView = findViewById(android.R.id.content);
        if (bgView != null) {
            bgView.setBackgroundColor(getScreenColor());
        }
        findView();
        configView();
        setListener();
    }

    @Override
    public void processor() {

    }
    /* InterfaceActivity */

    /* dialog */

    public void showAlertDialog(@StringRes int title,
                                @StringRes int message,
                                @StringRes int positiveBtnText,
                                @StringRes int negativeBtnText,
                                final View.OnClickListener positiveListener,
                                final View.OnClickListener negativeListener) {
        // The dialog cannot be cancelled, so only its two buttons close it. Each button runs its
        // listener, if one is given, and then dismisses. The negative button gets the two theme
        // colours in swapped order.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, title));

        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        tvMessage.setText(LocalizeStringUtils.getString(mContext, message));

        TextView tvPositive = (TextView) dialog.findViewById(R.id.btn_positive);
        ViewUtils.setThemeProperty(tvPositive, LocalizeStringUtils.getString(mContext, positiveBtnText), getThemeBGColor(), getThemeTextColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        TextView tvNegative = (TextView) dialog.findViewById(R.id.btn_negative);
        ViewUtils.setThemeProperty(tvNegative, LocalizeStringUtils.getString(mContext, negativeBtnText), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog without a header or footer view.
     */
    public void showListDialog(int title, int hint, int dismiss, int searchEmpty, SearchBaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
        showListDialog(title, hint, dismiss, searchEmpty, adapter, null, null, listener);
    }

    /**
     * Searchable, non-cancellable list dialog. Typing filters the adapter, tapping a row calls the
     * listener and dismisses, and the adapter's selected index is scrolled into view once the
     * dialog is shown.
     */
    public void showListDialog(int title, int hint, int dismiss, int searchEmpty, final SearchBaseAdapter adapter, final View headerView, final View footerView, final AdapterView.OnItemClickListener listener) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, title));

        final EditText etSearch = (EditText) dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext, hint));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filtering runs asynchronously. Its results reach the DataSetObserver
                    // registered below.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set on the keyboard search button.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. It drops focus and hides the
                // keyboard, since filtering already happens as the user types.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.clearFocus();
                    hideSoftKey(etSearch.getWindowToken());
                    handled = true;
                }
                return handled;
            }
        });
        // Search is hidden for short lists. With 2 items it is hidden, with 3 it is shown, and
        // with a null adapter it is shown.
        if (adapter != null && adapter.getCount() < 3) {
            etSearch.setVisibility(View.GONE);
        } else {
            etSearch.setVisibility(View.VISIBLE);
        }

        final ListView lv = (ListView) dialog.findViewById(R.id.list_view);
        // Header and footer are added before setAdapter, which older platform versions require.
        if (headerView != null) {
            lv.addHeaderView(headerView);
        }
        if (footerView != null) {
            lv.addFooterView(footerView);
        }
        // The click listener is attached only if the adapter has items when the dialog opens. With
        // a header, the positions it receives include the header row.
        if (adapter != null && adapter.getCount() > 0) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lv.setSelection(position);
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }
                    dialog.dismiss();
                }
            });
        }

        final TextView tvEmptyMsg = (TextView) dialog.findViewById(R.id.empty_msg);
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, searchEmpty));
        if (adapter != null) {
            // The observer runs only when the adapter reports a change, so until then visibility
            // comes from the layout. A header or footer keeps the list visible even when the
            // adapter is empty.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (adapter.isEmpty() && headerView == null && footerView == null) {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        tvEmptyMsg.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                }
            });
            lv.setAdapter(adapter);
        }

        TextView tvDismiss = (TextView) dialog.findViewById(R.id.btn_dismiss);
        ViewUtils.setThemeProperty(tvDismiss, LocalizeStringUtils.getString(mContext, dismiss), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        if (adapter != null) {
            // Applied after show. For example, with 10 items an index of 4 scrolls to row 4, while
            // -1 or 10 is skipped.
            int selectedIndex = adapter.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
                lv.setSelection(selectedIndex);
            }
        }
    }

    /* dialog */
    public boolean hasPermissions(ArrayList<DBPermissionModel> permissions, VirtuBoxPermission permission) {
        // Matches slugs without regard to case. A null or empty list, or a null permission, gives
        // false.
        boolean isFound = false;
        if (permissions != null && !permissions.isEmpty() && permission != null) {
            for (DBPermissionModel permissionModel : permissions) {
                if (permission.slug.equalsIgnoreCase(permissionModel.slug)) {
                    isFound = true;
                    break;
                }
            }
        }
        return isFound;
    }

    /* permission */

    protected boolean isMissingMandatoryPermissions(DBCatalogModel catalog) {
        // Returns true and opens PermissionActivity, themed from the catalog, when any mandatory
        // permission is not granted. An empty or null mandatory list gives false without a check.
        boolean missingMandatoryPermission = false;
        ArrayList<String> mandatoryPermissions = PermissionUtils.getMandatoryPermissions();
        if (mandatoryPermissions != null && !mandatoryPermissions.isEmpty()) {
            String[] permissionArr = new String[mandatoryPermissions.size()];
            mandatoryPermissions.toArray(permissionArr);
            if (!PermissionUtils.isPermissionGranted(mContext, permissionArr)) {
                missingMandatoryPermission = true;
                Intent intent = ThemeUtils.getIntent(mContext, PermissionActivity.class, ThemeUtils.getThemeType(catalog));
                intent.putExtra("permission_check_activity", true);
                intent.putExtra("is_finish_on_req_permission", true);
                intent.putExtra("permission_type", 1);
                startActivity(intent);
            }
        }
        return missingMandatoryPermission;
    }
    /* permission */

    @Override
    protected void onDestroy() {
        // Releases the dialog wrapper created in onCreate before the activity is torn down.
        dialogContextWrapper.onDestroy();
        super.onDestroy();
    }
}
