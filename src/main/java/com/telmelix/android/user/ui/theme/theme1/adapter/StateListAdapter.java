/*
 * Searchable single-choice list of states built on the base adapter's filtering and selection.
 * Each state is matched by its title and identified by its id. Rows use the platform's
 * simple_list_item_1 layout and take the selection colors when their id equals selectedId.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.model.db.DBStateModel;

import java.util.ArrayList;

public class StateListAdapter extends SearchBaseAdapter {

    public StateListAdapter(Context context,
                            ArrayList<DBStateModel> list,
                            int selectedId,
                            int selectedColor,
                            int selectedTextColor,
                            int unselectedColor) {
        // The list holds DBStateModel items; the base class keeps it as an untyped list and
        // snapshots it for filtering.
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
    }

    @Override
    protected boolean isValidQuery(Object object, String query) {
        // A state matches when its title contains the query, ignoring case; objects of any other
        // type never match.
        boolean valid = false;

        if (object instanceof DBStateModel) {
            DBStateModel dbStateModel = (DBStateModel) object;
            valid = this.isStringContains(dbStateModel.title, query);
        }

        return valid;
    }

    @Override
    int getItemIdForSelectedId(Object object) {
        // -1 for anything that is not a DBStateModel.
        int id = -1;

        if (object instanceof DBStateModel) {
            DBStateModel dbStateModel = (DBStateModel) object;
            id = dbStateModel.id;
        }

        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object object = this.getItem(i);
        View vi = view;

        if (object instanceof DBStateModel) {
            DBStateModel dbStateModel = (DBStateModel) object;

            if (vi == null) {
                // Inflated only when there is no recycled row; setText and checkSelected reset its
                // colors for the new state.
                vi = this.inflater.inflate(android.R.layout.simple_list_item_1, viewGroup,false);
            }

            TextView textView = vi.findViewById(android.R.id.text1);

            // An empty title hides the text view; the text color depends on whether this state is
            // the selected one.
            this.setText(dbStateModel.id, textView, dbStateModel.title);
            vi = this.checkSelected(vi, dbStateModel.id);
        }

        return vi;
    }
}
