// Stand-in for Google Maps' MarkerOptions (Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng posicion;
    String titulo;
    boolean arrastrable;

    public MarkerOptions position(LatLng latLng) {
        posicion = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        titulo = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        arrastrable = draggable;
        return this;
    }
}
