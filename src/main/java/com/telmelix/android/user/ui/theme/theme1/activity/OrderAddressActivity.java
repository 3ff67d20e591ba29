/*
 * Lets the user choose shipping and billing addresses for one catalog's order and then go on to
 * the order preview. The overridden hooks share state through fields. loadFromStorage sets
 * catalog, the address list and the two selections, restoring them from ids saved in
 * SettingHelper. configData then reads catalog, so it needs loadFromStorage to have run first, and
 * configView needs findView's views. A null billingAddress means "same as shipping". The picker
 * dialogs list userAddressesUI, and results from the create-address and preview screens come back
 * through onActivityResult.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderAddressPickerAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class OrderAddressActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OrderAddressActivity";

    /**
     * Request codes tell onActivityResult which launch a result answers. Both add codes take the
     * same reload path and differ only in which selection the open picker highlights afterwards.
     */
    private static final int RC_ADD_SHIPPING_USER_ADDRESS = 24;
    private static final int RC_ADD_BILLING_USER_ADDRESS = 25;
    private static final int RC_ORDER_SUCCESSFULL = 26;

    /**
     * Null when the catalog lookup fails, which is the only case isValidActivity rejects.
     */
    @Nullable
    private DBCatalogModel catalog;
    /**
     * Read from the intent with default 0 and forwarded unchanged to the order preview.
     */
    private int catalogId;
    @Nullable
    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
    @Nullable
    private DBUserAddressModel shippingAddress;
    @Nullable
    private DBUserAddressModel billingAddress;

    /**
     * The list the picker adapters are built over; populateAddresses refills it in place rather
     * than replacing it.
     */
    private ArrayList<DBUserAddressModel> userAddressesUI = new ArrayList<>();

    private LinearLayout llShippingAddress;
    private TextView tvShippingAddressHeading;
    private TextView tvShippingAddressTitle;
    private TextView tvShippingAddressChange;
    private TextView tvShippingAddress;
    private TextView tvShippingAddressEdit;

    private LinearLayout llBillingAddress;
    private TextView tvBillingAddressHeading;
    private TextView tvBillingAddressTitle;
    private TextView tvBillingAddressChange;
    private TextView tvBillingAddress;
    private TextView tvBillingAddressEdit;

    private TextView tvOrderContinue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_address, theme, AnalyticsConstants.PAGE.CART_ADDRESS);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // Also re-run on a background thread after a new address is created, so it must only
        // assign fields and not touch views.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        userAddresses = DatabaseClient.getUserAddresses(mContext, SettingHelper.getUserId(mContext));
        // With a null or empty list the previous selections are left as they were.
        if(userAddresses != null && !userAddresses.isEmpty()){

            // Cleared before the lookup so that after a reload the fields point at the freshly
            // loaded objects, not at stale ones.
            shippingAddress = null;
            billingAddress = null;

            int shippingAddressId = SettingHelper.getShippingAddressId(mContext);
            int billingAddressId = SettingHelper.getBillingAddressId(mContext);

            // The billing lookup happens only inside this branch, so without a saved shipping id
            // of 1 or more billingAddress stays null and the card shows "same as shipping".
            if(shippingAddressId >= 1) {
                for (DBUserAddressModel a : userAddresses) {
                    if (shippingAddressId == a.id) {
                        shippingAddress = a;
                    }
                    if (billingAddressId == a.id) {
                        billingAddress = a;
                    }
                    // Stops once both are found; e.g. saved shipping 7, billing 3, ids [3,5,7]
                    // finds billing at the first element and breaks at the third.
                    if (shippingAddress != null && billingAddress != null) {
                        break;
                    }
                }
                // A saved id that matches no loaded address falls back to the first address and
                // saves its id, so the next load finds it directly.
                if (shippingAddress == null) {
                    shippingAddress = userAddresses.get(0);
                    if (shippingAddress != null) SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
                }
            } else {
                shippingAddress = userAddresses.get(0);
                if (shippingAddress != null) SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // An empty address list is still valid; the screen then offers only "Add" for shipping.
        return catalog != null;
    }

    @Override
    public void configData() {
        // Theme colours come from the catalog and are also handed to CreateUserAddressActivity as
        // extras.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_addresses);
    }

    @Override
    public void findView() {
        // Both cards use the same inner ids, so each child is looked up inside its own container
        // rather than the whole activity.
        llShippingAddress = (LinearLayout) findViewById(R.id.shipping_address);
        tvShippingAddressHeading = (TextView) llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = (TextView) llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = (TextView) llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = (TextView) llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = (TextView) llShippingAddress.findViewById(R.id.edit);

        llBillingAddress = (LinearLayout) findViewById(R.id.billing_address);
        tvBillingAddressHeading = (TextView) llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = (TextView) llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = (TextView) llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = (TextView) llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = (TextView) llBillingAddress.findViewById(R.id.edit);

        tvOrderContinue = (TextView) findViewById(R.id.order_continue);
    }

    @Override
    public void configView() {

        // The shipping "change" label is overwritten right after by updateShippingAddress with
        // "Add" or "Change".
        tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        tvBillingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        // Both cards render from the current fields; updateBillingAddress may also reset the saved
        // billing id as a side effect.
        updateShippingAddress();
        updateBillingAddress();

        ViewUtils.setThemeProperty(tvOrderContinue, LocalizeStringUtils.getString(mContext, R.string.txt_continue), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * With an address it shows title, text, Change, Edit and the continue button; without one it
     * hides them, shows "Add" and clears the text.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));

        String txtChange = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        String txtAddress = "";
        if (shippingAddress != null) {
            tvOrderContinue.setVisibility(View.VISIBLE);

            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.title);

            txtAddress = shippingAddress.getAddressText();
            txtChange = LocalizeStringUtils.getString(mContext, R.string.txt_change);
            tvShippingAddressEdit.setVisibility(View.VISIBLE);
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);

            tvOrderContinue.setVisibility(View.GONE);

            txtChange = LocalizeStringUtils.getString(mContext, R.string.txt_add);
            tvShippingAddressEdit.setVisibility(View.GONE);
        }

        tvShippingAddressChange.setText(txtChange);
        tvShippingAddress.setText(txtAddress);
    }

    /**
     * The billing card is hidden entirely until a shipping address exists, because "same as
     * shipping" needs something to refer to.
     */
    private void updateBillingAddress() {
        if(shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
        } else {
            llBillingAddress.setVisibility(View.VISIBLE);
            tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));

            String txtAddress = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);

            if (billingAddress != null && billingAddress.id != shippingAddress.id) {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.title);

                txtAddress = billingAddress.getAddressText();

                tvBillingAddressEdit.setVisibility(View.VISIBLE);
            } else {
                tvBillingAddressTitle.setVisibility(View.GONE);

                // Writing 0 here keeps the saved billing id consistent with the displayed "same as
                // shipping", even during a plain render.
                SettingHelper.setBillingAddressId(mContext, 0);
                billingAddress = null;

                tvBillingAddressEdit.setVisibility(View.GONE);
            }

            tvBillingAddress.setText(txtAddress);
        }
    }

    @Override
    public void setListener() {
        tvShippingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the current shipping address before the picker opens.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADDRESS_CHANGE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog, shippingAddress);
                showShippingAddressesListDialog();
            }
        });
        tvShippingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog, shippingAddress);
                // Started without a result code, so onActivityResult does not reload addresses
                // after an update.
                launchUpdateUserAddressDialog(shippingAddress);
            }
        });

        tvBillingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When billing is null the card stands for the shipping address, so that address
                // is what gets logged.
                DBUserAddressModel model = billingAddress == null ? shippingAddress : billingAddress;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADDRESS_CHANGE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog, model);
                showBillingAddressesListDialog();
            }
        });
        tvBillingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUserAddressModel model = billingAddress == null ? shippingAddress : billingAddress;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog, model);
                launchUpdateUserAddressDialog(model);
            }
        });

        tvOrderContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null list is rejected here; with an empty list shipping is null and the
                // button is already hidden.
                if(userAddresses == null){
                    toast(R.string.err_select_shipping_address);
                    return;
                }

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_SUMMERY, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);

                // Started for a result so the preview's outcome can close this screen too.
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderPreviewActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalogId);
                startActivityForResult(intent, RC_ORDER_SUCCESSFULL);
            }
        });
    }

    /**
     * A null address does nothing, so Edit is inert when no address is selected.
     */
    private void launchUpdateUserAddressDialog(DBUserAddressModel address) {
        if(address != null){
            Intent intent = ThemeUtils.getIntent(getApplicationContext(), UpdateUserAddressActivity.class, catalog.theme);
            intent.putExtra("user_address", address);
            startActivity(intent);
        }
    }

    @Override
    public void updateUI() {
        // Only rebuilds the picker's list; the address cards are not redrawn here.
        populateAddresses();
    }

    private void populateAddresses(){
        // Cleared and refilled in place so an adapter already built over this list sees the new
        // entries after notifyDataSetChanged.
        userAddressesUI.clear();
        if(!(userAddresses == null || userAddresses.isEmpty())){
            for(DBUserAddressModel a : userAddresses){
                userAddressesUI.add(a.clone());
            }
        }
    }

    /**
     * Shared by both pickers; the adapter of the most recently opened dialog is the one
     * onActivityResult refreshes.
     */
    private OrderAddressPickerAdapter adapter;
    private void showShippingAddressesListDialog() {
        // Passes 0 as the selected id when no shipping address exists.
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI, shippingAddress != null ? shippingAddress.id : 0, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvAddNewAddress = (TextView) footerView.findViewById(R.id.title);
        tvAddNewAddress.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));

        // This listener is attached to the whole footer view, while the billing picker attaches it
        // to the inner TextView.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), CreateUserAddressActivity.class, catalog.theme);
                intent.putExtra("color_bg", mColorBG);
                intent.putExtra("color_text", mColorText);
                intent.putExtra("color_screen", mColorScreen);
                startActivityForResult(intent, RC_ADD_SHIPPING_USER_ADDRESS);
            }
        });

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_address, adapter, null, footerView
                , new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only address items change the selection; any other item is ignored.
                        Object object = adapter.getItem(position);
                        if (object instanceof DBUserAddressModel) {
                            shippingAddress = (DBUserAddressModel) object;
                            updateShippingAddress();
                            // Billing is redrawn too because its visibility and its "same as
                            // shipping" test both depend on the new shipping address.
                            updateBillingAddress();

                            // If the new shipping id equals the billing id, updateBillingAddress
                            // has already cleared billing and saved 0.
                            if (shippingAddress != null) SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
                        }
                    }
                });
    }

    private void showBillingAddressesListDialog() {
        // Passes 0 as the selected id when billing is "same as shipping".
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI, billingAddress != null ? billingAddress.id : 0, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvAddNewAddress = (TextView) footerView.findViewById(R.id.title);
        tvAddNewAddress.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));

        tvAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), CreateUserAddressActivity.class, catalog.theme);
                intent.putExtra("color_bg", mColorBG);
                intent.putExtra("color_text", mColorText);
                intent.putExtra("color_screen", mColorScreen);
                startActivityForResult(intent, RC_ADD_BILLING_USER_ADDRESS);
            }
        });

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_address, adapter, null, footerView
                , new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object object = adapter.getItem(position);
                        if (object instanceof DBUserAddressModel) {

                            billingAddress = (DBUserAddressModel) object;
                            // Rendering runs before saving. E.g. with shipping 5, picking billing
                            // 5 makes updateBillingAddress save 0 and null the field, so the check
                            // below skips saving 5.
                            updateBillingAddress();

                            if (billingAddress != null) SettingHelper.setBillingAddressId(mContext, billingAddress.id);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Among non-OK results, only the preview's is acted on below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_ADD_SHIPPING_USER_ADDRESS:
                case RC_ADD_BILLING_USER_ADDRESS:
                    // Reload addresses in the background, then refresh the open picker's selection
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread; the view work that depends on the new
                            // fields is posted back with runOnUiThread.
                            loadFromStorage();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI();

                                    if(adapter != null){
                                        // -1 means "leave the adapter's selection alone"; each add
                                        // code reaches one branch, which sets 0 or a real id.
                                        int selectedId = -1;
                                        if (requestCode == RC_ADD_SHIPPING_USER_ADDRESS) {
                                            selectedId = shippingAddress != null ? shippingAddress.id : 0;
                                        } else if (requestCode == RC_ADD_BILLING_USER_ADDRESS) {
                                            selectedId = billingAddress != null ? billingAddress.id : 0;
                                        }

                                        if (selectedId >= 0) adapter.selectedId = selectedId;

                                        // Redraws from userAddressesUI, which updateUI has just
                                        // refilled with the reloaded addresses.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
                case RC_ORDER_SUCCESSFULL:
                    // A successful order passes RESULT_OK up to this screen's caller and closes
                    // it.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            // A cancelled preview closes this screen with RESULT_CANCELED too; cancelled
            // add-address screens are ignored.
            if (requestCode == RC_ORDER_SUCCESSFULL) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
