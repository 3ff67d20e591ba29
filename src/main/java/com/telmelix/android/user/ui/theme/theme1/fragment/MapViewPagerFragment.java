/*
 * Shows the contact card for one address: title, address text, calling hours, and buttons for
 * directions, email, two phones and sharing. newInstance packs the address, catalog, theme and
 * page into the arguments, onCreate unpacks them into fields, and onViewCreated binds the views.
 * Any text or contact button whose value is empty is hidden. Each click first logs an analytics
 * event tagged with the theme, page and the MAP trigger, then launches the matching intent or
 * share.
 */
package com.telmelix.android.user.ui.theme.theme1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class MapViewPagerFragment extends Fragment implements AnalyticsConstants {

    /**
     * These argument keys must match between newInstance and onCreate, or the fields stay null
     * after recreation.
     */
    private static final String ADDRESS = "address";
    private static final String CATALOG = "catalog";
    private static final String M_THEME = "mTheme";
    private static final String M_PAGE = "mPage";
    private DBAddressModel address;
    private DBCatalogModel catalog;
    /**
     * The theme and page are written with putSerializable and read back by casting the result of
     * bundle.get.
     */
    private THEME mTheme;
    private PAGE mPage;
    /**
     * The host activity; setProperty reads the theme background and text colors from it.
     */
    private BaseActivity activity;
    private Context mContext;

    /**
     * The framework recreates fragments through this no-argument constructor, and the state comes
     * back only through the arguments Bundle.
     */
    public MapViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the data in arguments rather than fields lets it survive the fragment being
     * recreated after a configuration change.
     */
    public static MapViewPagerFragment newInstance(DBAddressModel address, DBCatalogModel catalog, THEME theme, PAGE page) {
        Bundle args = new Bundle();
        args.putParcelable(ADDRESS, address);
        args.putParcelable(CATALOG, catalog);
        args.putSerializable(M_THEME, theme);
        args.putSerializable(M_PAGE, page);
        MapViewPagerFragment fragment = new MapViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            address = bundle.getParcelable(ADDRESS);
            catalog = bundle.getParcelable(CATALOG);
            mTheme = (THEME) bundle.get(M_THEME);
            mPage = (PAGE) bundle.get(M_PAGE);
        }
        // Throws ClassCastException if the host is not a BaseActivity. mContext is the same
        // object, kept as a plain Context for the analytics and intent calls.
        activity = (BaseActivity) getActivity();
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_map_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // address is read without a null check, so the fragment must be created with an address
        // argument.
        setText(tvTitle, address.title);
        TextView tvAddress = (TextView) view.findViewById(R.id.address);
        setText(tvAddress, address.getAddressText());
        // The constant non-empty string keeps the directions button always visible. The
        // three-argument overload leaves it untinted.
        setProperty(((ImageView) view.findViewById(R.id.direction)), "direction", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_MAP, mPage, TRIGGER.MAP), address);
                IntentUtils.launchMapIntent(mContext, address.latitude, address.longitude, address.title);
            }
        });

        // The email and phone buttons are tinted with the theme colors and are hidden when their
        // value is empty.
        setProperty(((ImageView) view.findViewById(R.id.email)), address.email, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_EMAIL, mPage, TRIGGER.MAP), address);
                IntentUtils.launchMailIntent(mContext, address.email, address.title);
            }
        }, true);

        setProperty(((ImageView) view.findViewById(R.id.phone_1)), address.phone_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.MAP), address);
                IntentUtils.launchCallIntent(mContext, address.phone_1);
            }
        }, true);

        // The second phone logs the same CONTACT_PHONE event as the first; only the number it
        // dials differs.
        setProperty(((ImageView) view.findViewById(R.id.phone_2)), address.phone_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.MAP), address);
                IntentUtils.launchCallIntent(mContext, address.phone_2);
            }
        }, true);

        TextView tvCallingHours = (TextView) view.findViewById(R.id.callingHours);
        setText(tvCallingHours, address.calling_hours);

        // The share button bypasses setProperty, so it always stays visible. A separate
        // AnalyticsModel with the same values is passed to shareLocation.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.MAP), address);
                ShareUtils.shareLocation(mContext, address, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.MAP));
            }
        });
    }

    /**
     * The default applies no theme tint.
     */
    private void setProperty(ImageView imageView, String text, View.OnClickListener listener) {
        setProperty(imageView, text, listener, false);
    }

    /**
     * Empty or null text hides the icon and clears its listener. For example, an address with
     * phone_2 as "" leaves that button gone and unclickable. Otherwise the icon is shown, tinted
     * when setThemeColor is true, and given the listener.
     */
    private void setProperty(ImageView imageView, String text, View.OnClickListener listener, boolean setThemeColor) {
        if (TextUtils.isEmpty(text)) {
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (setThemeColor) {
                imageView.setBackgroundColor(activity.getThemeBGColor());
                imageView.setColorFilter(activity.getThemeTextColor());
            }
            imageView.setOnClickListener(listener);
        }
    }

    /**
     * An empty value hides the whole TextView, so no blank row takes up space.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
