/*
 * Lists address records in a searchable, selectable list built on SearchBaseAdapter. The query
 * check matches an address by its title or by its address text. getView fills one row per address,
 * and getItemIdForSelectedId gives the id that a row is compared against for selection. Items that
 * are not DBAddressModel never match a query and get no row content.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBAddressModel;

import java.util.ArrayList;

public class MessageAddressAdapter extends SearchBaseAdapter {

    public MessageAddressAdapter(Context context, ArrayList<DBAddressModel> list, int selectedId, int selBgColor, int selTextColor, int nonSelBgColor) {
        super(context, list, selectedId, selBgColor, selTextColor, nonSelBgColor);
    }

    @Override
    protected boolean isValidQuery(Object object, String chars) {
        // Any other item type fails the query outright. For an address, a match in either field is
        // enough, so a query found only in the address text still keeps the row.
        if (object instanceof DBAddressModel) {
            DBAddressModel addressModel = ((DBAddressModel) object);
            return (isStringContains(addressModel.title, chars)
                    || isStringContains(addressModel.getAddressText(), chars));
        }
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        if (object instanceof DBAddressModel) {
            DBAddressModel addressModel = (DBAddressModel) object;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_address, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            setText(addressModel.id, title, addressModel.title);

            TextView address = (TextView) convertView.findViewById(R.id.address);
            setText(addressModel.id, address, addressModel.getAddressText());

            // The row goes to the inherited checkSelected only after both texts are set, and the
            // view it returns is the one handed to the list.
            convertView = checkSelected(convertView, addressModel.id);
        }
        return convertView;
    }

    /**
     * Package-private id lookup that gives the address id, or -1 for any other item type.
     */
    int getItemIdForSelectedId(Object object) {
        if (object instanceof DBAddressModel) {
            return ((DBAddressModel) object).id;
        }
        return -1;
    }
}
