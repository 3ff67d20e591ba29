/*
 * Collects a new user address, checks it field by field and sends it to the server through
 * APIClient.userAddressCreate. The activity fills the base class's hooks: loadFromStorage reads
 * the country list from the database, configView prefills the name and phone from stored user
 * settings, and updateUI fills the country picker. Picking a country starts a background database
 * read of that country's states, and the result is accepted on the UI thread only if that country
 * is still selected. The Add button runs the checks and disables itself while the request is
 * pending. onApiClientSuccess re-enables it and, on success, finishes the screen with RESULT_OK.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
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
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CountryListAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.StateListAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Acts as its own APIClientCallBack, so the create request reports back to onApiClientSuccess
 * below.
 */
public class CreateUserAddressActivity extends BaseTheme1Activity implements APIClientCallBack{

    private static String LOG_CLASS = "CreateUserAddressActivity";

    private EditText etFullName,etTitle,etAddressLine1,etAddressLine2
            ,etCity ,etPinCode, etLandmark;

    private LinearLayout llPhoneNumber,llAlternatePhoneNumber;
    private EditText etPhoneNumber,etAlternatePhoneNumber;
    private Spinner spinnerFlagPhoneNumber, spinnerFlagAlternatePhoneNumber;
    private CountrySpinnerAdapter cAdapterPhoneNumber, cAdapterAlternatePhoneNumber;

    /**
     * Current picks from the country and state dialogs. They are null until chosen, and state is
     * reset to null whenever the country changes.
     */
    private DBCountryModel country;
    private DBStateModel state;

    private TextView tvSelectCountry,tvSelectState,tvAdd;

    /**
     * Loaded in loadFromStorage. populateCountry clones each non-null entry of it into
     * countriesForUI.
     */
    private ArrayList<DBCountryModel> countries;

    private APIClientCallBack apiClientCallBack = this;

    /**
     * Lists the pick dialogs show. statesForUI holds the states of the selected country once its
     * background load arrives.
     */
    private ArrayList<DBCountryModel> countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_create_user_address,
                theme, AnalyticsConstants.PAGE.USER_ADDRESS_ADD);
    }

    @Override
    public void readIntent() {
        // Theme colors come from intent extras, and a missing extra leaves the field null.
        mColorBG = getIntent().getStringExtra("color_bg");
        mColorText = getIntent().getStringExtra("color_text");
        mColorScreen = getIntent().getStringExtra("color_screen");
    }

    @Override
    public void loadFromStorage() {
        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // A null or empty country list makes the screen report itself invalid, since an address
        // cannot be completed without a country and state.
        return countries != null && !countries.isEmpty();
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address);
    }

    @Override
    public void findView() {
        etFullName = (EditText) findViewById(R.id.et_full_name);

        // Both phone rows use the same inner ids, so each spinner and text field is looked up
        // inside its own LinearLayout rather than the whole screen.
        llPhoneNumber = (LinearLayout) findViewById(R.id.ll_phone_number);
        spinnerFlagPhoneNumber = (Spinner) llPhoneNumber.findViewById(R.id.spinner_flag);
        etPhoneNumber = (EditText) llPhoneNumber.findViewById(R.id.et_contact);

        llAlternatePhoneNumber = (LinearLayout) findViewById(R.id.ll_alternate_phone_number);
        spinnerFlagAlternatePhoneNumber = (Spinner) llAlternatePhoneNumber.findViewById(R.id.spinner_flag);
        etAlternatePhoneNumber = (EditText) llAlternatePhoneNumber.findViewById(R.id.et_contact);

        etTitle = (EditText) findViewById(R.id.et_title);
        etAddressLine1 = (EditText) findViewById(R.id.et_address_line1);
        etAddressLine2 = (EditText) findViewById(R.id.et_address_line2);
        etCity = (EditText) findViewById(R.id.et_city);
        etPinCode = (EditText) findViewById(R.id.et_pincode);
        etLandmark = (EditText) findViewById(R.id.et_landmark);

        tvSelectCountry = (TextView) findViewById(R.id.select_country);
        tvSelectState = (TextView) findViewById(R.id.select_state);

        tvAdd = (TextView) findViewById(R.id.add);
    }

    @Override
    public void configView() {

        // setHint runs first, so the two phone hints set below replace the txt_mobile hints it
        // gave those fields.
        setHint();

        tvSelectCountry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));

        // Name and phone are prefilled from stored settings. setTextInEditText leaves a field as
        // it is when the stored value is empty.
        setTextInEditText(etFullName, SettingHelper.getUserName(mContext));

        etPhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));
        setTextInEditText(etPhoneNumber,
                ContactUtil.getMobileNumber(SettingHelper.getUserMobile(mContext)));

        etAlternatePhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_alternate_phone));

        // Adapters are built only when null, so a repeated configView keeps the existing ones.
        if (cAdapterPhoneNumber == null)
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext,
                    CountryUtil.getInstance(mContext).getList());

        spinnerFlagPhoneNumber.setAdapter(cAdapterPhoneNumber);

        // The spinner country comes from the stored mobile number's own code. It falls back to
        // CountryUtil's country code when none can be read, and both phone spinners start on that
        // same country.
        String countryCode = ContactUtil.getCountryAlphaIsoCode(SettingHelper.getUserMobile(mContext));
        if (TextUtils.isEmpty(countryCode))
            countryCode = CountryUtil.getInstance(mContext).getCountryCode();

        setCountry(spinnerFlagPhoneNumber, countryCode);

        if (cAdapterAlternatePhoneNumber == null)
            cAdapterAlternatePhoneNumber = new CountrySpinnerAdapter(mContext,
                    CountryUtil.getInstance(mContext).getList());

        spinnerFlagAlternatePhoneNumber.setAdapter(cAdapterAlternatePhoneNumber);
        setCountry(spinnerFlagAlternatePhoneNumber, countryCode);

        ViewUtils.setThemeProperty(tvAdd,
                LocalizeStringUtils.getString(mContext, R.string.txt_add),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    private void setHint(){
        // arrEt and arrHintResIds are parallel, so entry i of one pairs with entry i of the other.
        // A new field needs its hint at the same index, and a shorter hint array would throw
        // ArrayIndexOutOfBoundsException.
        EditText[] arrEt = {etFullName, etPhoneNumber, etAlternatePhoneNumber, etTitle , etAddressLine1, etAddressLine2,
                etCity, etPinCode, etLandmark};

        int[] arrHintResIds = {R.string.txt_full_name, R.string.txt_mobile, R.string.txt_mobile,
                R.string.txt_address_title, R.string.msg_address_line_1, R.string.msg_address_line_2,
                R.string.txt_city, R.string.txt_pin_code, R.string.msg_landmark};

        int len = arrEt.length;
        for (int i=0; i<len; i++) {
            arrEt[i].setHint(LocalizeStringUtils.getString(mContext, arrHintResIds[i]));
        }
    }

    private void setTextInEditText(EditText et, String text){
        // An empty value is skipped so the field keeps what it had. Otherwise the cursor is moved
        // to the end of the new text.
        if (!TextUtils.isEmpty(text)){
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

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any validation, so with no internet the form is
                // not checked at all.
                if (WifiUtils.isInternetAccess(mContext)) {
                    addUserAddress();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });

    }

    private void showCountryListDialog(){
        // An id of 0 is passed when no country is picked yet. The adapter gets countriesForUI, the
        // list that populateCountry filled.
        final CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI , country != null ? country.id : 0, getThemeBGColor(),
                getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select,R.string.txt_search,R.string.txt_dismiss, R.string.msg_no_country, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);

                // The instanceof test ignores any item that is not a country. A new pick also
                // clears the state through populateState.
                if (item instanceof DBCountryModel){
                    country = (DBCountryModel) item;
                    tvSelectCountry.setText(country.title);
                    populateState();
                }
            }
        });
    }

    private void showStateListDialog(){
        // statesForUI may still be empty if the background load for the chosen country has not
        // arrived, so the dialog can receive an empty list.
        final StateListAdapter adapter = new StateListAdapter(mContext, statesForUI, state !=null ? state.id : 0 , getThemeBGColor(),
                getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select,R.string.txt_search,R.string.txt_dismiss,R.string.msg_no_state, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof DBStateModel){
                    state = (DBStateModel) item;
                    tvSelectState.setText(state.title);
                }
            }
        });
    }

    public void addUserAddress(){
       String fullName = etFullName.getText().toString().trim();

       if (TextUtils.isEmpty(fullName))
           etFullName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
        else{

           // Phone checks run before the title check, so a bad number is flagged even while later
           // fields are still empty.
           String phoneNumber = getPhoneNumWithCountryCode(etPhoneNumber, spinnerFlagPhoneNumber, cAdapterPhoneNumber);
           if (phoneNumber == null)
               return;

           // The alternate number is optional. If it trims to empty, for example a field of three
           // spaces, it is sent as an empty string without validation; otherwise it goes through
           // the same check as the main number.
           String alternatePhoneNumber = etAlternatePhoneNumber.getText().toString().trim();

           if (!TextUtils.isEmpty(alternatePhoneNumber)){
               alternatePhoneNumber = getPhoneNumWithCountryCode(etAlternatePhoneNumber, spinnerFlagAlternatePhoneNumber, cAdapterAlternatePhoneNumber);
               if (alternatePhoneNumber == null)
                   return;
           }

           String title = etTitle.getText().toString().trim();

           if (TextUtils.isEmpty(title))
               etTitle.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_title));
           else{

               String addressLine1 = etAddressLine1.getText().toString().trim();

               if (TextUtils.isEmpty(addressLine1))
                   etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
               else{

                   String addressLine2 = etAddressLine2.getText().toString().trim();

                   String city = etCity.getText().toString().trim();

                   if (TextUtils.isEmpty(city))
                       etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
                   else{

                       String pincode = etPinCode.getText().toString().trim();

                       if (TextUtils.isEmpty(pincode))
                           etPinCode.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_pincode));
                       else{

                           String landmark =etLandmark.getText().toString().trim();

                           // A country must be picked even though only the state id goes into the
                           // request, because the state list is loaded from the chosen country.
                           if (country == null)
                               toast(R.string.err_select_country);
                           else if (state == null)
                               toast(R.string.err_select_state);
                           else{

                               String stateId = String.valueOf(state.id);

                               AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                       AnalyticsConstants.EVENT.USER_ADDRESS_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON));

                               // These keys are passed to APIClient.userAddressCreate, and
                               // alternate_phone_number may be an empty string.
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

                               APIClient.userAddressCreate(mContext, apiClientCallBack, bundle);
                               // The button stays disabled until onApiClientSuccess re-enables it,
                               // so another tap cannot send a second create request while this one
                               // is pending.
                               tvAdd.setEnabled(false);
                               hideSoftKey();
                               StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding_address);
                           }
                       }
                   }
               }
           }


        }

    }

    // Returns null and flags the field when the number is empty or invalid.
    private String getPhoneNumWithCountryCode(EditText etContact, Spinner spinnerFlag, CountrySpinnerAdapter countrySpinnerAdapter){
        // The numeric country code comes from whatever the spinner shows at the moment of the
        // check.
        String countryCode = getCountryIsoNumericCode(countrySpinnerAdapter, spinnerFlag);
        // This text is not trimmed before the empty check, so a field holding only spaces is
        // passed on to ContactUtil rather than flagged as empty.
        String number = etContact.getText().toString();

        if (TextUtils.isEmpty(number)){
            etContact.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            number= null;
        } else {
            // The "INVALID" passed in is compared with the result below, and a matching result is
            // treated as an invalid number and flagged.
            number= ContactUtil.getMobileNumber(mContext, number, "INVALID",
                    countryCode);
            if ("INVALID".equals(number)){
                etContact.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
                number= null;
            }
        }

        return number;
    }

    @Override
    public void updateUI() {
        // Only the country list is filled here. States are loaded later, when a country is picked.
        populateCountry();
    }

    private void populateCountry(){
        countriesForUI.clear();
        // The picker is hidden first and shown again only when at least one country was cloned
        // into countriesForUI.
        tvSelectCountry.setVisibility(View.GONE);

        if (!(countries == null | countries.isEmpty())) {
            for (DBCountryModel country : countries){
                if (country != null){
                    countriesForUI.add(country.clone());
                }
            }

            if (!countriesForUI.isEmpty())
                tvSelectCountry.setVisibility(View.VISIBLE);
        }
    }

    private void populateState(){
        statesForUI.clear();
        tvSelectState.setVisibility(View.GONE);
        // The state picker is hidden and reset to the Select text with a null pick, so a state
        // from the previous country is never submitted with the new one.
        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        state = null;

        // Every country change starts its own load, and results for a country that is no longer
        // selected are dropped on the UI thread.
        if (country != null){
            // Captured in a final local so the background thread and the UI-thread check both use
            // the country that started this load, not whatever country holds later.
            final DBCountryModel selectedCountry = country;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database read runs off the UI thread. The loaded states are posted back
                    // to it.
                    ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, selectedCountry.id);
                    final ArrayList<DBStateModel> loaded = new ArrayList<>();

                    if (states != null) {
                        for (DBStateModel state : states){
                            if (state != null){
                                loaded.add(state.clone());
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, picking A and then B before A's read finishes leaves
                            // country pointing at B, so A's list fails this identity test and B's
                            // own load fills the list.
                            if (selectedCountry != country)
                                return;

                            // The list is cleared again here because picking A, then B, then A
                            // again makes two loads for the same object pass the check. Clearing
                            // first keeps the second load from appending duplicates.
                            statesForUI.clear();
                            statesForUI.addAll(loaded);

                            if (!statesForUI.isEmpty())
                                tvSelectState.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // The button and progress dialog are reset on the UI thread for every response, whatever
        // the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAdd.setEnabled(true);
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // The literal result "api_client_failed" marks a failed call. Any other result with the
        // USER_ADDRESS_CREATE tag counts as success and closes the screen with RESULT_OK for the
        // caller.
        if (result.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
        } else if (tag == APITag.USER_ADDRESS_CREATE) {
            toast(R.string.msg_address_added_successfully);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Does a linear, case-insensitive search of the list's alpha ISO codes and returns the first
     * matching index. An empty code or no match returns 0, so setCountry then selects the list's
     * first country.
     */
    private int getCountryInFo(String countryIsoAlphaCode, ArrayList<CountryInfo> list) {
        if (!TextUtils.isEmpty(countryIsoAlphaCode)) {
            int len = list.size();

            for (int i = 0; i < len; i++) {
                CountryInfo c = list.get(i);

                if (c.getCountryIsoAlphaCode().equalsIgnoreCase(countryIsoAlphaCode)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private String getCountryIsoNumericCode(CountrySpinnerAdapter countrySpinnerAdapter, Spinner sFlag) {
        // Reads the numeric code of the spinner's selected country. The fixed "+91" is returned
        // only when the adapter is null.
        return countrySpinnerAdapter == null ? "+91"
                : countrySpinnerAdapter.getItem(sFlag.getSelectedItemPosition()).getCountryIsoNumericCode();
    }

    private void setCountry(Spinner sFlag, String isoAlphaCode){
        int i = getCountryInFo(isoAlphaCode, CountryUtil.getInstance(mContext).getList());
        // The false argument sets the selection without animation.
        if (i > -1)
            sFlag.setSelection(i, false);
    }

}
