/*
 * Shows a catalog's stored addresses both as map markers and as a swipeable pager of one fragment
 * per address, and keeps the two in step. Addresses without coordinates are dropped, and the rest
 * are sorted by distance from the current location when one is known; that filtered order is the
 * shared index used by the pager pages, the marker tags and markerList. The map is requested only
 * after the location service reports it is connected. Once the map is ready, the camera frames the
 * markers and the nearest address is selected. From then on, swiping a page pans to its marker,
 * and tapping a marker selects its page.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme1.fragment.MapViewPagerFragment;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocateUsMapActivity extends BaseTheme1Activity implements OnMapReadyCallback {

  private static final String LOG_CLASS = LocateUsMapActivity.class.getSimpleName();

  private SupportMapFragment mapFragment;
  private ViewPager viewPager;
  private ViewPagerAdapter viewPagerAdapter;

  private int catalogId;
  private DBCatalogModel catalog;

  private boolean isMapAsync;
  private GoogleMap mMap;
  private ArrayList<Marker> markerList = new ArrayList<>();

  private ArrayList<Fragment> listFragments = new ArrayList<>();
  private ArrayList<DBAddressModel> addresses = new ArrayList<>();
  private ArrayList<DBAddressModel> addressesUI = new ArrayList<>();

  /**
   * Orders by distance, truncating the float difference to int. For example, 1500.7 m against
   * 300.2 m gives 1200, but addresses less than a metre apart compare as equal. A Float.MAX_VALUE
   * distance saturates to Integer.MAX_VALUE, so it sorts last.
   */
  private Comparator<? super DBAddressModel> comparator = new Comparator<DBAddressModel>() {
    @Override
    public int compare(DBAddressModel o1, DBAddressModel o2) {
      return (int) (o1.distanceFromCurrentLocation - o2.distanceFromCurrentLocation);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity(LOG_CLASS, R.layout.activity_locate_us_map, theme, AnalyticsConstants.PAGE.CATALOG_ADDRESS_MAP);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_locate_us_map, menu);
    menu.findItem(R.id.locate_us_list_view).setTitle(LocalizeStringUtils.getString(LocateUsMapActivity.this, R.string.txt_list));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.locate_us_list_view:
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_ADDRESS_LIST, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
        // Switches to the list view of the same catalog, and finish() keeps the map and list
        // screens from stacking on each other.
        Intent intent = ThemeUtils.getIntent(mContext, LocateUsListActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalogId);
        startActivity(intent);
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void readIntent() {
    // Falls back to 0 when the extra is absent; isValidActivity then rejects the screen if that id
    // yields no catalog or no addresses.
    catalogId = getIntent().getIntExtra("catalogId", 0);
  }

  @Override
  public void loadFromStorage() {
    catalog = DatabaseClient.getCatalog(mContext, catalogId);
    addresses = DatabaseClient.getAddresses(mContext, catalogId);
  }

  @Override
  public boolean isValidActivity() {
    return catalog != null && addresses != null && !addresses.isEmpty();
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
    if (mapFragment == null) {
      mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    if (viewPager == null)
      viewPager = (ViewPager) findViewById(R.id.view_pager);
  }

  @Override
  public void configView() {
    // isMapAsync is checked both here and inside the callback, so getMapAsync is requested at most
    // once even if configView runs again or the location service reconnects. If the location never
    // connects, onMapReady is never reached.
    if (!isMapAsync && mapFragment != null) {
      CurrentLocation.getInstance(mContext).setCallback(new CurrentLocation.Callback() {
        @Override
        public void onConnected() {
          if (!isMapAsync) {
            mapFragment.getMapAsync(LocateUsMapActivity.this);
            isMapAsync = true;
          }
        }
      });
    }

    // The first run creates the adapter over listFragments; later runs refill that same list in
    // place and notify the adapter.
    if (viewPagerAdapter == null) {
      viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), listFragments);
      addFragments();
      viewPager.setAdapter(viewPagerAdapter);
    } else {
      addFragments();
      viewPagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Rebuilds addressesUI and listFragments together, so page i always shows addressesUI.get(i).
   * Only addresses with non-empty latitude and longitude are kept; values that fail to parse are
   * still kept here.
   */
  private void addFragments() {
    listFragments.clear();
    addressesUI.clear();

    if (addresses != null && !addresses.isEmpty()) {
      //create copy
      for (DBAddressModel temp : addresses) {
        if (!TextUtils.isEmpty(temp.latitude) && !TextUtils.isEmpty(temp.longitude)) {
          addressesUI.add(temp);
        }
      }

      sortAddress();
      for (DBAddressModel temp : addressesUI) {
        listFragments.add(MapViewPagerFragment.newInstance(temp, catalog, mTheme, mPage));
      }
    }
  }

  @Override
  public void setListener() {
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

        // The page position doubles as a markerList index. Slots holding null, left for addresses
        // whose marker failed, are skipped. The camera pans while keeping the current zoom level.
        if (mMap != null && markerList != null && !markerList.isEmpty()) {
          Marker marker = null;
          if (position >= 0 && position < markerList.size()) {
            marker = markerList.get(position);
          }
          if (marker != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
            marker.showInfoWindow();
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  public void updateUI() {

  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    // Each marker's tag is its addressesUI index, so a tap selects the matching page. Returning
    // false lets the map also run its default tap handling of centring the camera and showing the
    // info window.
    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        int position = (int) marker.getTag();
        setCurrentItem(position, true);
        return false;
      }
    });

    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    int len = addressesUI.size();
    int currentLoc = -1;
    float temp = Float.MAX_VALUE;

    // add a marker per address and remember the one nearest to the current location
    for (int i = 0; i < len; i++) {
      try {
        DBAddressModel address = addressesUI.get(i);

        MarkerOptions markerOptions = new MarkerOptions();
        double lat = Double.parseDouble(address.latitude);
        double lng = Double.parseDouble(address.longitude);
        markerOptions.position(new LatLng(lat, lng)).title(address.title);

        Marker marker = mMap.addMarker(markerOptions);
        marker.setTag(i);
        markerList.add(marker);
        builder.include(marker.getPosition());
        // The first placed marker is the default when no location is known.
        if (currentLoc < 0) {
          currentLoc = i;
        }

        CurrentLocation currLocation = CurrentLocation.getInstance(mContext);
        if (currLocation.isLocationSet) {
          float[] distance = new float[1];
          Location.distanceBetween(currLocation.latitude, currLocation.longitude, lat, lng, distance);

          // With a known location, the nearest address wins. For distances of 500, 200 and 800 m,
          // currentLoc ends at 1.
          if (i == 0) {
            temp = distance[0];
            currentLoc = i;
          } else if (temp > distance[0]){
            currentLoc = i;
            temp = distance[0];
          }
        }

      } catch (Exception e) {
        // Keep markerList aligned with page indices when an address has no usable marker.
        if (markerList.size() == i) {
          // A parse failure before addMarker leaves markerList one short, so null fills the slot.
          // If the failure came after the add, the size already exceeds i and nothing more is
          // added.
          markerList.add(null);
        }
      }
    }

    // Stops when no marker was attempted, or when the chosen index has no slot in markerList.
    if (addressesUI == null || currentLoc < 0 || currentLoc >= markerList.size())
      return;

    Marker marker = markerList.get(currentLoc);

    if (marker != null) {
      // The map padding of 100, converted by DeviceUtils, applies only while the camera is moved
      // and is reset to 0 right after.
      int padding = DeviceUtils.getPixelToDp(mContext, 100);
      mMap.setPadding(padding, padding, padding, padding);
      // With two or more real markers, the camera fits all of their bounds. With one, it zooms to
      // level 10 on that marker.
      if (markerList.size() - Collections.frequency(markerList, null) > 1) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
      } else {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 10));
      }
      mMap.setPadding(0, 0, 0, 0);

      marker.showInfoWindow();
    }

    setCurrentItem(currentLoc, false);
  }

  private void setCurrentItem(int position, boolean smoothScroll) {
    // Ignores positions outside the adapter's range, and calls made before the adapter exists.
    if (viewPagerAdapter != null && position >= 0 && position < viewPagerAdapter.getCount()) {
      viewPager.setCurrentItem(position, smoothScroll);
    }
  }

  /**
   * Sorting happens only when a current location is set; otherwise the storage order is kept.
   * Coordinates that fail to parse get Float.MAX_VALUE, so they sort to the end.
   */
  private void sortAddress() {
    if (addressesUI.isEmpty())
      return;

    CurrentLocation currLocation = CurrentLocation.getInstance(mContext);

    if (!currLocation.isLocationSet) {
      return;
    }

    for (DBAddressModel address : addressesUI) {
      try {
        float[] distance = new float[1];
        double lat = Double.parseDouble(address.latitude);
        double lng = Double.parseDouble(address.longitude);

        Location.distanceBetween(currLocation.latitude, currLocation.longitude, lat, lng, distance);
        address.distanceFromCurrentLocation = distance[0];
      } catch (NumberFormatException e) {
        address.distanceFromCurrentLocation = Float.MAX_VALUE;
      }
    }
    Collections.sort(addressesUI, comparator);
  }

}
