/*
 * Lists the signed-in user's saved addresses for a catalog and lets the user add, edit or remove
 * them. Addresses come from the local database through loadFromStorage into userAddresses, and
 * populateUserAddresses copies them into userAddressesUI, the list the adapter shows. processor
 * asks the API for a user read when online. After a successful read, or a successful delete, the
 * activity reloads storage on a worker thread and redraws on the UI thread. Removing an address
 * goes through a connectivity check, a confirmation dialog and a progress dialog before the delete
 * request is sent.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.UserAddressAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class UserAddressesActivity extends BaseTheme1Activity implements APIClientCallBack {
    /**
     * Tag handed to setupActivity as this activity's class name.
     */
    private static String LOG_CLASS = "UserAddressesActivity";

    private DBCatalogModel catalog;
    private int catalogId;

    /**
     * Kept as a field so the anonymous listeners below can pass the activity as the API callback;
     * inside those inner classes `this` would refer to the listener instead.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * Rows read from the database for the current user id; replaced on each loadFromStorage and
     * may be null, which isValidActivity rejects.
     */
    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();

    //VIEW
    private UserAddressAdapter adapter;
    /**
     * The exact list object handed to the adapter, so populateUserAddresses clears and refills it
     * in place rather than assigning a new list.
     */
    private ArrayList<DBUserAddressModel> userAddressesUI = new ArrayList<>();

    private ListView lvUserAddresses;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_user_addresses, theme, AnalyticsConstants.PAGE.USER_ADDRESSES);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_addresses, menu);

        menu.findItem(R.id.add_user_address).setTitle(
                LocalizeStringUtils.getString(this, R.string.txt_add));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The header "add" action logs the event and opens the create screen with the current
        // colour extras; any other item falls through to the base class.
        if (id == R.id.add_user_address) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_ADD, mPage, AnalyticsConstants.TRIGGER.HEADER));

            Intent intent = ThemeUtils.getIntent(getApplicationContext(), CreateUserAddressActivity.class, ThemeUtils.getThemeType(catalog));
            intent.putExtra("color_bg", mColorBG);
            intent.putExtra("color_text", mColorText);
            intent.putExtra("color_screen", mColorScreen);

            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void readIntent() {
        // Falls back to 0 when the caller sent no catalogId.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        userAddresses = DatabaseClient.getUserAddresses(mContext, SettingHelper.getUserId(mContext));
    }

    /**
     * Only a null list is rejected; an empty list is valid and shows the empty message instead.
     */
    @Override
    public boolean isValidActivity() {
        return userAddresses != null;
    }

    @Override
    public void configData() {
        mPageTitle = getResources().getString(R.string.txt_addresses);
    }

    @Override
    public void findView() {
        lvUserAddresses = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_address));

        // The adapter is built only once, so later calls keep the same adapter bound to
        // userAddressesUI.
        if (adapter == null) {
            adapter = new UserAddressAdapter(mContext, userAddressesUI, new UserAddressAdapter.OnRemoveClickListener() {
                @Override
                public void onRemove(DBUserAddressModel userAddress) {
                    // Connectivity is checked before the confirmation dialog, so an offline user
                    // sees the no-internet message without being asked to confirm.
                    if (WifiUtils.isInternetAccess(mContext)) {
                        deleteUserAddress(userAddress);
                    } else {
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            });
            lvUserAddresses.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        lvUserAddresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row opens the update screen with that address as an extra; a null item
                // does nothing.
                DBUserAddressModel userAddress = adapter.getItem(position);
                if (userAddress != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.LIST));

                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), UpdateUserAddressActivity.class, ThemeUtils.getThemeType(catalog));
                    intent.putExtra("user_address", userAddress);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateUserAddresses();
    }

    /**
     * Rebuilds the visible list from userAddresses and skips null entries. For example, three
     * stored rows with one null give two rows and show the list, while no rows give a count of 0,
     * which hides the list and shows the empty message.
     */
    private void populateUserAddresses() {
        userAddressesUI.clear();
        if (userAddresses != null && !userAddresses.isEmpty()) {
            for (DBUserAddressModel userAddress : userAddresses) {
                if (userAddress != null) {
                    userAddressesUI.add(userAddress.clone());
                }
            }
        }

        // The adapter must be notified after the in-place refill, or the ListView keeps drawing
        // the old rows.
        adapter.notifyDataSetChanged();

        if (adapter.getCount() < 1) {
            lvUserAddresses.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            lvUserAddresses.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Removal waits for the user to press the "yes" button, and the cancel button has no listener.
     * A null address only shows a generic error toast.
     */
    private void deleteUserAddress(final DBUserAddressModel userAddress) {
        if (userAddress == null) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.txt_remove_address, R.string.msg_remove_address,
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_REMOVE, mPage, AnalyticsConstants.TRIGGER.LIST));

                        // This progress dialog is hidden in onApiClientSuccess when the
                        // USER_ADDRESS_DELETE result arrives.
                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing_address);
                        APIClient.userAddressDelete(mContext, apiClientCallBack, userAddress.id);
                    }
                });
    }

    @Override
    public void processor() {
        super.processor();
        refreshUserAddresses();
    }

    private void refreshUserAddresses() {
        // When offline, no request is made and the list stays as loaded from storage.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.userRead(mContext, apiClientCallBack);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        if (tag == APITag.USER_READ) {
            // The database read runs off the main thread, and updateUI is posted back with
            // runOnUiThread because views may only be changed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadFromStorage();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }
            }).start();
        } else if (tag == APITag.USER_ADDRESS_DELETE) {
            StatusProgressDialog.hide(dialogContextWrapper);
            // The client reports failure with this marker string, compared case-insensitively; any
            // other result is treated as success and triggers a reload.
            if (result.equalsIgnoreCase("api_client_failed")) {
                toast(R.string.err_something_went_wrong);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFromStorage();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                }).start();
            }
        }
    }
}
