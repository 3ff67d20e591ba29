/*
 * Shows one zoomable image with an optional title bar. newInstance stores the image model and a
 * catalog id as arguments, and onCreate reads them back. onViewCreated binds the views, wires
 * single taps to the host, loads the large image and resets the zoom. When the host activity
 * implements ImageZoomFragmentCallback, it receives taps and decides the title's visibility;
 * without it the title stays hidden. reset lets the host restore the default zoom later.
 */
package com.telmelix.android.user.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.view.ImageZoomFragmentCallback;
import com.telmelix.android.user.ui.view.TouchImageView;

public class ImageZoomFragment extends Fragment {

    private static final String DB_IMAGE_MODEL = "dbImageModel", CATALOG_ID = "catalogId";
    private DBImageModel dbImageModel;
    private int catalogId;
    private TouchImageView touchImageView;
    private FrameLayout flTitle;
    private TextView tvTitle;
    /**
     * Set only in onAttach, when the activity implements the callback; otherwise it stays null,
     * and every use checks for that.
     */
    private ImageZoomFragmentCallback listener;

    public static ImageZoomFragment newInstance(DBImageModel dbImageModel, int catalogId) {

        Bundle args = new Bundle();
        args.putParcelable(DB_IMAGE_MODEL, dbImageModel);
        args.putInt(CATALOG_ID, catalogId);
        ImageZoomFragment fragment = new ImageZoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof ImageZoomFragmentCallback) {
            this.listener = (ImageZoomFragmentCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, both fields keep their defaults: null and 0.
            dbImageModel = bundle.getParcelable(DB_IMAGE_MODEL);
            catalogId = bundle.getInt(CATALOG_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_zoom, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        touchImageView = (TouchImageView) view.findViewById(R.id.image);
        flTitle = (FrameLayout) view.findViewById(R.id.title_layout);
        tvTitle = (TextView) view.findViewById(R.id.title);
        // A confirmed single tap goes to the host, and the title is refreshed afterwards because
        // the host may have changed what getTitleVisibility returns. The double-tap callbacks
        // return false, leaving those events unconsumed.
        touchImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean onSingleTap = false;
                if (listener != null) {
                    onSingleTap = listener.onSingleTap();
                    setImageTitle();

                }
                return onSingleTap;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        touchImageView.setTag(2);
        ImageUtils.setImageLarge(getActivity(), touchImageView, dbImageModel);
        // Resetting after the image is set makes the page open at its default scale.
        touchImageView.resetZoom();
        setImageTitle();
    }

    /**
     * Safe to call before the view exists: the zoom reset is skipped, and setImageTitle returns
     * early while its views are unbound.
     */
    public void reset() {
        if (touchImageView != null) {
            touchImageView.resetZoom();
        }
        setImageTitle();
    }

    private void setImageTitle() {
        // These views are bound only in onViewCreated, so earlier calls do nothing.
        if (flTitle == null || tvTitle == null) {
            return;
        }
        if (listener != null && dbImageModel != null && !TextUtils.isEmpty(dbImageModel.title)) {
            // The host's value goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or
            // GONE. A missing listener, model or title hides the bar instead.
            flTitle.setVisibility(listener.getTitleVisibility());
            tvTitle.setText(dbImageModel.title);
        } else {
            flTitle.setVisibility(View.GONE);
        }
    }
}
