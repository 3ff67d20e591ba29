/*
 * Supplies countries to a searchable single-selection list, plugging country matching, ids and row
 * views into the SearchBaseAdapter base that holds the list, selected id and colors.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.model.db.DBCountryModel;

import java.util.ArrayList;

public class CountryListAdapter extends SearchBaseAdapter {
    public CountryListAdapter(Context context, ArrayList<DBCountryModel> list, int selectedId,
                              int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    protected boolean isValidQuery(Object object, String key) {
        if (object instanceof DBCountryModel) {
            DBCountryModel country = (DBCountryModel) object;
            return isStringContains(country.title, key);
        }
        return false;
    }

    @Override
    int getItemIdForSelectedId(Object item) {
        if (item instanceof DBCountryModel) {
            DBCountryModel country = (DBCountryModel) item;
            return country.id;
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof DBCountryModel) {
            DBCountryModel country = (DBCountryModel) item;
            // Reuses convertView when given, otherwise inflates the platform's single-line item,
            // whose text view is android.R.id.text1.
            if (view == null) {
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView tvTitle = view.findViewById(android.R.id.text1);
            setText(country.id, tvTitle, country.title);
            // The view returned by checkSelected is the one handed back to the list.
            view = checkSelected(view, country.id);
        }
        return view;
    }
}
