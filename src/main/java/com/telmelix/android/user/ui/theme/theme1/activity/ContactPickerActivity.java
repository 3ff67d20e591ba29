/*
 * Lets the user pick phone contacts from the device's contacts provider and returns them to the
 * caller. A CursorLoader queries phone rows sorted by name and hands the cursor to
 * ContactCursorAdapter, and the search view filters that adapter. The adapter calls back through
 * ContactSelectListener to check the selection limit, record picks and ask whether a row is
 * checked, all against listSelectedContacts. Done returns the selection with RESULT_OK in the
 * intent that started the activity, and home returns RESULT_CANCELED. Contacts passed in under
 * REMOVE_CONTACTS are handed to the adapter.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.ContactCursorAdapter;
import com.telmelix.android.user.contact.ContactInfo;
import com.telmelix.android.user.contact.ContactSelectListener;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class ContactPickerActivity extends BaseTheme1SearchActivity implements LoaderManager.LoaderCallbacks<Cursor>, ContactSelectListener {

    /**
     * Sentinel limit meaning any number of contacts may be picked.
     */
    public static final int ALL_CONTACT = -1;
    /**
     * Result extra key under which the picked contacts are returned.
     */
    public static final String SELECTED_CONTACTS = "selected_contacts";
    /**
     * Intent extra key for the selection limit; when it is absent, the limit is ALL_CONTACT.
     */
    public static final String MAX_CONTACT_SELECT = "max_contact_select";
    /**
     * Intent extra key for a contact list that is handed to the adapter and also lets Done succeed
     * with an empty selection.
     */
    public static final String REMOVE_CONTACTS = "remove_contacts_in_list";
    private static final String LOG_CLASS = "ContactPickerActivity";
    /**
     * Columns read from the phone data table: row id, has-number flag, display name and number.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private ListView lvContacts;
    private ContactCursorAdapter mCursorAdapter;
    private int catalog_id;
    private int maxContactSelect = ALL_CONTACT;
    /**
     * Filled from a search intent or the latest typed text; filtering itself goes through the
     * adapter.
     */
    private String query;
    /**
     * Null when the caller did not supply the extra, a case the Done check allows for.
     */
    private ArrayList<ContactInfo> listRemoveContacts;
    private ArrayList<ContactInfo> listSelectedContacts = new ArrayList<>();
    /**
     * The last worker thread started by onLoadFinished; the next one waits on it before touching
     * the adapter.
     */
    private Thread thread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.contacts_list_view, theme, AnalyticsConstants.PAGE.SHARE_CONTACT_PICKER);
        // Starts loader 0 with no arguments; the query itself is built in onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        catalog_id = intent.getIntExtra("catalog_id", 0);
        // For example, an extra of 3 lets isAllowContactPick refuse a fourth pick.
        maxContactSelect = intent.getIntExtra(MAX_CONTACT_SELECT, ALL_CONTACT);
        listRemoveContacts = intent.getParcelableArrayListExtra(REMOVE_CONTACTS);
        String action = intent.getAction();
        // A query is read only when the activity was launched with the search action.
        if (Intent.ACTION_SEARCH.equals(action)) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_contacts);
    }

    @Override
    public void findView() {
        lvContacts = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void configView() {
        // The adapter is created once and kept, so the picks it tracks survive later configView
        // calls.
        if (mCursorAdapter == null) {
            mCursorAdapter = new ContactCursorAdapter(mContext, this, listRemoveContacts);
        }
        lvContacts.setAdapter(mCursorAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Creates a CursorLoader
     */
    @Override

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        // Without contacts permission the activity finishes and no loader is returned.
        if (perm == PackageManager.PERMISSION_GRANTED) {
            // The loading dialog shown here is hidden by the worker thread in onLoadFinished.
            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_loading);
            String selection = null;
            String[] selectionArgs = null;
            // A null selection returns every phone row, ordered by display name.
            String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            cursorLoader = new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION,
                    selection,
                    selectionArgs,
                    sortOrder);
        } else {
            finish();
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        // Hand the loaded cursor to the adapter on a worker thread, then hide the progress dialog.
        // Each cursor gets its own thread, which first waits for the previous handoff, so the
        // latest load is the one left in the adapter.
        final Thread previous = thread;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                mCursorAdapter.setData(cursor);
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });
        thread.start();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mCursorAdapter.setData(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_contact_select, menu);
        MenuItem miSearch = menu.findItem(R.id.search);
        miSearch.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        MenuItem miSelect = menu.findItem(R.id.select);
        miSelect.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_done));
        // Wires the search view to this activity's searchable configuration and also filters as
        // text is typed or submitted.
        SearchView searchView = (SearchView) miSearch.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchContact(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchContact(newText);
                return true;
            }
        });
        return true;
    }

    private void searchContact(String query) {
        this.query = query;
        // Filtering runs through the adapter's Filter, which applies the result asynchronously.
        mCursorAdapter.getFilter().filter(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                isConsume = true;
                AnalyticsUtils.logEventCatalog(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SHARE_CONTACT_PICKER_CANCEL, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog_id);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.search:
                isConsume = true;
                break;
            case R.id.select:
                isConsume = true;
                // Done is refused only when nothing is picked and no remove list was given; with a
                // non-empty remove list, an empty selection is still returned.
                if (listSelectedContacts.size() < 1 && (listRemoveContacts == null || listRemoveContacts.size() < 1)) {
                    toast(R.string.msg_no_contact);
                } else {
                    AnalyticsUtils.logEventCatalog(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SHARE_CONTACT_PICKER_DONE, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog_id);
                    // Reuses the starting intent, so the caller's original extras come back
                    // alongside the picked contacts.
                    Intent intent = getIntent();
                    intent.putParcelableArrayListExtra(SELECTED_CONTACTS, listSelectedContacts);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
        return isConsume || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isAllowContactPick() {
        boolean isAllow = true;
        // For example, with a limit of 2 and two contacts picked, a third pick is refused with a
        // toast showing the limit; ALL_CONTACT skips the check.
        if (maxContactSelect != ALL_CONTACT && listSelectedContacts.size() >= maxContactSelect) {
            LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
            param.add(LocalizeStringUtils.StringParam.MAX_SHARE_LIMIT, String.valueOf(maxContactSelect));
            String error = LocalizeStringUtils.getString(mContext, R.string.err_max_share_contact_limit, param);
            toast(error);
            isAllow = false;
        }
        return isAllow;
    }

    @Override
    public void onSelect(boolean isSelect, String name, String contactNumber) {
        if (isSelect) {
            // Appends a new entry without checking whether the same name and number are already
            // selected.
            listSelectedContacts.add(new ContactInfo(name, contactNumber));
        } else {
            // Unselecting finds the matching entry by name and number, and nothing changes when no
            // entry matches.
            ContactInfo contactInfo = ContactUtil.getContactInfo(name, contactNumber, listSelectedContacts);
            if (contactInfo != null)
                listSelectedContacts.remove(contactInfo);
        }
    }

    @Override
    public boolean isChecked(String name, String contactNumber) {
        ContactInfo contactInfo = ContactUtil.getContactInfo(name, contactNumber, listSelectedContacts);
        // A row counts as checked when the selection holds an entry with that name and number.
        return contactInfo != null;
    }

}
