/*
 * Base for the theme screens, fixing the order in which a subclass loads and shows its data.
 * Arguments are read in onCreate. Once the view exists, loadFromStorage runs, and only if
 * isValidFragment accepts the loaded data do configData, findView, configView, applyThemeColor,
 * setListener, updateUI and processor run, in that order. The host is cached as baseActivity and
 * mContext whenever it is a BaseActivity. When the fragment is selected, its non-empty colors and
 * title are copied onto the activity, which then redraws its action bar and menu.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;

public abstract class BaseFragment extends Fragment implements AnalyticsConstants {
    protected static final String CATALOG_ID = "catalog_id";
    protected static final String M_PAGE = "mPage";
    private View view;

    /**
     * Colors and title are set by configData. A null or empty value leaves the activity's current
     * value in place when they are copied over.
     */
    protected String mColorBG = null;
    protected String mColorText = null;
    protected String mColorScreen = null;
    protected AnalyticsConstants.THEME mTheme = AnalyticsConstants.THEME.THEME_2;
    /**
     * Default page until readArguments overwrites it from the bundle.
     */
    protected AnalyticsConstants.PAGE mPage = PAGE.PLACEHOLDER;


    protected String mPageTitle = null;

    protected Context mContext;
    protected BaseActivity baseActivity;

    protected DBCatalogModel catalog;
    protected int catalogId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed in onCreate, onAttach and onResume; a host that is not a BaseActivity leaves
        // both fields unchanged.
        setContext();
        Bundle bundle = getArguments();
        if (null != bundle) {
            readArguments(bundle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        setContext();
    }

    private void setContext() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
            mContext = baseActivity;
        }
    }

    @LayoutRes
    public abstract int getLayoutResId();

    protected abstract boolean isValidFragment();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /*
     * Main Flow
     */

    private boolean isViewCreated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Lets onFragmentSelected know whether there are views to recolor.
        isViewCreated = true;

        // Loading comes first because isValidFragment and every later step read what it loads.
        // When the check fails, the view stays as inflated, with nothing bound to it.
        this.loadFromStorage();
        if (isValidFragment()) {
            this.configData();
            this.findView(view);
            this.configView();
            this.applyThemeColor();
            this.setListener();
            this.updateUI();
            this.processor();
        }
    }

    /*
     * Fragment
     */
    public void readArguments(Bundle bundle) {
        catalogId = bundle.getInt(CATALOG_ID);
        // A bundle without this key gives null here, which replaces the PLACEHOLDER default;
        // getInt above gives 0 for a missing id.
        mPage = (PAGE) bundle.get(M_PAGE);
    }

    /*
     * Data
     */

    public void loadFromStorage() {
        // Uses the catalog id stored by readArguments.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    public abstract void configData();

    /*
     * View
     */
    public abstract void findView(View view);

    public abstract void configView();

    public void setListener() {

    }

    public void updateUI() {

    }

    public void processor() {

    }

    public void onFragmentSelected() {
        applyFragmentColorOnActivity();
        // Before onViewCreated there are no views to recolor, so only the activity is updated.
        if (isViewCreated) {
            applyThemeColor();
        }
    }

    protected void applyFragmentColorOnActivity() {
        if (baseActivity != null) {
            if (!TextUtils.isEmpty(mColorBG))
                baseActivity.mColorBG = mColorBG;

            if (!TextUtils.isEmpty(mColorText))
                baseActivity.mColorText = mColorText;

            if (!TextUtils.isEmpty(mColorScreen))
                baseActivity.mColorScreen = mColorScreen;

            if (!TextUtils.isEmpty(mPageTitle))
                baseActivity.mPageTitle = mPageTitle;

            // The activity redraws its action bar and menu with whatever values it now holds.
            baseActivity.customActionBar();
            baseActivity.applyThemeColorOnMenu();

            if (view != null) {
                // The fragment's root view takes the activity's screen color, so it matches after
                // each selection.
                view.setBackgroundColor(baseActivity.getScreenColor());
            }
        }
    }

    protected void applyThemeColor() {

    }
}
