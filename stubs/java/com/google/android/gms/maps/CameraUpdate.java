// Stand-in for Google Maps' CameraUpdate: the camera target and zoom a move leads to, made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(LatLng target, float zoom) {
        this.position = new CameraPosition(target, zoom);
    }
}
