/*
 * Lets the user edit a saved address passed in through the intent and send the changes to the
 * server. The overridden hooks read the address, load countries from the database, fill the form
 * and the two phone-flag spinners, and fill the country and state pickers. The state list is read
 * on a background thread and applied on the UI thread only if no newer load has started since.
 * Tapping update checks the fields in order, stops at the first error, skips a submission that
 * changes nothing, then sends a bundle through APIClient. The response comes back to
 * onApiClientSuccess, which re-enables the button and closes the screen on success.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.contact.CountryInfo;
import com.telmelix.android.user.contact.CountrySpinnerAdapter;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CountryListAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.StateListAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The activity is its own API callback, so the update response arrives in onApiClientSuccess on
 * this instance.
 */
public class UpdateUserAddressActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static String LOG_CLASS = UpdateUserAddressActivity.class.getSimpleName();
    private EditText etFullName, etPhoneNumber, etAlternatePhoneNumber, etTitle, etAddressLine1, etAddressLine2, etCity, etPinCode, etLandmark;
    private TextView tvSelectCountry, tvSelectState, tvUpdate;
    private LinearLayout llPhoneNumber, llAlternatePhoneNumber;
    private DBUserAddressModel userAddress;
    private Spinner spinnerFlagPhoneNumber, spinnerFlagAlternatePhoneNumber;
    /**
     * Passed to APIClient.userAddressUpdate so the response is routed back to this activity.
     */
    private APIClientCallBack apiClientCallBack = this;
    private CountrySpinnerAdapter cAdapterPhoneNumber, cAdapterAlternatePhoneNumber;
    /**
     * countries stays null until loadFromStorage fills it from the database, and isValidActivity
     * rejects null or empty. countriesForUI holds the entries the country picker shows and is
     * refilled by populateCountry.
     */
    private ArrayList<DBCountryModel> countries, countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();
    /**
     * Current picker selections. Both must be non-null before updateUserAddress sends anything.
     * state is cleared whenever a new country is picked.
     */
    private DBCountryModel country;
    private DBStateModel state;
    /**
     * Incremented for each state load. A finished background load applies its result only if its
     * id still equals this value, so an older load that finishes late cannot overwrite a newer
     * one.
     */
    private volatile int stateLoadId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_update_user_address, theme, AnalyticsConstants.PAGE.USER_ADDRESS_UPDATE);
    }

    @Override
    public void readIntent() {
        // Null when the extra is absent, which makes isValidActivity fail.
        userAddress = getIntent().getParcelableExtra("user_address");
    }

    @Override
    public void loadFromStorage() {
        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // configView and populateCountry dereference userAddress and iterate countries, so both
        // must be present and at least one country must exist.
        return userAddress != null && countries != null && !countries.isEmpty();
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_update_address);
    }

    @Override
    public void findView() {
        etFullName = findViewById(R.id.et_full_name);
        llPhoneNumber = findViewById(R.id.ll_phone_number);
        // Both phone rows reuse the same child ids, so each spinner and field is looked up inside
        // its own row container to get the right instance.
        spinnerFlagPhoneNumber = llPhoneNumber.findViewById(R.id.spinner_flag);
        etPhoneNumber = llPhoneNumber.findViewById(R.id.et_contact);

        llAlternatePhoneNumber = findViewById(R.id.ll_alternate_phone_number);
        spinnerFlagAlternatePhoneNumber = llAlternatePhoneNumber.findViewById(R.id.spinner_flag);
        etAlternatePhoneNumber = llAlternatePhoneNumber.findViewById(R.id.et_contact);

        etTitle = findViewById(R.id.et_title);
        etAddressLine1 = findViewById(R.id.et_address_line1);
        etAddressLine2 = findViewById(R.id.et_address_line2);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pincode);
        etLandmark = findViewById(R.id.et_landmark);
        tvSelectCountry = findViewById(R.id.select_country);
        tvSelectState = findViewById(R.id.select_state);
        tvUpdate = findViewById(R.id.update);
    }

    @Override
    public void configView() {
        etPhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));
        etAlternatePhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_alternate_phone));
        // Requires findView and readIntent to have run. Every stored field passed here must be
        // non-null, because setTextInEditText trims it directly.
        setTextInEditText(etFullName, userAddress.full_name);
        setTextInEditText(etPhoneNumber, ContactUtil.getMobileNumber(userAddress.phone_number));
        setTextInEditText(etAlternatePhoneNumber, ContactUtil.getMobileNumber(userAddress.alternate_phone_number));
        setTextInEditText(etTitle, userAddress.title);
        setTextInEditText(etTitle, userAddress.title);
        setTextInEditText(etAddressLine1, userAddress.address_line_1);
        setTextInEditText(etAddressLine2, userAddress.address_line_2);
        setTextInEditText(etCity, userAddress.city);
        setTextInEditText(etPinCode, userAddress.pin);
        setTextInEditText(etLandmark, userAddress.landmark);

        // Each adapter is created once and reused if configView runs again.
        if (cAdapterPhoneNumber == null) {
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        }
        spinnerFlagPhoneNumber.setAdapter(cAdapterPhoneNumber);
        // The primary flag uses the country found in the stored number. When none is found, it
        // uses CountryUtil's own country code.
        String countryCode = ContactUtil.getCountryAlphaIsoCode(userAddress.phone_number);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CountryUtil.getInstance(mContext).getCountryCode();
        }
        setCountry(spinnerFlagPhoneNumber, countryCode);

        if (cAdapterAlternatePhoneNumber == null) {
            cAdapterAlternatePhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        }
        spinnerFlagAlternatePhoneNumber.setAdapter(cAdapterAlternatePhoneNumber);
        // Without an alternate number, its flag follows the primary number's country
        if (!TextUtils.isEmpty(userAddress.alternate_phone_number)) {
            countryCode = ContactUtil.getCountryAlphaIsoCode(userAddress.alternate_phone_number);
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = CountryUtil.getInstance(mContext).getCountryCode();
            }
        }
        setCountry(spinnerFlagAlternatePhoneNumber, countryCode);

        ViewUtils.setThemeProperty(tvUpdate, LocalizeStringUtils.getString(mContext, R.string.txt_update), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Trims the text and leaves the field untouched when the result is blank, so the hint stays
     * visible. Otherwise it sets the text and moves the cursor to the end.
     */
    private void setTextInEditText(EditText et, String text) {
        text = text.trim();
        if (!TextUtils.isEmpty(text)) {
            et.setText(text);
            et.setSelection(text.length());
        }
    }

    @Override
    public void setListener() {
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryListDialog();
            }
        });
        tvSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateListDialog();
            }
        });
        this.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any validation. When offline, only the
                // no-internet dialog is shown.
                if (WifiUtils.isInternetAccess(mContext)) {
                    updateUserAddress();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    private void updateUserAddress() {
        String fullName = etFullName.getText().toString().trim();
        if (TextUtils.isEmpty(fullName)) {
            etFullName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
            return;
        }
        String phoneNumber, alternatePhoneNumber, title, addressLine1, addressLine2, city, pincode, landmark;
        // A null result means getPhoneNumWithCountryCode has already put an error on the phone
        // field.
        phoneNumber = getPhoneNumWithCountryCode(etPhoneNumber, spinnerFlagPhoneNumber, cAdapterPhoneNumber);
        if (phoneNumber == null) {
            return;
        }
        // A blank alternate number is kept as an empty string and sent that way. Only a non-blank
        // one is validated and reformatted with its flag's country code.
        alternatePhoneNumber = etAlternatePhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(alternatePhoneNumber)) {
            alternatePhoneNumber = getPhoneNumWithCountryCode(etAlternatePhoneNumber, spinnerFlagAlternatePhoneNumber, cAdapterAlternatePhoneNumber);
            if (alternatePhoneNumber == null) {
                return;
            }
        }
        title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            etTitle.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_title));
            return;
        }
        addressLine1 = etAddressLine1.getText().toString().trim();
        if (TextUtils.isEmpty(addressLine1)) {
            etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
            return;
        }
        addressLine2 = etAddressLine2.getText().toString().trim();
        city = etCity.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
            return;
        }
        pincode = etPinCode.getText().toString().trim();
        if (TextUtils.isEmpty(pincode)) {
            etPinCode.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_pincode));
            return;
        }
        landmark = etLandmark.getText().toString().trim();
        if (country == null) {
            toast(R.string.err_select_country);
            return;
        }
        if (state == null) {
            toast(R.string.err_select_state);
            return;
        }
        String stateId = String.valueOf(state.id);

        // Compares the formatted phone numbers and the state id with the stored address. The
        // country is not compared on its own, so a country change counts only through a different
        // state id. Example: every field unchanged gives the "no change" toast and no request.
        if (fullName.equals(userAddress.full_name) && phoneNumber.equals(userAddress.phone_number) &&
                alternatePhoneNumber.equals(userAddress.alternate_phone_number) && title.equals(userAddress.title) &&
                addressLine1.equals(userAddress.address_line_1) && addressLine2.equals(userAddress.address_line_2) &&
                city.equals(userAddress.city) && landmark.equals(userAddress.landmark) && pincode.equals(userAddress.pin) &&
                stateId.equals(String.valueOf(userAddress.stateId))) {
            toast(R.string.err_no_change);
            return;
        }
        // The analytics event is logged only after all checks pass and something has changed.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON));

        Bundle bundle = new Bundle();
        bundle.putString("full_name", fullName);
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("alternate_phone_number", alternatePhoneNumber);
        bundle.putString("title", title);
        bundle.putString("line_1", addressLine1);
        bundle.putString("line_2", addressLine2);
        bundle.putString("city", city);
        bundle.putString("pin", pincode);
        bundle.putString("state_id", stateId);
        bundle.putString("landmark", landmark);
        APIClient.userAddressUpdate(mContext, apiClientCallBack, userAddress.id, bundle);

        // The button stays disabled and the progress dialog stays up until onApiClientSuccess
        // runs, which blocks a second submission while one is pending.
        tvUpdate.setEnabled(false);
        hideSoftKey();
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
    }

    /**
     * Returns the number formatted by ContactUtil with the numeric code of the spinner's selected
     * country, or null after setting an error. "INVALID" is passed as the value for ContactUtil to
     * return on failure and is then checked for. Example: an empty field gives the "empty phone"
     * error and null.
     */
    private String getPhoneNumWithCountryCode(EditText etContact, Spinner spinnerFlag, CountrySpinnerAdapter countrySpinnerAdapter) {
        String phoneNumber = null;
        String countryCode = getCountryIsoNumericCode(countrySpinnerAdapter, spinnerFlag);
        String number = etContact.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            etContact.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
        } else {
            phoneNumber = ContactUtil.getMobileNumber(mContext, number, "INVALID", countryCode);
            if ("INVALID".equals(phoneNumber)) {
                etContact.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
                phoneNumber = null;
            }
        }
        return phoneNumber;
    }

    private void showCountryListDialog() {
        // The adapter gets the current country id, or 0 when no country is selected, so it can
        // mark the chosen row.
        final CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI, country != null ? country.id : 0, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_country, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Object item = adapter.getItem(i);
                if (item instanceof DBCountryModel) {
                    country = (DBCountryModel) item;
                    tvSelectCountry.setText(country.title);
                    // The old state belonged to the previous country, so it is cleared.
                    // populateState reloads the state list, and it reselects a state only if one
                    // has the stored address's state id.
                    state = null;

                    populateState();
                }
            }
        });
    }

    private void showStateListDialog() {
        // The state picker lists whatever statesForUI holds from the latest completed load. It is
        // empty while a load is pending or when the country has no states.
        final StateListAdapter adapter = new StateListAdapter(mContext, statesForUI, state != null ? state.id : 0, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_state, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Object item = adapter.getItem(i);
                if (item instanceof DBStateModel) {
                    state = (DBStateModel) item;
                    tvSelectState.setText(state.title);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Only the country picker is filled here. The state list follows once a country matching
        // the stored address is found.
        populateCountry();
    }

    /**
     * Skips null entries and adds each entry's clone() result to the picker list. The country
     * picker stays hidden unless at least one entry was added. The entry whose id equals the
     * address's countryId becomes the selection and starts a state load.
     */
    private void populateCountry() {
        countriesForUI.clear();
        tvSelectCountry.setVisibility(View.GONE);
        if (!(countries == null || countries.isEmpty())) {
            for (DBCountryModel country : countries) {
                if (country == null) {
                    continue;
                }
                DBCountryModel countryClone = country.clone();
                countriesForUI.add(countryClone);
                if (countryClone.id == userAddress.countryId) {
                    this.country = countryClone;
                    tvSelectCountry.setText(countryClone.title);
                    populateState();
                }
            }
            if (!countriesForUI.isEmpty()) {
                tvSelectCountry.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list is cleared and the picker hidden before each load, so the previous country's states
     * never stay visible. With no country selected, the picker stays hidden.
     */
    private void populateState() {
        statesForUI.clear();
        tvSelectState.setVisibility(View.GONE);
        // A call made while a load is pending starts a new load; the pending load's result is then
        // ignored.
        if (country == null) {
            return;
        }
        // The id and country are captured here so the background task uses the values from this
        // call, even if the selection changes before it finishes.
        final int loadId = ++stateLoadId;
        final DBCountryModel loadCountry = country;
        // States are read from the database off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // country is captured when populateState was called.
                final ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, loadCountry.id);
                // When the country has no states, nothing is posted, so the state picker stays
                // hidden and the list stays empty.
                if (states != null && !states.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer populateState call has started since this load began, so
                            // this result is dropped.
                            if (loadId != stateLoadId) {
                                return;
                            }
                            // The label is reset to "select" first. It is replaced only if a state
                            // with the stored address's state id is in the new list.
                            tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
                            for (DBStateModel state : states) {
                                if (state == null) {
                                    continue;
                                }
                                DBStateModel stateClone = state.clone();
                                statesForUI.add(stateClone);
                                // Matches against the stored address's state, not the previous
                                // selection. Changing to a country without that state therefore
                                // leaves state null until the user picks one.
                                if (stateClone.id == userAddress.stateId) {
                                    UpdateUserAddressActivity.this.state = stateClone;
                                    tvSelectState.setText(stateClone.title);
                                }
                            }
                            if (!statesForUI.isEmpty()) {
                                tvSelectState.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * UI changes are posted with runOnUiThread, so this method works whichever thread calls it.
     * The button is re-enabled and the dialog hidden on failure as well as success.
     */
    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUpdate.setEnabled(true);
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // "api_client_failed" is the result string that marks a failed call. Any other result with
        // the update tag counts as success, and the activity finishes.
        if (result.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
        } else if (tag == APITag.USER_ADDRESS_UPDATE) {
            toast(R.string.msg_address_updated_successfully);
            finish();
        }
    }

    /**
     * Returns the index of the first entry whose ISO alpha code matches, ignoring case. An empty
     * code or no match gives 0, the first entry. Example: "in" against a list with "IN" at
     * position 5 returns 5.
     */
    private int getCountryInFo(String countryIsoAlphaCode, ArrayList<CountryInfo> list) {
        int selection = 0;

        if (!TextUtils.isEmpty(countryIsoAlphaCode)) {
            CountryInfo c;
            int len = list.size();

            for (int i = 0; i < len; i++) {
                c = list.get(i);
                if (c.getCountryIsoAlphaCode().equalsIgnoreCase(countryIsoAlphaCode)) {
                    selection = i;
                    break;
                }
            }
        }

        return selection;
    }

    private void setCountry(Spinner sFlag, String isoAlphaCode) {
        int index = getCountryInFo(isoAlphaCode, CountryUtil.getInstance(mContext).getList());

        if (index > -1) {
            // Passing false selects the entry without animating the spinner.
            sFlag.setSelection(index, false);
        }
    }

    /**
     * Reads the numeric code of the country at the spinner's selected position. A null adapter
     * falls back to the fixed "+91" literal.
     */
    private String getCountryIsoNumericCode(CountrySpinnerAdapter countrySpinnerAdapter, Spinner sFlag) {
        return countrySpinnerAdapter == null ? "+91" : countrySpinnerAdapter.getItem(sFlag.getSelectedItemPosition()).getCountryIsoNumericCode();
    }
}
