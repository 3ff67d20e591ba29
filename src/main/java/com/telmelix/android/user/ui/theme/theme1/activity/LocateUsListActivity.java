/*
 * Lists a catalog's addresses that have coordinates, nearest first when the device location is
 * known, with a search box that filters the list. addresses holds everything loaded from the
 * database. addressesUI, the list handed to MapAdapter, holds only entries with both latitude and
 * longitude, and it is filled, sorted in place, and then announced to the adapter. A data-set
 * observer swaps the list for an empty message whenever the adapter has no rows. The menu opens
 * the map view of the same catalog and finishes this screen. setListener uses adapter, so
 * configView must have created it first.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MapAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocateUsListActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "LocateUsListActivity";

    private int catalogId;

    private DBCatalogModel catalog;

    private ArrayList<DBAddressModel> addresses = new ArrayList<>();
    private ArrayList<DBAddressModel> addressesUI = new ArrayList<>();

    private ListView lvAddresses;

    private MapAdapter adapter;

    private TextView tvEmptyAddressMsg;

    private EditText etSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_locate_us_list, theme, AnalyticsConstants.PAGE.CATALOG_ADDRESS_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate_us_list, menu);
        MenuItem item = menu.findItem(R.id.locate_us_map_view);
        item.setTitle(LocalizeStringUtils.getString(this, R.string.txt_map));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.locate_us_map_view) {
            // The event is logged with the catalog before leaving.
            AnalyticsUtils.logEvent(
                    mContext,
                    new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.CATALOG_ADDRESS_MAP,
                            mPage,
                            AnalyticsConstants.TRIGGER.HEADER
                    ),
                    catalog
            );

            Intent intent = ThemeUtils.getIntent(mContext, LocateUsMapActivity.class, catalog.theme);
            intent.putExtra("catalogId", catalogId);
            startActivity(intent);
            // Finishing here means the map screen replaces the list rather than stacking on top of
            // it.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void readIntent() {
        // A missing extra gives catalogId 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        addresses = DatabaseClient.getAddresses(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // An address list that is null or empty makes the screen invalid, so there is at least one
        // address to show.
        return catalog != null
                && addresses != null && !addresses.isEmpty();
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_locate_us);
    }

    @Override
    public void findView() {
        lvAddresses = (ListView) findViewById(R.id.list_view);
        tvEmptyAddressMsg = (TextView) findViewById(R.id.empty_address_msg);
        etSearch = (EditText) findViewById(R.id.et_search);
    }

    @Override
    public void configView() {
        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        tvEmptyAddressMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_address));

        // The first call creates the adapter over addressesUI. Later calls re-sort the same list
        // and notify the adapter. sortAddress does nothing while addressesUI is still empty.
        if(adapter == null) {
            adapter = new MapAdapter(mContext, catalog, addressesUI, mTheme, mPage);
            sortAddress();
            lvAddresses.setAdapter(adapter);
        } else {
            sortAddress();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke, so the search action below only needs to close
                // the keyboard.
                search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true consumes the search action. Any other action is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.clearFocus();
                    hideSoftKey();
                    handled = true;
                }
                return handled;
            }
        });

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Reacts to both filtering and notifyDataSetChanged, showing the message when no
                // rows remain, for example when a query matches nothing.
                if(adapter.isEmpty()) {
                    tvEmptyAddressMsg.setVisibility(View.VISIBLE);
                    lvAddresses.setVisibility(View.GONE);
                } else {
                    tvEmptyAddressMsg.setVisibility(View.GONE);
                    lvAddresses.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void search(CharSequence query) {
        adapter.getFilter().filter(query);
    }

    @Override
    public void updateUI() {
        populateAddresses();
    }

    private Comparator<? super DBAddressModel> comparator = new Comparator<DBAddressModel>() {
        @Override
        public int compare(DBAddressModel o1, DBAddressModel o2) {
            // Ascending distance, so an address at 120 m sorts before one at 4500 m.
            return Double.compare(o1.distanceFromCurrentLocation, o2.distanceFromCurrentLocation);
        }
    };

    private void populateAddresses() {
        addressesUI.clear();

        if(addresses != null && !addresses.isEmpty()) {
            for(DBAddressModel address : addresses) {
                // Addresses with an empty latitude or longitude are left out of the list entirely.
                if(!TextUtils.isEmpty(address.latitude) && !TextUtils.isEmpty(address.longitude)) {
                    addressesUI.add(address);
                }
            }

            // Sorting happens before the notify, so the adapter only ever shows the sorted order.
            sortAddress();

            adapter.notifyDataSetChanged();
        }

        // The count is whatever the adapter reports. With 2 rows the search box is hidden, and
        // with 3 or more it is shown.
        if(adapter.getCount() < 3) {
            etSearch.setVisibility(View.GONE);
        } else {
            etSearch.setVisibility(View.VISIBLE);
        }
    }

    private void sortAddress() {
        if(!addressesUI.isEmpty()) {
            CurrentLocation currentLocation = CurrentLocation.getInstance(mContext);
            // Without a known location no distances are set and the list keeps its database order.
            if(currentLocation.isLocationSet) {
                for (DBAddressModel address : addressesUI) {
                    try {
                        float[] distance = new float[1];
                        double lat = Double.parseDouble(address.latitude);
                        double lng = Double.parseDouble(address.longitude);
                        // Android writes the straight-line distance in metres into distance[0].
                        Location.distanceBetween(currentLocation.latitude,
                                currentLocation.longitude,
                                lat,
                                lng,
                                distance);

                        address.distanceFromCurrentLocation = distance[0];

                    }catch (NumberFormatException e) {
                        // Malformed coordinates sort last, as the farthest address
                        address.distanceFromCurrentLocation = Float.MAX_VALUE;
                    }
                }
                Collections.sort(addressesUI, comparator);
            }
        }
    }
}
