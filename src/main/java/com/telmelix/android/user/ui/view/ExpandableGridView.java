package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * Expandable list whose groups show their children as a grid of NUM_COLUMNS columns. The adapter
 * keeps describing one child per cell; this view packs the cells into rows. For example, a group
 * with 5 children shows 3 rows: two full rows and one with a single cell and an empty slot.
 * Group headers only label their section, so they have no indicator and do not collapse on click.
 */
public class ExpandableGridView extends ExpandableListView {

    /**
     * Two cells per row, matching the half-screen cell size the grid adapters use.
     */
    private static final int NUM_COLUMNS = 2;

    public ExpandableGridView(Context context) {
        super(context);
        init();
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGroupIndicator(null);
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * The given adapter is wrapped, so the list sees rows of cells instead of single children.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new GridRowAdapter(adapter, NUM_COLUMNS));
    }

    /**
     * Presents each group's children as rows of numColumns cells. Cell views come from the wrapped
     * adapter and are recycled per row slot.
     */
    private static class GridRowAdapter extends BaseExpandableListAdapter {

        private final ExpandableListAdapter adapter;
        private final int numColumns;

        GridRowAdapter(ExpandableListAdapter adapter, int numColumns) {
            this.adapter = adapter;
            this.numColumns = numColumns;
            // Changes reported by the wrapped adapter are passed on to the list.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getGroupCount() {
            return adapter.getGroupCount();
        }

        /**
         * Rows needed for the group's children, rounded up: 5 children in 2 columns give 3 rows.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = adapter.getChildrenCount(groupPosition);
            return (count + numColumns - 1) / numColumns;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return adapter.getGroup(groupPosition);
        }

        /**
         * The first child of the row.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapter.getChild(groupPosition, childPosition * numColumns);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return adapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GridRow row;
            if (convertView instanceof GridRow) {
                row = (GridRow) convertView;
            } else {
                row = new GridRow(parent.getContext());
            }

            int childCount = adapter.getChildrenCount(groupPosition);
            for (int column = 0; column < numColumns; column++) {
                int position = childPosition * numColumns + column;
                View oldCell = column < row.getChildCount() ? row.getChildAt(column) : null;
                View cell;
                if (position < childCount) {
                    // An empty slot view is never handed to the adapter as a view to reuse.
                    View reuse = oldCell instanceof EmptyCell ? null : oldCell;
                    cell = adapter.getChildView(groupPosition, position, position == childCount - 1, reuse, row);
                    cell.setVisibility(View.VISIBLE);
                } else {
                    // The empty slot keeps the last row's cells at the same width as the others.
                    cell = oldCell instanceof EmptyCell ? oldCell : new EmptyCell(parent.getContext());
                }
                if (cell != oldCell) {
                    if (oldCell != null) {
                        row.removeViewAt(column);
                    }
                    row.addView(cell, column, getCellLayoutParams(cell));
                }
            }
            return row;
        }

        /**
         * Every cell takes an equal share of the row width; margins from the cell layout are kept.
         */
        private static LinearLayout.LayoutParams getCellLayoutParams(View cell) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
            if (cellParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cellParams;
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            return params;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            adapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            adapter.onGroupCollapsed(groupPosition);
        }
    }

    /**
     * One row of cells.
     */
    private static class GridRow extends LinearLayout {
        GridRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    /**
     * Placeholder for a slot with no child in the last row of a group.
     */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }
    }
}
