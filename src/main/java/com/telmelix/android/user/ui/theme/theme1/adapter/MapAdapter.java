/*
 * Shows a searchable list of catalog addresses, each with an optional map image, title, address
 * text, email, phone numbers, calling hours and a share action. Two lists work together: addresses
 * is what the adapter displays, and originalList is the unfiltered snapshot the filter searches.
 * The filter swaps addresses for its result and notifies without touching the snapshot. The
 * no-argument notifyDataSetChanged copies addresses into the snapshot. Taps on the map, email and
 * phone fields log an analytics event and then launch a map, mail or call intent.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class MapAdapter extends BaseAdapter implements Filterable, AnalyticsConstants {

    /**
     * Volatile because Filter runs performFiltering on a worker thread, while the UI thread can
     * replace this reference in notifyDataSetChanged.
     */
    private volatile ArrayList<DBAddressModel> originalList = new ArrayList<>();
    private DBCatalogModel catalog;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list until the first filter result replaces it.
     */
    private ArrayList<DBAddressModel> addresses;
    private Context context;

    private AnalyticsConstants.THEME mTheme;

    private AnalyticsConstants.PAGE mPage;

    public MapAdapter(Context context, DBCatalogModel catalog, ArrayList<DBAddressModel> addresses, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page) {
        this.context = context;
        this.catalog = catalog;
        this.addresses = addresses;
        layoutInflater = LayoutInflater.from(this.context);

        this.mTheme = theme;
        this.mPage = page;

        // The snapshot is filled element by element into its own list, so it is a separate list
        // from the caller's.
        for (DBAddressModel dbAddressModel : addresses) {
            originalList.add(dbAddressModel);
        }
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public DBAddressModel getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_address_info, parent, false);
        }

        final DBAddressModel address = getItem(position);

        final ImageView ivMap = (ImageView) convertView.findViewById(R.id.map_view);
        // The map is shown only when both coordinates are non-empty. Tapping it opens a map intent
        // with those coordinates and the address title.
        if (!TextUtils.isEmpty(address.latitude) && !TextUtils.isEmpty(address.longitude)) {

            ivMap.setVisibility(View.VISIBLE);

            ImageUtils.setImageUri(context, ivMap, address.getAddressImageUri(context));

            ivMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_MAP, mPage, TRIGGER.LIST), address);
                    IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                }
            });
        } else {
            ivMap.setVisibility(View.GONE);
        }

        setText((TextView) convertView.findViewById(R.id.title), address.title);
        setText((TextView) convertView.findViewById(R.id.address), address.getAddressText());

        // An empty email hides the field and detaches its tap handler.
        setProperty(address.email, (TextView) convertView.findViewById(R.id.email), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_EMAIL, mPage, TRIGGER.LIST), address);
                IntentUtils.launchMailIntent(context, address.email, address.title);
            }
        });

        LinearLayout llSectionPhone = (LinearLayout) convertView.findViewById(R.id.sectionPhone);
        // The phone section is hidden only when both numbers are empty. Each number's own row is
        // handled by setProperty.
        if (TextUtils.isEmpty(address.phone_1) && TextUtils.isEmpty(address.phone_2)) {
            llSectionPhone.setVisibility(View.GONE);
        } else {
            llSectionPhone.setVisibility(View.VISIBLE);
        }

        TextView tvPhone1 = (TextView) convertView.findViewById(R.id.phone1);
        setProperty(address.phone_1, tvPhone1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.LIST), address);
                IntentUtils.launchCallIntent(context, address.phone_1);
            }
        });

        TextView tvPhone2 = (TextView) convertView.findViewById(R.id.phone2);
        setProperty(address.phone_2, tvPhone2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.LIST), address);
                IntentUtils.launchCallIntent(context, address.phone_2);
            }
        });

        TextView tvCallingHours = (TextView) convertView.findViewById(R.id.callingHours);
        // Calling hours have no tap action, so no listener is attached.
        setProperty(address.calling_hours, tvCallingHours, null);

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.LIST), address);
                ShareUtils.shareLocation(context, address, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.LIST));
            }
        });

        return convertView;
    }

    /**
     * Visibility is set in both branches because rows are recycled and may come from an item that
     * had this field hidden.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Like setText, but also attaches the listener when text is present and removes it when the
     * field is hidden.
     */
    private void setProperty(String text, TextView textView, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
            textView.setText(text);
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Builds a new list on the worker thread, so the list being displayed is swapped
                // rather than changed in place.
                ArrayList<DBAddressModel> filteredResults = getFilterResults(charSequence.toString());

                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                addresses = (ArrayList<DBAddressModel>) filterResults.values;
                // Passing false keeps originalList as the full snapshot. Otherwise the next search
                // would see only the rows of the previous result.
                notifyDataSetChanged(false);
            }
        };
    }

    private ArrayList<DBAddressModel> getFilterResults(String input) {
        ArrayList<DBAddressModel> list;
        if (TextUtils.isEmpty(input)) {
            // a copy, so that refreshing originalList from addresses never clears the list it iterates
            list = new ArrayList<>(originalList);
        } else {
            list = new ArrayList<>();
            for (DBAddressModel address : originalList) {
                // Matches when any of the ten fields contains the input, ignoring case. For
                // example, "main" matches an address_line_1 of "12 Main St". Null or empty fields
                // never match.
                if (isStringContains(address.title, input)
                        || isStringContains(address.address_line_1, input)
                        || isStringContains(address.address_line_2, input)
                        || isStringContains(address.city, input)
                        || isStringContains(address.pin, input)
                        || isStringContains(address.email, input)
                        || isStringContains(address.phone_1, input)
                        || isStringContains(address.phone_2, input)
                        || isStringContains(address.calling_hours, input)
                        || isStringContains(address.countryTitle, input)) {
                    list.add(address);
                }
            }
        }
        return list;
    }

    private boolean isStringContains(String variable, String string) {
        if (TextUtils.isEmpty(variable)) {
            return false;
        } else {
            // Both sides are lowercased with the default locale before the substring test.
            return variable.toLowerCase().contains(string.toLowerCase());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // A plain notification means the shown data changed from outside, so the snapshot is
        // refreshed from addresses.
        notifyDataSetChanged(true);
    }

    public void notifyDataSetChanged(boolean isUpdateOriginalList) {
        super.notifyDataSetChanged();

        if (isUpdateOriginalList) {
            // A copy, so that a later change to the shown list does not alter the snapshot.
            originalList = new ArrayList<>(addresses);
        }
    }
}
