/*
 * Shows a list of DBVideoModel rows in a RecyclerView, each with a title, a description and a
 * state image, and passes taps to one optional OnClickListener. The list given to the constructor
 * is kept by reference, so getItemCount and onBindViewHolder read whatever it holds at that
 * moment, and callers must notify the adapter after changing it. The insideCard flag, fixed at
 * construction, picks one of two row layouts. Every row is wrapped in the private VideoHolder,
 * which looks its views up once, so binding only sets text, the image and the listeners.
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
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference; the positions passed to onBindViewHolder index straight into it.
     */
    private ArrayList<DBVideoModel> list;
    private boolean insideCard;

    /**
     * Null until setOnClickListener is called; the click handlers read it at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnClickListener listener;

    /**
     * Two callbacks: one for the state image alone and one for the rest of the row.
     */
    public interface OnClickListener {
        void onViewClick(DBVideoModel dbVideoModel);

        void onVideoStateClick(DBVideoModel dbVideoModel);
    }

    /**
     * Defaults to the row layout without a card.
     */
    public VideoAdapter(Context context, ArrayList<DBVideoModel> list) {
        this(context, list, false);
    }

    public VideoAdapter(Context context, ArrayList<DBVideoModel> list, boolean insideCard) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.insideCard = insideCard;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // true inflates theme1_video_list_item and false the _with_out_card variant; viewType
        // plays no part because the adapter has a single row type.
        int layoutId = insideCard ? R.layout.theme1_video_list_item : R.layout.theme1_video_list_item_with_out_card;
        // attachToRoot is false so RecyclerView adds the row itself while the row still gets the
        // parent's layout params.
        View view = layoutInflater.inflate(layoutId, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click handlers below capture the model for this exact position.
        final DBVideoModel videoModel = list.get(position);

        if (holder instanceof VideoHolder) {
            VideoHolder vh = (VideoHolder) holder;
            ViewUtils.setText(vh.tvVideoTitle, videoModel.title);
            ViewUtils.setText(vh.tvVideoDescription, videoModel.description);
            // VideoHelper picks the state image from the model's state field.
            VideoHelper.getInstance(context).setImage(videoModel.state, vh.ivVideoState);

            // Listeners are replaced on every bind, so a recycled holder reports its current model
            // rather than the one it showed before. Because the state image has its own listener,
            // it takes the tap, so a tap there fires onVideoStateClick and not onViewClick.
            vh.ivVideoState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVideoStateClick(videoModel);
                    }
                }
            });

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(videoModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView ivVideoIcon;
        public TextView tvVideoTitle;
        public TextView tvVideoDescription;
        public ImageView ivVideoState;

        /**
         * The state image id must exist in both row layouts, since binding sets a listener on that
         * view directly.
         */
        public VideoHolder(View itemView) {
            super(itemView);

            ivVideoIcon = (ImageView) itemView.findViewById(R.id.image_view);
            tvVideoTitle = (TextView) itemView.findViewById(R.id.title);
            tvVideoDescription = (TextView) itemView.findViewById(R.id.description);
            ivVideoState= (ImageView) itemView.findViewById(R.id.video_state);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being passed on.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
