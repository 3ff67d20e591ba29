/*
 * Shows a list that can be narrowed by a text query and that highlights one item chosen by id. The
 * constructor copies the given list into originalList, which serves as the unfiltered snapshot.
 * The Filter builds a new list from that snapshot using the subclass's isValidQuery.
 * publishResults swaps that new list in as the displayed list without touching the snapshot. A
 * plain notifyDataSetChanged() re-copies whatever list is currently displayed into the snapshot.
 * Subclasses supply the row views and the id of each item, and use setText and checkSelected so
 * the selected row gets the selection colors.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelix.android.user.R;

import java.util.ArrayList;

abstract public class SearchBaseAdapter extends BaseAdapter implements Filterable {

    protected Context context;
    /**
     * Items currently displayed; getCount and getItem read it, and each filter result replaces it.
     */
    protected ArrayList<?> list;
    protected LayoutInflater inflater;
    /**
     * Id compared by checkSelected, setText and getSelectedIndex; it is public so callers can move
     * the selection and then refresh.
     */
    public int selectedId;
    /**
     * The three colors are color values, not resource ids, because they go straight to
     * setBackgroundColor and setTextColor.
     */
    private int selectedColor;
    private int selectedTextColor;
    private int unselectedColor;

    /**
     * Unfiltered snapshot that every query is matched against, so narrowing the query and then
     * widening it can bring items back.
     */
    private ArrayList<Object> originalList = new ArrayList<>();

    public SearchBaseAdapter(Context context,
                             ArrayList<?> list,
                             int selectedId,
                             int selectedColor,
                             int selectedTextColor,
                             int unselectedColor) {
        this.context = context;
        this.list = list;
        this.selectedId = selectedId;
        this.inflater = LayoutInflater.from(context);
        this.selectedColor = selectedColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedColor = unselectedColor;

        // Taking the snapshot at construction lets an empty query restore every item before any
        // refresh has happened.
        this.addInOriginalList();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and then publishResults on the
        // UI thread, so only publishResults touches the displayed list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                // Reads only originalList, never the displayed list, so each query starts from the
                // full set.
                ArrayList filteredList = getFilterResults(query);

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                list = (ArrayList) filterResults.values;
                // Passing false keeps the snapshot whole; with true it would shrink to the
                // filtered items, and later queries could no longer find the ones removed.
                SearchBaseAdapter.this.notifyDataSetChanged(false);
            }
        };
    }

    private ArrayList<?> getFilterResults(String query) {
        ArrayList results;

        // TextUtils.isEmpty treats both null and "" as empty, so clearing the search box shows
        // every item.
        if (TextUtils.isEmpty(query)) {
            // A copy, so that the displayed list never shares storage with originalList
            results = new ArrayList<>(this.originalList);
        } else {
            results = new ArrayList<>();
            // Keeps the snapshot's order; with items Alpha, Beta and Gamma, the query "al" keeps
            // only Alpha.
            for (Object object : originalList) {
                if (isValidQuery(object, query)) {
                    results.add(object);
                }
            }
        }

        return results;
    }

    /**
     * Decides whether one snapshot item matches a non-empty query.
     */
    protected abstract boolean isValidQuery(Object object, String query);

    /**
     * Returns the id that is compared with selectedId; the subclasses shown here return -1 for
     * objects of a type they don't handle.
     */
    abstract int getItemIdForSelectedId(Object object);

    /**
     * Case-insensitive substring test; "Texas" with "EX" becomes "texas" and "ex", so it matches,
     * while null or empty text never matches.
     */
    protected boolean isStringContains (String text, String query) {
        boolean contains = false;

        if (!TextUtils.isEmpty(text)) {
            contains = text.toLowerCase().contains(query.toLowerCase());
        }

        return contains;
    }

    /**
     * The default refresh path also re-snapshots, so callers that change the list contents keep
     * filtering in step.
     */
    @Override
    public void notifyDataSetChanged() {
        this.notifyDataSetChanged(true);
    }

    /**
     * Observers are notified first, then the snapshot is optionally rebuilt from the current list.
     */
    public void notifyDataSetChanged(boolean isUpdateOriginalList) {
        super.notifyDataSetChanged();
        if (isUpdateOriginalList) {
            this.addInOriginalList();
        }
    }

    /**
     * Copies element references from the displayed list; if a filter is active at that moment, the
     * snapshot becomes the filtered items.
     */
    private void addInOriginalList() {
        this.originalList.clear();
        for (Object object : list) {
            this.originalList.add(object);
        }
    }

    /**
     * Both branches set a color so that a recycled row never keeps the background of the row it
     * showed before.
     */
    public View checkSelected(View vi, int id) {
        if (id == this.selectedId) {
            vi.setBackgroundColor(selectedColor);
        } else  {
            vi.setBackgroundColor(unselectedColor);
        }

        return vi;
    }

    /**
     * Unselected rows are reset to vp_black for the same recycling reason; empty or null text
     * hides the TextView instead of showing a blank line.
     */
    void setText(int id, TextView textView, String text) {
        if (this.selectedId == id) {
            textView.setTextColor(selectedTextColor);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.vp_black));
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Linear search for the first position whose item id equals selectedId; for ids 4, 7 and 9 and
     * a selectedId of 7 it returns 1, and it returns -1 for a null or empty list or when nothing
     * matches.
     */
    public int getSelectedIndex() {
        int selectedIndex = -1;

        if (this.list != null && !this.list.isEmpty()) {
            int len = this.list.size();
            for (int i = 0; i < len; i++) {
                Object object = this.list.get(i);
                int id = this.getItemIdForSelectedId(object);

                if (id == this.selectedId) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        return selectedIndex;
    }
}
