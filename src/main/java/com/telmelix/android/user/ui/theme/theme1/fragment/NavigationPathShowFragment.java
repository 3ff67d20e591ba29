/*
 * Shows one floor map with a navigation path for a given map id, drawn on a MapPointView once the
 * map image loads. All data comes from the host activity through NavigationPathCallback. When a
 * direction exists, the floor direction's first and last point ids become the start and end rows;
 * otherwise the no-path message shows and the overall source and destination ids are used.
 * changeMapViewContent shows the loading layout, loads the original image, then on success hands
 * the image size, direction, points and tracks to the view. If the host does not implement the
 * callback, no map is loaded.
 */
package com.telmelix.android.user.ui.theme.theme1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationPathShowFragment extends Fragment {

    private static final String KEY_MAP_ID = "key_map_id";

    /**
     * 0 when no argument was supplied.
     */
    private int mapId;

    /**
     * Stays null if the host is not a BaseActivity. onViewCreated uses it for tinting and strings
     * without a check.
     */
    private BaseActivity activity;
    /**
     * Set only in onAttach, and only when the host implements the interface.
     */
    private NavigationPathCallback callback;

    private MapPointView mpvImage;
    private FrameLayout flLoading;
    private ProgressBar progressBar;
    private TextView tvErrorMsg;
    private ImageView ivStartColorIndicator;
    private TextView tvStartPointTitle;
    private LinearLayout llStart;
    private LinearLayout llEnd;
    private TextView tvErrorNoPathFound;
    private ImageView ivEndColorIndicator;
    private TextView tvEndPointTitle;

    public NavigationPathShowFragment() {
        // Required empty public constructor
    }

    public static NavigationPathShowFragment newInstance(int mapId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_ID, mapId);
        NavigationPathShowFragment fragment = new NavigationPathShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the lookup done in onAttach, so activity is set by either call when the host is
        // a BaseActivity.
        setContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mapId = bundle.getInt(KEY_MAP_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext();
        if (context instanceof NavigationPathCallback) {
            callback = (NavigationPathCallback) context;
        }
    }

    private void setContext() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof BaseActivity) {
            activity = (BaseActivity) fragmentActivity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_layout_navigation_show_path, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mpvImage = (MapPointView) view.findViewById(R.id.map_point_view);
        flLoading = (FrameLayout) view.findViewById(R.id.layout_loading);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvErrorMsg = (TextView) view.findViewById(R.id.error_msg);
        ViewUtils.setColorFilterOnDrawable(progressBar.getProgressDrawable(), activity.getThemeBGColor());

        llStart = (LinearLayout) view.findViewById(R.id.layout_start_point);
        // Both point rows use the same child ids, so each lookup is scoped to its own row layout.
        ivStartColorIndicator = (ImageView) llStart.findViewById(R.id.color_indicator);
        tvStartPointTitle = (TextView) llStart.findViewById(R.id.point_title);

        llEnd = (LinearLayout) view.findViewById(R.id.layout_end_point);
        ivEndColorIndicator = (ImageView) llEnd.findViewById(R.id.color_indicator);
        tvEndPointTitle = (TextView) llEnd.findViewById(R.id.point_title);
        tvErrorNoPathFound = (TextView) view.findViewById(R.id.error_no_path_found);

        // Both error texts are filled in up front; their visibility is switched later.
        tvErrorMsg.setText(LocalizeStringUtils.getString(activity, R.string.err_image_loading));
        tvErrorNoPathFound.setText(LocalizeStringUtils.getString(activity, R.string.err_no_path_found));

        if (callback != null) {
            // With a direction, the start and end rows come from this floor's path in
            // changeMapImage.
            if (callback.hasMapDirection()) {
                tvErrorNoPathFound.setVisibility(View.GONE);
                changeMapImage();
            } else {
                tvErrorNoPathFound.setVisibility(View.VISIBLE);
                changeMapViewContent(callback.getMap(mapId));
                // The indicators take the view's default source and destination colors, which do
                // not depend on the image having loaded.
                callback.setPointIndicatorText(ivStartColorIndicator, tvStartPointTitle, true, callback.getSourcePointId(), mpvImage.getColorSrc());
                callback.setPointIndicatorText(ivEndColorIndicator, tvEndPointTitle, false, callback.getDestinationPointId(), mpvImage.getColorDest());
            }
        }
    }

    /**
     * Does nothing unless the callback returns both a floor direction and a map for mapId.
     */
    private void changeMapImage() {
        if (callback != null) {
            UIFloorDirection uiFloorDirection = callback.getMapFloorDirection(mapId);
            if (uiFloorDirection != null) {
                final DBMapModel map = callback.getMap(mapId);
                if (map != null) {
                    this.changeMapViewContent(map);

                    ArrayList<Integer> pointIdList = uiFloorDirection.points;
                    // The first and last ids of the path mark start and end. For example, [12, 7,
                    // 30] gives start 12 and end 30, and [5] gives 5 for both. An empty list
                    // passes 0 for both.
                    int sPointId = pointIdList.isEmpty() ? 0 : pointIdList.get(0);
                    int dPointId = pointIdList.isEmpty() ? 0 : pointIdList.get(pointIdList.size() - 1);
                    callback.setPointIndicatorText(ivStartColorIndicator, tvStartPointTitle, true, sPointId, mpvImage.getColorSrc());
                    callback.setPointIndicatorText(ivEndColorIndicator, tvEndPointTitle, false, dPointId, mpvImage.getColorDest());
                }
            }
        }
    }

    /**
     * Skipped when there is no callback, no map, or no layout image, which leaves the view as it
     * was.
     */
    private void changeMapViewContent(final DBMapModel map) {
        if (callback != null && map != null && map.hasMapLayout()) {
            final DBImageModel image = map.mapLayout();
            // The view stays hidden behind the loading layout until the image load reports a
            // result.
            mpvImage.setVisibility(View.GONE);
            flLoading.setVisibility(View.VISIBLE);
            mpvImage.setAllowZoom(true);
            mpvImage.reset();
            // The view is reset and given fresh configs before loading; the per-map data arrives
            // only after the image loads.
            mpvImage.setMapConfigs(callback.getMapConfigs());

            ImageUtils.setImageOriginal(activity, mpvImage, image, new Callback() {

                @Override
                public void onSuccess() {
                    mpvImage.setVisibility(View.VISIBLE);
                    flLoading.setVisibility(View.GONE);
                    // Index 0 is the width and index 1 the height of the original image, as passed
                    // to the view below.
                    int[] imageWidthHeight = image.getImageWidthHeight("orig");
                    // Without a direction, the view is given the callback's overall source and
                    // destination ids instead.
                    if (!callback.hasMapDirection()) {
                        mpvImage.setSourcePointId(callback.getSourcePointId());
                        mpvImage.setDestinationPointId(callback.getDestinationPointId());
                    }
                    mpvImage.setImageWidth(imageWidthHeight[0]);
                    mpvImage.setImageHeight(imageWidthHeight[1]);
                    mpvImage.setMapFloorDirection(callback.getMapFloorDirection(map.id));
                    mpvImage.setMapPoints(callback.getMapPoints(map.id));
                    mpvImage.setMapTracks(callback.getMapTracks(map.id));
                    // Asks for a redraw once all the data is set; postInvalidate may be called
                    // from a thread other than the UI thread.
                    mpvImage.postInvalidate();
                }

                @Override
                public void onError(Exception e) {
                    // On failure, mpvImage stays hidden and flLoading stays visible; only the
                    // spinner is swapped for the error text.
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Implemented by the host activity. Every map-dependent lookup is keyed by map id.
     */
    public interface NavigationPathCallback {
        /**
         * Chooses between drawing this floor's path and showing the no-path message with the
         * overall endpoints.
         */
        boolean hasMapDirection();

        DBMapModel getMap(int mapId);

        UIFloorDirection getMapFloorDirection(int mapId);

        ArrayList<DBMapTrackModel> getMapTracks(int mapId);

        HashMap<Integer, DBMapPointModel> getMapPoints(int mapId);

        int getSourcePointId();

        int getDestinationPointId();

        MapConfigs getMapConfigs();

        /**
         * Set indicator color and title text.
         *
         * @param indicatorColor  color view to set color.
         * @param tvTitle         text view title.
         * @param isForStart      calling for start point or end point. True, for start point.
         * @param pointId         point id.
         * @param defaultPointSrc color to set indicator.
         */
        void setPointIndicatorText(ImageView indicatorColor, TextView tvTitle, boolean isForStart, int pointId, int defaultPointSrc);
    }
}
