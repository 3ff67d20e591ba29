/*
 * Lists forms in a RecyclerView with a single row layout, showing each form's title and
 * description. onCreateViewHolder inflates a row and caches its views in a FormHolder, and
 * onBindViewHolder fills them from the list by position. A tap on a row forwards that row's
 * DBFormModel to the optional OnClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class FormAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DBFormModel> list;
    private LayoutInflater layoutInflater;

    private OnClickListener listener;

    public FormAdapter(Context context, ArrayList<DBFormModel> list) {
        this.context = context;
        // The caller's list is kept as it is, so getItemCount and binding reflect any later
        // changes to it once the adapter is notified.
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.theme1_form_list_item, parent, false);
        return new FormHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DBFormModel formModel = list.get(position);

        // Only FormHolder instances are filled, since onCreateViewHolder never creates any other
        // kind of holder.
        if (holder instanceof FormHolder) {
            FormHolder vh = (FormHolder) holder;
            ViewUtils.setText(vh.tvFormTitle, formModel.title);
            ViewUtils.setText(vh.tvFormDescription, formModel.description);

            // Rebound on each bind so a recycled row reports its current form. The listener is
            // read at click time, and taps are ignored while none is set.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(formModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    private class FormHolder extends RecyclerView.ViewHolder {

        public TextView tvFormTitle;
        public TextView tvFormDescription;
        public ImageView ivForm;

        public FormHolder(View itemView) {
            super(itemView);

            tvFormTitle = (TextView) itemView.findViewById(R.id.title);
            tvFormDescription = (TextView) itemView.findViewById(R.id.description);
            ivForm = (ImageView) itemView.findViewById(R.id.form);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onViewClick(DBFormModel form);
    }
}
