/*
 * Shows specifications in a RecyclerView as title and value pairs, using a single view type.
 * onCreateViewHolder inflates layout_specification into a SpecificationViewHolder, which looks up
 * its two TextViews once. onBindViewHolder then fills those views from the specification at the
 * given position. The item count is read directly from the list that was passed in.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBSpecificationModel;

import java.util.ArrayList;

public class SpecificationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<DBSpecificationModel> specifications;
    /**
     * Created once in the constructor and reused for every holder.
     */
    private final LayoutInflater inflater;

    public SpecificationAdapter(Context context, ArrayList<DBSpecificationModel> specifications) {
        this.specifications = specifications;
        this.mContext = context;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpecificationViewHolder(this.inflater.inflate(R.layout.layout_specification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with the raw holder type, hence the check; onCreateViewHolder
        // only ever creates SpecificationViewHolder.
        if (holder instanceof SpecificationViewHolder) {
            SpecificationViewHolder vh = (SpecificationViewHolder) holder;
            DBSpecificationModel specification = this.specifications.get(position);

            vh.tvTitle.setText(specification.title);
            vh.tvSpecification.setText(specification.specification);
        }
    }

    @Override
    public int getItemCount() {
        return this.specifications.size();
    }

    /**
     * Static so a holder keeps no reference to the adapter; the findViewById lookups happen once
     * per holder, not once per bind.
     */
    private static class SpecificationViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSpecification;

        public SpecificationViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.title);
            tvSpecification = itemView.findViewById(R.id.specification);
        }
    }
}
