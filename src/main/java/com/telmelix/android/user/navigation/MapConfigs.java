/*
 * Holds map drawing settings: four color strings for the source, destination, track and footstep,
 * and two flags for showing the kiosk track and footstep. The constructor reads them from JSON
 * text. Each field stays at its default when the text is empty, yields no object, or lacks that
 * key. Both flags are never left false together.
 */
package com.telmelix.android.user.navigation;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class MapConfigs {
    private static final String DEFAULT_COLOR_SRC = "#008000";      //Green
    private static final String DEFAULT_COLOR_DEST = "#DC143C";     //Red
    private static final String DEFAULT_COLOR_TRACK = "#4169E1";    //Blue
    private static final String DEFAULT_COLOR_FOOT_STEP = "#8B0000";    //DarkRed

    public String color_source = DEFAULT_COLOR_SRC;
    public String color_destination = DEFAULT_COLOR_DEST;
    public String color_track = DEFAULT_COLOR_TRACK;
    public String color_footstep = DEFAULT_COLOR_FOOT_STEP;
    public boolean show_kiosk_track = true;
    public boolean show_kiosk_footstep = true;

    public MapConfigs(String map_configs) {
        // A null or empty string skips parsing, so every field keeps the default from its
        // initializer.
        if (!TextUtils.isEmpty(map_configs)) {
            JSONObject jsonObject = JSONReader.getJSONObject(map_configs);
            // When the reader gives no object, nothing is overwritten.
            if (jsonObject != null) {
                color_source = JSONReader.getString(jsonObject, "color_source", DEFAULT_COLOR_SRC);
                color_destination = JSONReader.getString(jsonObject, "color_destination", DEFAULT_COLOR_DEST);
                color_track = JSONReader.getString(jsonObject, "color_track", DEFAULT_COLOR_TRACK);
                color_footstep = JSONReader.getString(jsonObject, "color_footstep", DEFAULT_COLOR_FOOT_STEP);
                show_kiosk_track = JSONReader.getBoolean(jsonObject, "show_kiosk_track", true);
                show_kiosk_footstep = JSONReader.getBoolean(jsonObject, "show_kiosk_footstep", true);

                // at least one of track or footstep must be shown
                if (!show_kiosk_track && !show_kiosk_footstep) {
                    show_kiosk_track = true;
                    show_kiosk_footstep = true;
                }
            }
        }
    }
}
