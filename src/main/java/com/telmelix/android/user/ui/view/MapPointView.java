/*
 * Draws an overlay of map points, tracks and a floor route on top of a zoomable image, placing
 * each point by scaling its image-pixel coordinates into the image's current on-screen rectangle.
 * Callers pass the image size, the points keyed by id, the tracks, the source and destination ids,
 * an optional floor direction and colors through setters, and onDraw then runs drawMapData on
 * every frame. Most circles, labels and lines appear only when debug is on, while pins and the
 * route path are drawn without it. One stroke Paint is shared by the helpers, so each sets its own
 * color first, and drawPin puts back the color filter it replaces.
 */
package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MapPointView extends TouchImageView {

    /**
     * Given in dp and turned into pixels in init before it becomes the stroke width.
     */
    private static final int STROKE_WIDTH = 5;

    private Context context;
    private Paint paint, paintWithOutStroke;
    private Path path;
    private Bitmap bmpPin;
    private RectF rectPin;
    private PorterDuffColorFilter colorFilterSrc;
    private PorterDuffColorFilter colorFilterDest;

    /**
     * Master switch: when true, every helper that checks it draws even if its own flag is false.
     */
    private boolean debug = false;
    private boolean debugShowPointId = false;
    private boolean debugShowTrackId = false;

    /**
     * Filled with each track by id during every draw that has both tracks and points.
     */
    private HashMap<Integer, DBMapTrackModel> mapTrackIds;
    private int colorSrc = Color.GREEN;
    private int colorDest = Color.RED;
    private int colorTrack = Color.BLUE;
    private int colorFootStep = Color.RED;
    /**
     * Matched against a point's id field, while destinationPointId is matched against the map key.
     */
    private int sourcePointId;
    private int destinationPointId;
    private int imageWidth;
    private int imageHeight;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;
    private UIFloorDirection mapFloorDirection;
    private boolean isShowPath = true;

    public MapPointView(Context context) {
        super(context);
        init(context);
    }

    public MapPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; the pin filters begin green and red to match the default
     * colorSrc and colorDest.
     */
    private void init(Context context) {
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(ViewUtils.getPxToDp(context, STROKE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);

        paintWithOutStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

        path = new Path();
        mapTrackIds = new HashMap<>();

        bmpPin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);

        colorFilterSrc = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
        colorFilterDest = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        rectPin = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMapData(canvas);
    }

    private void drawMapData(Canvas canvas) {
        // The matrix holds the current pan and zoom; its translation and scale give the image's
        // on-screen bounds, e.g. a 1000 px wide image at scale 0.5 with transX 20 spans 20 to 520.
        float[] floats = new float[9];
        getImageMatrix().getValues(floats);
        float transX = floats[Matrix.MTRANS_X];
        float transY = floats[Matrix.MTRANS_Y];
        float scaleX = floats[Matrix.MSCALE_X];
        float scaleY = floats[Matrix.MSCALE_Y];
        RectF rectImage = new RectF(transX, transY, imageWidth * scaleX + transX, imageHeight * scaleY + transY);

        // Outline of the displayed image, drawn only in debug mode.
        drawRect(canvas, rectImage, Color.RED, false);

        if (mapPoints != null && !mapPoints.isEmpty()) {
            for (Integer index : mapPoints.keySet()) {
                DBMapPointModel model = mapPoints.get(index);

                drawCircle(canvas, transX, transY, 2, rectImage, model, Color.RED, false);

                if (model.id == sourcePointId
                        || index == destinationPointId) {
                    // Larger marker for the source or destination, shown only in debug mode; the
                    // pin below is drawn whenever no floor route is set, because the route loop
                    // places its own pins.
                    drawCircle(canvas, transX, transY, 6, rectImage, model, Color.RED, false);

                    if (mapFloorDirection == null)
                        drawPin(canvas,
                                model,
                                rectImage.width(),
                                rectImage.height(),
                                transX,
                                transY,
                                model.id == destinationPointId ? colorFilterDest : colorFilterSrc);
                }

                if (debugShowPointId) {
                    drawText(canvas, "" + model.id, getViewPointX(rectImage.width(), model.map_x, transX),
                            getViewPointY(rectImage.height(), model.map_y, transY), Color.RED, false);
                }
            }
        }

        if ((mapTracks != null && !mapTracks.isEmpty())
                && (mapPoints != null && !mapPoints.isEmpty())) {
            // Each track adds a separate moveTo/lineTo pair, so the path is a set of unjoined
            // segments rather than one line.
            path.reset();

            for (DBMapTrackModel track : mapTracks) {
                mapTrackIds.put(track.id, track);

                DBMapPointModel start = mapPoints.get(track.start_map_point_id);
                DBMapPointModel end = mapPoints.get(track.end_map_point_id);

                if (start != null && end != null) {
                    addPoint(start.map_x, start.map_y, transX, transY, rectImage, true);
                    addPoint(end.map_x, end.map_y, transX, transY, rectImage, false);
                }

                if (debugShowTrackId) {
                    String text = track.id + "";
                    int xMid = getMidX(start, end);
                    int yMid = getMidY(start, end);

                    drawText(canvas, text, getViewPointX(rectImage.width(), xMid, transX),
                            getViewPointY(rectImage.height(), yMid, transY), Color.CYAN, false);
                }
            }

            // Passing false means the track network is drawn only when debug is on.
            drawPath(canvas, Color.GREEN, false);
        }

        if (mapFloorDirection != null) {
            path.reset();
            int size = mapFloorDirection.points.size();

            // Walks consecutive pairs; with 3 route points i runs 0 and 1, pinning point 0 at i ==
            // 0, point 2 at i == 1, and dotting point 1 at i == 0. Fewer than 2 points draws
            // nothing.
            for (int i = 0; i < size - 1; i++) {

                DBMapPointModel start = mapPoints.get(mapFloorDirection.points.get(i));
                DBMapPointModel end = mapPoints.get(mapFloorDirection.points.get(i + 1));

                if (start != null && end != null) {

                    if (i == 0) {
                        drawCircle(canvas, transX, transY, 8, rectImage, start, colorSrc, false);
                        drawPin(canvas,
                                start, rectImage.width(),
                                rectImage.height(),
                                transX,
                                transY,
                                colorFilterSrc);
                    }
                    if (i == size - 2) {
                        drawCircle(canvas, transX, transY, 8, rectImage, end, colorDest, false);
                        drawPin(canvas,
                                end,
                                rectImage.width(),
                                rectImage.height(),
                                transX,
                                transY,
                                colorFilterDest);

                    }

                    addPoint(start.map_x, start.map_y, transX, transY, rectImage, true);
                    addPoint(end.map_x, end.map_y, transX, transY, rectImage, false);

                    // Dots go only on intermediate points, so the final end keeps just its pin;
                    // they use the fill paint and an unscaled radius.
                    if (i < size - 2) {
                        drawCircle(canvas, transX, transY, 2,
                                rectImage, end, colorTrack, isShowPath, paintWithOutStroke, false);
                    }
                }
            }

            if (isShowPath) {
                drawPath(canvas, colorTrack, true);
            }
        }
    }

    /**
     * Tints the shared paint with the given filter for one bitmap draw and restores the old
     * filter, so later strokes are not tinted.
     */
    private void drawPin(Canvas canvas, DBMapPointModel model, float width, float height, float transX, float transY, PorterDuffColorFilter dest) {

        ColorFilter oldFilter = paint.getColorFilter();
        paint.setColorFilter(dest);
        // The pin is half the zoom-scaled size of its converted bitmap dimensions; at zoom 2 it
        // keeps those dimensions, at zoom 1 it is half as large.
        float zoom = 0.5f * getCurrentZoom();
        float value = ViewUtils.getPxToDp(context, bmpPin.getWidth()) * zoom;
        float nViewPointY = ViewUtils.getPxToDp(context, bmpPin.getHeight()) * zoom;

        float nViewPointX = getViewPointX(width, model.map_x, transX);
        float nViewPointY1 = getViewPointY(height, model.map_y, transY);

        float left = nViewPointX - (value / 2);
        // The pin's tip sits on the point, so the bitmap goes fully above it
        float top = nViewPointY1 - nViewPointY;

        // Only at the unzoomed scale is the pin pushed back inside the view's left and top edges
        // and the image's right and bottom edges, so a pin near a border stays whole.
        if (!isZoomed()) {
            if (left < 0) {
                left = 0;
            } else if ((left + value) > transX + width) {
                left = (transX + width) - value;
            }

            if (top < 0) {
                top = 0;
            } else if ((top + nViewPointY) > transY + height) {
                top = (transY + height) - nViewPointY;
            }
        }

        rectPin.set(left, top, left + value, top + nViewPointY);

        canvas.drawBitmap(bmpPin, null, rectPin, paint);

        if (debug) {
            canvas.drawRect(rectPin, paint);
        }

        paint.setColorFilter(oldFilter);
    }

    /**
     * Midpoint that rounds the same way whichever end is larger: start 10, end 5 gives 5 + 2 = 7,
     * and start 5, end 10 gives 5 - (-2) = 7.
     */
    private int getMidX(DBMapPointModel start, DBMapPointModel end) {
        int X;
        int diffX = start.map_x - end.map_x;

        if (diffX > 0) {
            X = end.map_x + (diffX / 2);
        } else if (diffX < 0) {
            X = start.map_x - (diffX / 2);
        } else {
            X = start.map_x;
        }
        return X;
    }

    /**
     * Same rule as getMidX on the y axis: start 3, end 9 gives 3 - (-3) = 6.
     */
    private int getMidY(DBMapPointModel start, DBMapPointModel end) {
        int Y;
        int diffY = start.map_y - end.map_y;

        if (diffY > 0) {
            Y = end.map_y + (diffY / 2);

        } else if (diffY < 0) {
            Y = start.map_y - (diffY / 2);
        } else {
            Y = start.map_y;
        }
        return Y;
    }

    /**
     * isMove starts a new subpath at the point; otherwise a line runs to it from the previous
     * point.
     */
    private void addPoint(float x, float y, float transX, float transY, RectF imageRect, boolean isMove) {
        float viewPointX = getViewPointX(imageRect.width(), x, transX);
        float viewPointY = getViewPointY(imageRect.height(), y, transY);

        if (isMove) {
            path.moveTo(viewPointX, viewPointY);
        } else {
            path.lineTo(viewPointX, viewPointY);
        }
    }

    /**
     * Draws when debug is on or the caller forces it, and skips an empty path, e.g. after a route
     * too short to add segments.
     */
    private void drawPath(Canvas canvas, int color, boolean isPaint) {
        if (!debug && !isPaint) return;

        if (path.isEmpty()) return;

        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /**
     * Labels use the shared stroke paint, so the text is outlined.
     */
    private void drawText(Canvas canvas, String text, float x, float y, int color, boolean debugValue) {
        if (!debug && !debugValue) return;

        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
    }

    private void drawRect(Canvas canvas, RectF rect, int color, boolean debugValue) {
        if (!debug && !debugValue) return;

        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    private void drawCircle(Canvas canvas,
                            float transX,
                            float transY,
                            float radius,
                            RectF rectImage,
                            DBMapPointModel model, int color, boolean debugValue) {
        drawCircle(canvas, transX, transY, radius, rectImage, model, color, debugValue, paint, true);
    }

    /**
     * The isZoomed flag controls only whether the dp radius grows with the current zoom; the paint
     * parameter hides the shared field so a fill paint can be passed.
     */
    private void drawCircle(Canvas canvas,
                            float transX,
                            float transY,
                            float radius,
                            RectF rectImage,
                            DBMapPointModel model, int color,
                            boolean debugValue,
                            Paint paint,
                            boolean isZoomed) {

        if (!debug && !debugValue) return;

        paint.setColor(color);
        float nViewPointX = getViewPointX(rectImage.width(), model.map_x, transX);
        float nViewPointY = getViewPointY(rectImage.height(), model.map_y, transY);
        float nValue = ViewUtils.getPxToDp(context, radius);
        nValue = isZoomed ? nValue * getCurrentZoom() : nValue;
        canvas.drawCircle(nViewPointX, nViewPointY, nValue, paint);
    }

    /**
     * Scales by displayed width over image width and adds the pan: image width 1000, displayed
     * width 500, transX 20 and x 200 give 20 + 100 = 120. Returns 0 while either size is unset.
     */
    private float getViewPointX(float viewWidth, float x, float transX) {
        if (imageWidth < 1 || viewWidth < 1) {
            return 0;
        }
        return transX + ((x * viewWidth) / imageWidth); //Map Point * Scale Point = Result View Point
    }

    private float getViewPointY(float viewHeight, float y, float transY) {
        if (imageHeight < 1 || viewHeight < 1) {
            return 0;
        }
        return transY + ((y * viewHeight) / imageHeight); //Map Point * Scale Point = Result View Point
    }

    /**
     * Inverse of getViewPointX: with the same numbers, view x 120 maps back to (120 - 20) * 1000 /
     * 500 = 200.
     */
    private float getImagePointX(float viewWidth, float x, float transX) {
        if (imageWidth < 1 || viewWidth < 1) {
            return 0;
        }

        return ((x - transX) * imageWidth) / viewWidth;
    }

    private float getImagePointY(float viewHeight, float y, float transY) {
        if (imageHeight < 1 || viewHeight < 1) {
            return 0;
        }

        return ((y - transY) * imageHeight) / viewHeight;
    }

    /**
     * Restores zoom and default colors, rebuilding the pin filters through the setters; points,
     * tracks and route stay as they were.
     */
    public void reset() {
        resetZoom();
        setColorSrc(Color.GREEN);
        setColorDest(Color.RED);
        setColorTrack(Color.BLUE);
    }

    public void setColorTrack(int colorTrack) {
        this.colorTrack = colorTrack;
    }

    /**
     * Keeps the current track color when the string does not parse.
     */
    private void setColorTrack(String color) {
        setColorTrack(getColor(color, colorTrack));
    }

    public int getColorSrc() {
        return colorSrc;
    }

    private void setColorSrc(String color) {
        setColorSrc(getColor(color, colorSrc));
    }

    /**
     * The pin filter is rebuilt here because drawPin reads the filter, not the color value.
     */
    public void setColorSrc(int colorSrc) {
        this.colorSrc = colorSrc;
        colorFilterSrc = new PorterDuffColorFilter(this.colorSrc, PorterDuff.Mode.SRC_ATOP);
    }

    public int getColorDest() {
        return colorDest;
    }

    private void setColorDest(String color) {
        setColorDest(getColor(color, colorDest));
    }

    public void setColorDest(int colorDest) {
        this.colorDest = colorDest;
        colorFilterDest = new PorterDuffColorFilter(this.colorDest, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A null config leaves all colors unchanged; each string color that fails to parse keeps its
     * current value.
     */
    public void setMapConfigs(MapConfigs mapConfigs) {
        if (mapConfigs == null) {
            return;
        }

        setColorSrc(mapConfigs.color_source);
        setColorDest(mapConfigs.color_destination);
        setColorTrack(mapConfigs.color_track);
    }

    /**
     * Color.parseColor throws on strings it does not recognise; any exception is swallowed and the
     * given fallback is returned.
     */
    private int getColor(String color, int default_color) {
        int defaultColor = default_color;

        try {
            defaultColor = Color.parseColor(color);
        } catch (Exception e) {
        }
        return defaultColor;
    }

    public void setSourcePointId(int sourcePointId) {
        this.sourcePointId = sourcePointId;
    }

    public void setDestinationPointId(int destinationPointId) {
        this.destinationPointId = destinationPointId;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    /**
     * The map is held by reference, and none of these setters calls invalidate, so changes show on
     * the next draw.
     */
    public void setMapPoints(HashMap<Integer, DBMapPointModel> mapPoints) {
        this.mapPoints = mapPoints;
    }

    public void setMapTracks(ArrayList<DBMapTrackModel> mapTracks) {
        this.mapTracks = mapTracks;
    }

    public void setMapFloorDirection(UIFloorDirection mapFloorDirection) {
        this.mapFloorDirection = mapFloorDirection;
    }

}
