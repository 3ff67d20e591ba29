// Stand-in for Google Maps' CameraUpdateFactory: builds the CameraUpdates the app asks for
// (a point with a zoom, or the bounds of all markers). There are no tiles, so a bounds update
// centres on the bounds and picks a zoom from the larger span in degrees (whole world = 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? MAX_ZOOM : (float) Math.min(MAX_ZOOM, Math.max(0, Math.log(360 / span) / Math.log(2)));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
