/*
 * Turns a phone-contacts cursor into a deduplicated, searchable, checkable list of mobile numbers
 * for a picker. setData reads every row, normalizes each number through ContactUtil and merges
 * rows that share a number into one entry with joined names. It then swaps the lists on the UI
 * thread. The Filter narrows originalList into list by a case-insensitive substring match on name
 * or number, and getView binds list. Check state is not kept in the items: getView asks the
 * ContactSelectListener, and numbers found in listRemoveContacts show as checked and locked.
 */
package com.telmelix.android.user.contact;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelix.android.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactCursorAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * list is what getView shows and may be filtered; originalList is the full result of the last
     * setData; listRemoveContacts is searched by number to lock rows.
     */
    private ArrayList<ContactInfo> list = new ArrayList<>(), originalList = new ArrayList<>(), listRemoveContacts;
    private ContactSelectListener selectListener;
    private LayoutInflater inflater;

    public ContactCursorAdapter(Context context, ContactSelectListener selectListener, ArrayList<ContactInfo> listRemoveContacts) {
        this.context = context;
        this.selectListener = selectListener;
        this.listRemoveContacts = listRemoveContacts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one row layout, so any recycled view can be reused without checks.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
        }
        ContactInfo contactInfo = getItem(position);
        final String name = contactInfo.name;
        final String contactNumber = contactInfo.contact;
        TextView tvName = (TextView) convertView.findViewById(R.id.name);
        tvName.setText(name);
        TextView tvContactNumber = (TextView) convertView.findViewById(R.id.contact);
        tvContactNumber.setText(contactNumber);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // A non-null match means this number is already in listRemoveContacts, and the row is
        // drawn checked and disabled.
        ContactInfo contactInfoInRemoveList = ContactUtil.getContactInfo(contactNumber, listRemoveContacts);
        if (contactInfoInRemoveList == null) {
            checkBox.setEnabled(true);
            // The checked state is read from the listener on every bind, so a recycled row never
            // keeps the previous row's tick.
            checkBox.setChecked(selectListener.isChecked(name, contactNumber));
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();
                    if (selectListener != null) {
                        // The click has already toggled the box, so when picking is not allowed a
                        // new tick is undone; unticking always reaches onSelect.
                        if (isChecked && !selectListener.isAllowContactPick()) {
                            checkBox.setChecked(!isChecked);
                        } else {
                            selectListener.onSelect(isChecked, name, contactNumber);
                        }
                    }
                }
            };
            checkBox.setOnClickListener(listener);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row toggles the box first and then runs the same handler, so
                    // row taps and box taps behave the same.
                    checkBox.setChecked(!checkBox.isChecked());
                    listener.onClick(checkBox);
                }
            });
        } else {
            checkBox.setEnabled(false);
            checkBox.setChecked(true);
            // Listeners are cleared so that a locked row recycled from an unlocked one cannot
            // still toggle.
            checkBox.setOnClickListener(null);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    public void setData(Cursor cursor) {
        final ArrayList<ContactInfo> newList = new ArrayList<>();
        Map<String, ContactInfo> mapContacts = new HashMap<>();
        // A null or empty cursor leaves newList empty, so the adapter is cleared.
        if (cursor != null && cursor.getCount() > 0) {
            // The country code is looked up once and used for every number in the loop.
            String countryCode = CountryUtil.getInstance(context).getPhoneCountryISONumericCode();
            cursor.moveToFirst();
            do {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String cNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Numbers that cannot be used come back as the "INVALID" default and are dropped.
                String contactNumber = ContactUtil.getMobileNumber(context, cNumber, "INVALID", countryCode);
                if (!"INVALID".equals(contactNumber)) {
                    // Keyed by the normalized number; for example rows "Ann" and "Ann B" with the
                    // same number become one entry named "Ann, Ann B", kept at the first row's
                    // position.
                    ContactInfo contactInfo = mapContacts.get(contactNumber);
                    if (contactInfo == null) {
                        ContactInfo contactInfo1 = new ContactInfo(name, contactNumber);
                        mapContacts.put(contactNumber, contactInfo1);
                        newList.add(contactInfo1);
                    } else {
                        contactInfo.addNameIfNotExist(name);
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        // With a non-Activity context, the ClassCastException is swallowed and the data is
        // replaced without a refresh being posted.
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both lists are replaced on the UI thread together with the notify, so the
                    // ListView never sees new data without a refresh.
                    originalList = newList;
                    list = newList;
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            originalList = newList;
            list = newList;
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<ContactInfo> filteredResults = getFilterResults(charSequence.toString());
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList<ContactInfo>.
                list = (ArrayList<ContactInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private ArrayList<ContactInfo> getFilterResults(String constraint) {
        ArrayList<ContactInfo> results;
        // An empty query returns originalList itself, not a copy, so list and originalList become
        // the same object again.
        if (TextUtils.isEmpty(constraint)) {
            results = originalList;
        } else {
            results = new ArrayList<>();
            for (ContactInfo item : originalList) {
                if (isStringContains(item.name, constraint) || isStringContains(item.contact, constraint)) {
                    results.add(item);
                }
            }
        }
        return results;
    }

    private boolean isStringContains(String sourceText, String containsText) {
        // A null or empty source never matches; for example "Ann Lee" matches the query "lee".
        return !TextUtils.isEmpty(sourceText) && sourceText.toLowerCase().contains(containsText.toLowerCase());
    }
}
