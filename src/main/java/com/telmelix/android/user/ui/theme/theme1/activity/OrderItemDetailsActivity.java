/*
 * Shows one order item read from the local database: its product or catalog logo, product and
 * package titles, quantity, price in the catalog's currency, and a vertical timeline of the item's
 * status changes. The item id comes from the intent, and loadFromStorage uses it to fetch the item
 * and then its catalog, product, order, package, statuses and currency. isValidActivity requires
 * the catalog, order and item, because configData and configView dereference them without checks.
 * Tapping the logo opens the product screen when the product exists, and callApi refreshes the
 * catalog's orders through apiClientCallBack.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class OrderItemDetailsActivity extends BaseTheme1Activity {

    /**
     * Tag handed to setupActivity along with the layout and the analytics page.
     */
    private static final String LOG_CLASS = "OrderItemDetailsActivity";

    private DBCatalogModel catalog;
    private DBOrderItemModel orderItem;
    private DBProductModel product;
    private DBOrderModel order;
    private DBPackageModel package_item;
    private ArrayList<DBOrderItemStatusModel> statuses;
    private DBCurrencyModel currency;
    private int orderItemId;

    private ImageView ivProductIcon;
    private TextView tvProductTitle, tvPackageTitle, tvItems, tvAmount;
    private LinearLayout llOrderStatusLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_item_details, theme, AnalyticsConstants.PAGE.ORDER_ITEM);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Defaults to 0 when the extra is absent.
        orderItemId = getIntent().getIntExtra("orderItemId", 0);
    }

    @Override
    public void loadFromStorage() {
        orderItem = DatabaseClient.getOrderItem(mContext, orderItemId);
        // Related records are fetched only once the item itself exists; each may still come back
        // null, and only catalog and order are checked later.
        if (orderItem != null) {
            catalog = DatabaseClient.getCatalog(mContext, orderItem.catalog_id);
            product = DatabaseClient.getProduct(mContext, orderItem.product_id);
            order = DatabaseClient.getOrder(mContext, orderItem.order_id);
            package_item = DatabaseClient.getPackage(mContext, orderItem.package_id);
            statuses = DatabaseClient.getOrderItemStatuses(mContext, orderItemId);
            // Currency is keyed by the item's catalog id, not by the order.
            currency = DatabaseClient.getCurrency(mContext, orderItem.catalog_id);
        }
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null && order != null && orderItem != null;
    }

    @Override
    public void configData() {
        super.configData();
        // Theme colours come from the catalog, which is why a missing catalog makes the activity
        // invalid.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_item_details);
    }

    @Override
    public void findView() {
        ivProductIcon = (ImageView) findViewById(R.id.product_icon);
        tvProductTitle = (TextView) findViewById(R.id.product_title);
        tvPackageTitle = (TextView) findViewById(R.id.package_title);
        tvItems = (TextView) findViewById(R.id.items);
        tvAmount = (TextView) findViewById(R.id.amount);
        llOrderStatusLayout = (LinearLayout) findViewById(R.id.order_item_details_layout);
    }

    @Override
    public void configView() {

        // Product logo takes precedence over the catalog logo
        DBImageModel logo = null;
        if (catalog.hasLogo())
            logo = catalog.logo();
        if (product != null && product.hasLogo())
            logo = product.logo();

        // With neither logo the icon is hidden, not left showing an earlier image.
        if (logo == null) {
            ivProductIcon.setVisibility(View.GONE);
        } else {
            ivProductIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(mContext, ivProductIcon, logo);
        }

        setText(tvProductTitle, orderItem.product_title);
        setText(tvPackageTitle, orderItem.package_title);
        // This text contains at least a space, so setText never hides the items line.
        setText(tvItems, orderItem.quantity + " " + LocalizeStringUtils.getString(mContext, R.string.txt_items));
        // The package price is formatted with the catalog currency; quantity is not applied to it
        // here.
        String amount = StringUtils.getAmount(currency, orderItem.package_price);
        setText(tvAmount, amount);

        // A null or empty list leaves the status layout untouched.
        if (statuses != null && !statuses.isEmpty()) {
            int len = statuses.size();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Cleared first so a repeated configView does not append a second copy of the
            // timeline.
            llOrderStatusLayout.removeAllViews();
            for (int i = 0; i < len; i++) {
                DBOrderItemStatusModel status = statuses.get(i);
                // The flags draw connector lines only between rows: with three statuses, row 0
                // gets only a lower line, row 1 both, row 2 only an upper line; a single status
                // gets neither.
                getView(inflater, llOrderStatusLayout, status, ((i != 0)), ((i != len - 1)));
            }
        }
    }

    /**
     * Inflates one timeline row, attaches it to parent at full width and fills it with the
     * capitalised status and its formatted creation time; configView ignores the returned view
     * because the row is already added.
     */
    public View getView(LayoutInflater inflater, LinearLayout parent, DBOrderItemStatusModel orderStatus, boolean hasUpper, boolean hasLower) {

        View convertView = inflater.inflate(R.layout.layout_order_status, parent, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(convertView, params);

        View vUpperLine = (View) convertView.findViewById(R.id.upper_line);
        View vDot = (View) convertView.findViewById(R.id.dot);
        View vLowerLine = (View) convertView.findViewById(R.id.lower_line);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvDate = (TextView) convertView.findViewById(R.id.date);

        // INVISIBLE, unlike GONE, keeps the hidden line's space in the row layout.
        vUpperLine.setVisibility(hasUpper ? View.VISIBLE : View.INVISIBLE);
        vLowerLine.setVisibility(hasLower ? View.VISIBLE : View.INVISIBLE);

        // Lines and dot use the catalog theme colours set in configData.
        vUpperLine.setBackgroundColor(getThemeTextColor());
        ViewUtils.setThemeColor(vDot, getThemeBGColor(), getThemeTextColor());
        vLowerLine.setBackgroundColor(getThemeTextColor());
        tvTitle.setText(StringUtils.capitalizeFirstLetter(orderStatus.order_status));
        tvDate.setText(TimeUtils.getTimeInDisplayOrderTime(orderStatus.created_at));
        return convertView;
    }

    /**
     * Hides the view for null or empty text rather than showing a blank line, and shows it again
     * otherwise.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text))
            tv.setVisibility(View.GONE);
        else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

    }

    @Override
    public void setListener() {

        ivProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the null check, so a tap is recorded even when the
                // product is missing.
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.PRODUCT,
                                mPage,
                                AnalyticsConstants.TRIGGER.IMAGE),
                        product);
                if (product == null) {
                    toast(R.string.err_product_not_found);
                } else {
                    IntentUtils.launchProductActivity(OrderItemDetailsActivity.this, mTheme, mPage, catalog.id, product, catalog.theme);
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    protected void callApi() {
        // Refreshes the orders of this item's whole catalog, not only this item.
        APIClient.getOrders(mContext, apiClientCallBack, orderItem.catalog_id, false);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only GET_ORDERS responses are handled by this screen.
        return tag == APITag.GET_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // Any result other than the failure marker, compared case-insensitively, counts as valid.
        return !result.equalsIgnoreCase("api_client_failed");
    }

    @Override
    protected int getCatalogId() {
        // -1 when no catalog was loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The order item id serves as this screen's type id.
        return orderItemId;
    }
}
