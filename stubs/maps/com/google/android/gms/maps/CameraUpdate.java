// Stand-in for Google Maps' CameraUpdate (Google Play services, which no machine here has):
// a target and a zoom, either of which may be left as it is.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng objetivo;
    final Float zoom;

    CameraUpdate(LatLng objetivo, Float zoom) {
        this.objetivo = objetivo;
        this.zoom = zoom;
    }
}
