/*
 * Shows a list of images as square RecyclerView cells, three across, loading each through
 * ImageUtils.setImageMedium. A tap on a cell is passed, with the image and its bind position, to
 * the listener set through setOnClickListener, if any.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ProductImageAdapter extends RecyclerView.Adapter {
    private ArrayList<DBImageModel> list;
    private LayoutInflater layoutInflater;
    private final Context context;
    private OnClickListener listener;
    private final int size;

    public ProductImageAdapter(Context context, ArrayList<DBImageModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // The side leaves room for six margins: if getDpToPx returns 8, totalImageMargin is 48 and
        // a screen width of 1080 gives 1080 / 3 - 48 = 312.
        float margin = ViewUtils.getDpToPx(context, 4);
        float totalImageMargin = margin * 4 + margin * 2;
        size = Math.round(DeviceUtils.getPhoneWidth(context) / 3 - totalImageMargin);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = layoutInflater.inflate(R.layout.theme1_image_grid_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {
        // Fetched before the holder type check; every holder here is an ImageHolder, since
        // onCreateViewHolder creates only that type.
        final DBImageModel image = list.get(position);

        if (mHolder instanceof ImageHolder) {
            final ImageHolder holder = (ImageHolder) mHolder;
            holder.iv.setTag(1);
            ImageUtils.setImageMedium(context, holder.iv, image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps.
                    if (listener != null)
                        listener.onViewClick(image, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onViewClick(DBImageModel image, int position);
    }

    /**
     * Inner rather than static so it can read size; the square size is applied once per created
     * holder, not on each bind.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView iv;

        public ImageHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.image);

            iv.getLayoutParams().width = size;
            iv.getLayoutParams().height = size;
        }
    }

}
