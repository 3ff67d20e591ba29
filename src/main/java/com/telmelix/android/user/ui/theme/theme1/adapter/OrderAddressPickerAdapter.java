/*
 * Lists a user's saved addresses for an order, building on SearchBaseAdapter for filtering and
 * selection. getView fills in the title and address text, isValidQuery decides which addresses
 * match a search string, and getItemIdForSelectedId supplies the id compared against the selected
 * id.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

public class OrderAddressPickerAdapter extends SearchBaseAdapter {

    public OrderAddressPickerAdapter(Context context, ArrayList<DBUserAddressModel> list, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object object = getItem(position);
        // Only DBUserAddressModel items are filled in; any other object returns the incoming view
        // unchanged, which may be null.
        if (object instanceof DBUserAddressModel) {
            DBUserAddressModel address = (DBUserAddressModel) object;
            if (view == null) {
                view = inflater.inflate(R.layout.message_address, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.title);
            setText(address.id, tvTitle, address.title);

            TextView tvAddress = view.findViewById(R.id.address);
            setText(address.id, tvAddress, address.getAddressText());

            view = checkSelected(view, address.id);
        }

        return view;
    }

    @Override
    protected boolean isValidQuery(Object object, String query) {
        if (object instanceof DBUserAddressModel) {
            DBUserAddressModel address = (DBUserAddressModel) object;
            // An address matches when the query is found in its title, full name, either phone
            // number or formatted address text.
            return isStringContains(address.title, query) ||
                    isStringContains(address.full_name, query) ||
                    isStringContains(address.phone_number, query) ||
                    isStringContains(address.alternate_phone_number, query) ||
                    isStringContains(address.getAddressText(), query);
        }
        return false;
    }

    @Override
    int getItemIdForSelectedId(Object object) {
        // Objects that are not addresses map to -1.
        return (object instanceof DBUserAddressModel) ? ((DBUserAddressModel) object).id : -1;
    }
}
