/*
 * Lists every stored catalog and routes a tapped catalog either to its shared preview or to its
 * settings screen. loadFromStorage fills catalogs. updateUI copies each catalog into catalogsForUI
 * and binds a new CatalogListAdapter to those copies, so a list position indexes catalogsForUI
 * directly. The click listener reads the tapped catalog's status and opens the matching screen,
 * passing its catalogId.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogListAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class ManageCatalogsActivity extends BaseTheme1Activity {

  private static final String LOG_CLASS = ManageCatalogsActivity.class.getSimpleName();

  private ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
  private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();
  private ListView lvCatalogs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity(LOG_CLASS, R.layout.activity_manage_catalogs, theme, AnalyticsConstants.PAGE.MANAGE_CATALOGS);
  }

  @Override
  public void readIntent() {

  }

  @Override
  public void loadFromStorage() {
    catalogs = DatabaseClient.getCatalogs(mContext);
  }

  @Override
  public boolean isValidActivity() {
    // Always valid, so an empty catalog list still shows this screen.
    return true;
  }

  @Override
  public void configData() {
    mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_manage);
  }

  @Override
  public void findView() {
    lvCatalogs = (ListView) findViewById(R.id.catalogs);
  }

  @Override
  public void configView() {

  }

  @Override
  public void setListener() {
    lvCatalogs.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DBCatalogModel catalogModel = catalogsForUI.get(position);
        // The status match ignores case. Any status other than "shared" goes to
        // CatalogSettingsActivity, and both branches log an analytics event and an Answers event
        // before starting.
        if (catalogModel.catalog_status.equalsIgnoreCase("shared")) {
          AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_PREVIEW, mPage, AnalyticsConstants.TRIGGER.LIST), catalogModel);
          AnswersUtils.trackSharedCatalog(catalogModel.catalog_id, catalogModel.title);

          Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, catalogModel.theme);
          intent.putExtra("catalogId", catalogModel.catalog_id);
          startActivity(intent);
        } else {
          AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SETTINGS, mPage, AnalyticsConstants.TRIGGER.LIST), catalogModel);
          AnswersUtils.trackSettingCatalog(catalogModel.catalog_id, catalogModel.title);
          Intent intent = ThemeUtils.getIntent(getApplicationContext(), CatalogSettingsActivity.class, catalogModel.theme);
          intent.putExtra("catalogId", catalogModel.catalog_id);
          startActivity(intent);
        }
      }
    });
  }

  @Override
  public void updateUI() {
    populateCatalogs();
  }

  /**
   * Each call clears catalogsForUI and refills it with clones, so the rows shown are separate
   * copies of the loaded catalogs. A fresh adapter is bound every time.
   */
  private void populateCatalogs() {
    catalogsForUI.clear();
    for (DBCatalogModel temp : catalogs) {
      catalogsForUI.add(temp.clone());
    }

    if (catalogsForUI != null) {
      CatalogListAdapter catalogListAdapter = new CatalogListAdapter(mContext, catalogsForUI);
      lvCatalogs.setAdapter(catalogListAdapter);
    }
  }

}
