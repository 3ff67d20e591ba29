/*
 * Shows a mixed list of section headers and chosen contacts in a ListView, with a remove icon on
 * each contact. getView tells the two kinds apart by instanceof and tags each row it inflates with
 * HEADER or CONTACT_INFO, so a recycled view is reused only for the same kind. Tapping a contact's
 * close icon logs an analytics event, tells the listener, removes the contact from the list and
 * refreshes the view. The list passed to the constructor is changed in place, so the caller's list
 * shrinks as well.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.base.activity.ShareActivity;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements AnalyticsConstants {
    /**
     * Stored as view tags to mark which layout a row was inflated from.
     */
    private static final int HEADER = 1;
    private static final int CONTACT_INFO = 2;
    private Context context;
    private ArrayList<ContactAdapterData> list;
    private LayoutInflater inflater;
    private ShareActivity.OnContactChangeListener listener;
    private DBCatalogModel catalog;

    private THEME mTheme;
    private PAGE mPage;

    public ContactAdapter(Context context, ArrayList<ContactAdapterData> list, ShareActivity.OnContactChangeListener listener,
                          DBCatalogModel catalog, THEME mTheme, PAGE mPage) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.catalog = catalog;
        this.mTheme = mTheme;
        this.mPage = mPage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactAdapterData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactAdapterData contactAdapterData = getItem(position);
        if (contactAdapterData instanceof ContactInfo) {
            final ContactInfo contactInfo = (ContactInfo) contactAdapterData;
            // The adapter does not declare view types, so the ListView may hand back either kind
            // of row; a tag mismatch inflates a fresh row instead of reusing the wrong layout.
            if (convertView == null || ((int) convertView.getTag() != CONTACT_INFO)) {
                convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
                convertView.setTag(CONTACT_INFO);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            // An empty name hides the name view so that only the number line is shown.
            if (TextUtils.isEmpty(contactInfo.name)) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(contactInfo.name);
            }
            TextView tvContact = (TextView) convertView.findViewById(R.id.contact);
            tvContact.setText(contactInfo.contact);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // This adapter shares its row layout with the picker rows, hides the picker checkbox
            // and shows the close icon instead.
            checkBox.setVisibility(View.GONE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.close);
            imageView.setVisibility(View.VISIBLE);
            // The click listener is set again on every bind, so a recycled row removes the contact
            // it shows now.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, EVENT.SHARE_CONTACT_REMOVE, mPage, TRIGGER.LIST), catalog);
                    listener.onDeleteContact(contactInfo);
                    // ContactInfo does not override equals, so this removes the exact object bound
                    // to the row, not another entry with the same number.
                    list.remove(contactInfo);
                    notifyDataSetChanged();
                }
            });
            // The red tint is applied on every bind, so a recycled row always shows it.
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.vp_red), PorterDuff.Mode.SRC_ATOP);
        } else if (contactAdapterData instanceof ContactHeader) {
            ContactHeader contactHeader = (ContactHeader) contactAdapterData;
            if (convertView == null || ((int) convertView.getTag() != HEADER)) {
                convertView = inflater.inflate(R.layout.contacts_list_item_header, parent, false);
                convertView.setTag(HEADER);
            }
            TextView header = (TextView) convertView.findViewById(R.id.header);
            header.setText(contactHeader.header);
        }
        return convertView;
    }
}
