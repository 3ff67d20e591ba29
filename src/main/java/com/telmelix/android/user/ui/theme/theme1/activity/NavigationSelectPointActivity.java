/*
 * Lets the user pick a start product and an end product, each tied to a map point, then opens
 * NavigationPathShowActivity for the route between them. The initial picks come from product ids
 * in the intent and are loaded once, so later loads keep the user's choices. Each picker refills a
 * shared list with the catalog's map-linked products and shows it in a searchable list dialog. The
 * go button checks that both points are set, logs an analytics event and passes the points' map
 * point ids and titles on.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseItemAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class NavigationSelectPointActivity extends BaseActivity {

    private static final String LOG_CLASS = "NavigationSelectPointActivity";

    private DBCatalogModel catalog;

    private FrameLayout layoutStart, layoutEnd;
    private TextView tvFindShortestPath,
            tvStartTitle, tvStartSelectPoint,
            tvEndTitle, tvEndSelectPoint;

    /**
     * startId and endId are product ids (looked up with getProduct), unlike the map point ids sent
     * to the next screen.
     */
    private int catalogId, startId, endId;
    /**
     * Set on the first load so that later loadFromStorage calls do not overwrite points the user
     * has picked.
     */
    private boolean isSetMapAndPoint;
    private DBProductModel startPoint, endPoint;

    /**
     * One list shared by both pickers and refilled from mapProducts each time a dialog opens.
     */
    private ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();
    private ArrayList<DBProductModel> mapProducts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupActivity(
                LOG_CLASS,
                R.layout.theme1_layout_navigation_select_point,
                AnalyticsConstants.THEME.THEME_1,
                AnalyticsConstants.PAGE.NAVIGATION_MAP_SELECT_POINTS
        );

    }

    @Override
    public void readIntent() {

        Intent intent = getIntent();
        catalogId = intent.getIntExtra("catalogId", 0);
        startId = intent.getIntExtra("start_id", 0);
        endId = intent.getIntExtra("end_id", 0);

    }

    @Override
    public void loadFromStorage() {

        catalog = DatabaseClient.getCatalog(mContext, catalogId);

        // Only products that have a map point are offered, since only they can be routed to.
        mapProducts = DatabaseClient.getProductsHasMapPointId(mContext, catalogId);

        if (!isSetMapAndPoint) {

            isSetMapAndPoint = true;
            startPoint = DatabaseClient.getProduct(mContext, startId);
            // An id with no product (including the default 0) yields null, and the row keeps its
            // "select" text.
            endPoint = DatabaseClient.getProduct(mContext, endId);

        }

    }

    @Override
    public boolean isValidActivity() {
        // Requires at least one selectable product; otherwise there is nothing to pick.
        return catalog != null && mapProducts != null && !mapProducts.isEmpty();
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_navigation);
    }

    @Override
    public void findView() {

        layoutStart = (FrameLayout) findViewById(R.id.layout_start);
        tvStartTitle = (TextView) layoutStart.findViewById(R.id.title);
        tvStartSelectPoint = (TextView) layoutStart.findViewById(R.id.select_point);

        layoutEnd = (FrameLayout) findViewById(R.id.layout_end);
        tvEndTitle = (TextView) layoutEnd.findViewById(R.id.title);
        tvEndSelectPoint = (TextView) layoutEnd.findViewById(R.id.select_point);

        tvFindShortestPath = (TextView) findViewById(R.id.tv_find_shortest_path);

    }

    @Override
    public void configView() {

        tvStartTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_start_point));
        tvStartSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        // The "select" placeholder is set first and is replaced only when a point is already
        // chosen.
        setPointText(tvStartSelectPoint, startPoint);

        tvEndTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_end_point));
        tvEndSelectPoint.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        setPointText(tvEndSelectPoint, endPoint);

        ViewUtils.setThemeProperty(
                tvFindShortestPath,
                LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there),
                getThemeBGColor(),
                getThemeTextColor(),
                null
        );

    }

    /**
     * Null or non-product models are ignored, leaving the current text in place.
     */
    private void setPointText(TextView tvPoint, ExpandableGridModel point) {
        if (point != null && point instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) point;
            tvPoint.setText(product.title);
        }
    }

    @Override
    public void setListener() {

        tvStartSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsUI.clear();
                pointsUI.addAll(mapProducts);
                showSelectableDialog(
                        pointsUI,
                        R.string.txt_select,
                        R.string.txt_search,
                        startPoint == null ? 0 : startPoint.id,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Object obj = parent.getItemAtPosition(position);
                                // Only product rows change the selection; other item types are
                                // ignored.
                                if (obj instanceof DBProductModel) {
                                    startPoint = (DBProductModel) obj;
                                    setPointText(tvStartSelectPoint, startPoint);
                                }
                            }
                        }
                );
            }
        });

        tvEndSelectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsUI.clear();
                pointsUI.addAll(mapProducts);
                showSelectableDialog(
                        pointsUI,
                        R.string.txt_select,
                        R.string.txt_search,
                        endPoint == null ? 0 : endPoint.id,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Object obj = parent.getItemAtPosition(position);
                                if (obj instanceof DBProductModel) {
                                    endPoint = (DBProductModel) obj;
                                    setPointText(tvEndSelectPoint, endPoint);
                                }
                            }
                        }
                );
            }
        });

        tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens beyond a toast when either point is missing. The same product
                // for both ends is not rejected.
                if (isValidData()) {

                    AnalyticsUtils.logEventMapsNavigation(
                            mContext,
                            new AnalyticsModel(
                                    mTheme,
                                    AnalyticsConstants.EVENT.NAVIGATION_MAPS_NAVIGATION,
                                    mPage,
                                    AnalyticsConstants.TRIGGER.BUTTON
                            ),
                            catalog.id,
                            startPoint.map_point_id,
                            endPoint.map_point_id
                    );

                    Intent intent = ThemeUtils.getIntent(mContext, NavigationPathShowActivity.class, catalog.theme);
                    // The extra keys must match NavigationPathShowActivity.readIntent, and the ids
                    // sent are map_point_id values, not product ids.
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("startPointId", startPoint.map_point_id);
                    intent.putExtra("startPointTitle", startPoint.title);
                    intent.putExtra("endPointId", endPoint.map_point_id);
                    intent.putExtra("endPointTitle", endPoint.title);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * The start point is checked first, so when both are missing only the start-point error is
     * shown.
     */
    private boolean isValidData() {

        boolean isValid = true;

        if (startPoint == null) {
            isValid = false;
            toast(R.string.err_select_start_point);
        } else if (endPoint == null) {
            isValid = false;
            toast(R.string.err_select_end_point);
        }

        return isValid;
    }

    /**
     * Wraps the items in a SearchBaseItemAdapter styled with the theme colors and white, marking
     * selectedId. It then shows them through showListDialog with dismiss and no-result strings,
     * and the listener runs when a row is tapped.
     */
    private void showSelectableDialog(
            ArrayList<? extends ExpandableGridModel> searchBaseItemListUI,
            @StringRes int titleId,
            @StringRes int searchTitleId,
            int selectedId,
            AdapterView.OnItemClickListener onItemClickListener
    ) {

        SearchBaseItemAdapter searchBaseItemAdapter = new SearchBaseItemAdapter(
                mContext,
                catalog,
                searchBaseItemListUI,
                selectedId,
                getThemeBGColor(),
                getThemeTextColor(),
                ContextCompat.getColor(mContext, R.color.vp_white)
        );

        showListDialog(
                titleId,
                searchTitleId,
                R.string.txt_dismiss,
                R.string.msg_no_result_found,
                searchBaseItemAdapter,
                onItemClickListener
        );

    }

    @Override
    public void updateUI() {

        // Nothing to do

    }

}
