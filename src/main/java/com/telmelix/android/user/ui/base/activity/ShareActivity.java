package com.telmelix.android.user.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.contact.ContactAdapter;
import com.telmelix.android.user.contact.ContactAdapterData;
import com.telmelix.android.user.contact.ContactHeader;
import com.telmelix.android.user.contact.ContactInfo;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.api.APICatalogUserShareModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.ContactPickerActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * Shares a catalog with other people by mobile number (mini app). Numbers are typed in or picked
 * from the phone's contacts, then sent to the server, which gives the catalog to each number. The
 * reply tells which numbers are new to the app, which belong to verified users and which to users
 * who have not verified yet; the first and last kind can then be invited by SMS.
 */
public class ShareActivity extends BaseActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "ShareActivity";

    /**
     * Most numbers sent in one share.
     */
    private static final int MAX_SHARE_CONTACTS = 10;

    private static final int REQUEST_CONTACT_PICKER = 31;
    private static final int REQUEST_CONTACT_PERMISSION = 32;

    /**
     * Told when the user removes a contact row, before the row leaves the adapter's list.
     */
    public interface OnContactChangeListener {
        void onDeleteContact(ContactInfo contactInfo);
    }

    private APIClientCallBack apiClientCallBack = this;

    // Passed Data
    private int catalogId;

    // Internal Data
    private DBCatalogModel catalog;
    /**
     * Numbers waiting to be shared, all in CONTACT_STATE_NEW.
     */
    private ArrayList<ContactInfo> contacts = new ArrayList<>();
    /**
     * Numbers already sent, with the state the server reply gave them.
     */
    private ArrayList<ContactInfo> sharedContacts = new ArrayList<>();
    /**
     * Headers and rows for the adapter, which keeps this list; rebuilt in place.
     */
    private ArrayList<ContactAdapterData> contactsForUI = new ArrayList<>();

    // UI
    private EditText etMobile;
    private Button bAdd;
    private Button bPickContacts;
    private ListView lvContacts;
    private TextView tvEmptyMsg;
    private Button bShare;
    private Button bSendSms;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_share, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.CATALOG_SHARE);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalog_id", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_share) + " " + catalog.title;
    }

    @Override
    public void findView() {
        etMobile = (EditText) findViewById(R.id.et_mobile);
        bAdd = (Button) findViewById(R.id.add_contact);
        bPickContacts = (Button) findViewById(R.id.pick_contacts);
        lvContacts = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
        bShare = (Button) findViewById(R.id.share_catalog);
        bSendSms = (Button) findViewById(R.id.send_sms);
    }

    @Override
    public void configView() {
        etMobile.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_mobile));
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_contact));

        setButton(bAdd, R.string.txt_add, false);
        setButton(bPickContacts, R.string.txt_contacts, false);
        setButton(bSendSms, R.string.txt_invite_by_sms, false);
        setButton(bShare, R.string.txt_share, true);

        // Built once over contactsForUI, which populateContacts refills in place.
        if (adapter == null) {
            adapter = new ContactAdapter(mContext, contactsForUI, onContactChangeListener, catalog, mTheme, mPage);
            lvContacts.setAdapter(adapter);
        }
    }

    /**
     * The main action takes the theme colours; the others are drawn the other way round.
     */
    private void setButton(Button button, int text, boolean isPrimary) {
        button.setText(LocalizeStringUtils.getString(mContext, text));
        button.setBackgroundColor(isPrimary ? getThemeBGColor() : getResources().getColor(R.color.vp_white));
        button.setTextColor(isPrimary ? getThemeTextColor() : getThemeBGColor());
    }

    @Override
    public void setListener() {
        bAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTypedContact();
            }
        });

        bPickContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SHARE_CONTACT_PICKER, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                pickContacts();
            }
        });

        bShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCatalog();
            }
        });

        bSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    @Override
    public void updateUI() {
        populateContacts();
    }

    /**
     * Rebuilds the list: the numbers waiting to be shared first, then the shared ones grouped by
     * the state the server gave them. Empty groups get no header.
     */
    private void populateContacts() {
        contactsForUI.clear();
        addSection(R.string.txt_share_with, contacts);
        addSection(R.string.txt_share_contacts_new, getSharedContacts(ContactInfo.CONTACT_STATE_NEW));
        addSection(R.string.txt_share_contacts_unverified, getSharedContacts(ContactInfo.CONTACT_NEVER_LOGGED_IN));
        addSection(R.string.txt_share_contacts_verified, getSharedContacts(ContactInfo.CONTACT_STATE_ALREADY_ADDED));
        addSection(R.string.txt_share_contacts_invalid, getSharedContacts(ContactInfo.CONTACT_STATE_INVALID));
        adapter.notifyDataSetChanged();

        boolean isEmpty = contactsForUI.isEmpty();
        lvContacts.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        tvEmptyMsg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        bShare.setEnabled(!contacts.isEmpty());
        bSendSms.setVisibility(getSmsContacts().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addSection(int header, ArrayList<ContactInfo> list) {
        if (!list.isEmpty()) {
            contactsForUI.add(new ContactHeader(LocalizeStringUtils.getString(mContext, header)));
            contactsForUI.addAll(list);
        }
    }

    private ArrayList<ContactInfo> getSharedContacts(int state) {
        ArrayList<ContactInfo> list = new ArrayList<>();
        for (ContactInfo contactInfo : sharedContacts) {
            if (contactInfo.state == state) {
                list.add(contactInfo);
            }
        }
        return list;
    }

    /**
     * Numbers new to the app and numbers of users who have not verified: both need the app link.
     */
    private ArrayList<String> getSmsContacts() {
        ArrayList<String> mobiles = new ArrayList<>();
        for (ContactInfo contactInfo : sharedContacts) {
            if (contactInfo.state == ContactInfo.CONTACT_STATE_NEW || contactInfo.state == ContactInfo.CONTACT_NEVER_LOGGED_IN) {
                mobiles.add(contactInfo.contact);
            }
        }
        return mobiles;
    }

    /**
     * A removed row leaves whichever list holds it. The adapter then removes the row itself, which
     * is already gone after this rebuild.
     */
    private OnContactChangeListener onContactChangeListener = new OnContactChangeListener() {
        @Override
        public void onDeleteContact(ContactInfo contactInfo) {
            contacts.remove(contactInfo);
            sharedContacts.remove(contactInfo);
            populateContacts();
        }
    };

    /**
     * Shows the limit message and returns false once MAX_SHARE_CONTACTS numbers are waiting.
     */
    private boolean isAllowAddContact() {
        if (contacts.size() >= MAX_SHARE_CONTACTS) {
            LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
            param.add(LocalizeStringUtils.StringParam.MAX_SHARE_LIMIT, String.valueOf(MAX_SHARE_CONTACTS));
            toast(LocalizeStringUtils.getString(mContext, R.string.err_max_share_contact_limit, param));
            return false;
        }
        return true;
    }

    /**
     * A typed number without a country code gets the phone's country code, as contacts picked
     * from the phone do. For example, "098765 43210" on an Indian phone becomes "+919876543210".
     * A number already waiting is not added twice.
     */
    private void addTypedContact() {
        String number = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            etMobile.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return;
        }
        String countryCode = CountryUtil.getInstance(mContext).getPhoneCountryISONumericCode();
        String mobile = ContactUtil.getMobileNumber(mContext, number, ContactUtil.INVALID_NUMBER, countryCode);
        if (ContactUtil.INVALID_NUMBER.equals(mobile)) {
            etMobile.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return;
        }
        if (ContactUtil.getContactInfo(mobile, contacts) == null) {
            if (!isAllowAddContact()) {
                return;
            }
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SHARE_CONTACT_MANUAL, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
            contacts.add(new ContactInfo("", mobile));
        }
        etMobile.setText("");
        hideSoftKey();
        populateContacts();
    }

    /**
     * Opens the contact picker, asking for the contacts permission first when it is missing.
     */
    private void pickContacts() {
        if (!isAllowAddContact()) {
            return;
        }
        if (PermissionUtils.isPermissionGranted(mContext, AppConstants.READ_CONTACTS)) {
            launchContactPicker();
        } else {
            // The dialog's "Later" ends here; "Continue" ends in onRequestPermissionsResult and a
            // trip to the app settings in onActivityResult.
            PermissionUtils.requestPermission(this, dialogContextWrapper, AppConstants.READ_CONTACTS, REQUEST_CONTACT_PERMISSION, true,
                    new PermissionUtils.PermissionDismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (PermissionUtils.isPermissionGranted(mContext, AppConstants.READ_CONTACTS)) {
                                launchContactPicker();
                            }
                        }
                    }, getThemeBGColor(), getThemeTextColor());
        }
    }

    /**
     * The numbers already waiting are shown as picked and cannot be picked again, and only as
     * many more as the limit leaves can be chosen.
     */
    private void launchContactPicker() {
        Intent intent = ThemeUtils.getIntent(mContext, ContactPickerActivity.class, catalog.theme);
        intent.putExtra("catalog_id", catalogId);
        intent.putExtra(ContactPickerActivity.MAX_CONTACT_SELECT, MAX_SHARE_CONTACTS - contacts.size());
        intent.putParcelableArrayListExtra(ContactPickerActivity.REMOVE_CONTACTS, contacts);
        startActivityForResult(intent, REQUEST_CONTACT_PICKER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACT_PERMISSION && PermissionUtils.verifyPermissions(grantResults)) {
            launchContactPicker();
        }
    }

    /**
     * Runs before onResume, whose updateUI then shows the added contacts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT_PICKER) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ContactInfo> selectedContacts = data.getParcelableArrayListExtra(ContactPickerActivity.SELECTED_CONTACTS);
                if (selectedContacts != null) {
                    for (ContactInfo contactInfo : selectedContacts) {
                        if (ContactUtil.getContactInfo(contactInfo.contact, contacts) == null
                                && contacts.size() < MAX_SHARE_CONTACTS) {
                            contactInfo.state = ContactInfo.CONTACT_STATE_NEW;
                            contacts.add(contactInfo);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CONTACT_PERMISSION) {
            // Back from the app settings, which return no result.
            if (PermissionUtils.isPermissionGranted(mContext, AppConstants.READ_CONTACTS)) {
                launchContactPicker();
            }
        }
    }

    private void shareCatalog() {
        if (contacts.isEmpty()) {
            toast(R.string.msg_no_contact);
            return;
        }
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SHARE_CONTACT_ADD, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);

        ArrayList<String> mobiles = new ArrayList<>();
        for (ContactInfo contactInfo : contacts) {
            mobiles.add(contactInfo.contact);
        }

        // Enabled again by the reply, so a second tap cannot send the same share twice.
        bShare.setEnabled(false);
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_sending);
        APIClient.shareCatalog(mContext, apiClientCallBack, mobiles, catalogId);
    }

    /**
     * One SMS to every number that needs the app link, through the phone's SMS app.
     */
    private void sendSms() {
        ArrayList<String> mobiles = getSmsContacts();
        if (mobiles.isEmpty()) {
            return;
        }
        ShareUtils.sendSms(mContext, catalog, "smsto:" + TextUtils.join(";", mobiles),
                new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SHARE, mPage, AnalyticsConstants.TRIGGER.SMS));
    }

    @Override
    public void onApiClientSuccess(final String result, APITag tag) {
        if (tag != APITag.SHARE_CATALOG) {
            return;
        }
        // The reply may arrive on another thread; the lists and views are changed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusProgressDialog.hide(dialogContextWrapper);
                onShareResult(result);
                populateContacts();
            }
        });
    }

    /**
     * The reply is the server's JSON, or "api_client_failed" when the call failed. Every waiting
     * number ends in one group: new, verified, unverified, or invalid when the reply names it in
     * none of them. A number shared again replaces its earlier row.
     */
    private void onShareResult(String result) {
        if (TextUtils.isEmpty(result) || AppConstants.API_CLIENT_FAILED.equals(result)) {
            toast(R.string.err_something_went_wrong);
            return;
        }
        APICatalogUserShareModel model = new APICatalogUserShareModel(result);
        STATUS status = STATUS.getByStatus(model.status);
        if (status == STATUS.ERROR || status == STATUS.FAIL || model.mobilesNew == null) {
            toast(TextUtils.isEmpty(model.message)
                    ? LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong) : model.message);
            return;
        }

        addSharedContacts(model.mobilesNew, ContactInfo.CONTACT_STATE_NEW);
        addSharedContacts(model.mobilesVerified, ContactInfo.CONTACT_STATE_ALREADY_ADDED);
        addSharedContacts(model.mobilesUnVerified, ContactInfo.CONTACT_NEVER_LOGGED_IN);
        for (ContactInfo contactInfo : contacts) {
            contactInfo.state = ContactInfo.CONTACT_STATE_INVALID;
            addSharedContact(contactInfo);
        }
        contacts.clear();

        toast(R.string.msg_catalog_shared);
    }

    private void addSharedContacts(ArrayList<String> mobiles, int state) {
        for (String mobile : mobiles) {
            if (TextUtils.isEmpty(mobile)) {
                continue;
            }
            // The name typed or picked for the number is kept when the reply names it.
            ContactInfo contactInfo = ContactUtil.getContactInfo(mobile, contacts);
            if (contactInfo != null) {
                contacts.remove(contactInfo);
            } else {
                contactInfo = new ContactInfo("", mobile);
            }
            contactInfo.state = state;
            addSharedContact(contactInfo);
        }
    }

    private void addSharedContact(ContactInfo contactInfo) {
        ContactInfo earlier = ContactUtil.getContactInfo(contactInfo.contact, sharedContacts);
        if (earlier != null) {
            sharedContacts.remove(earlier);
        }
        sharedContacts.add(contactInfo);
    }
}
