// Stand-in for Google Maps' Marker (Google Play services, which no machine here has): it keeps its
// options, and whether its info window is shown.
package com.google.android.gms.maps.model;

public final class Marker {
    public final String titulo;
    public final boolean arrastrable;
    public boolean ventanaVisible;
    private final LatLng posicion;

    public Marker(MarkerOptions opciones) {
        posicion = opciones.posicion;
        titulo = opciones.titulo;
        arrastrable = opciones.arrastrable;
    }

    public void showInfoWindow() {
        ventanaVisible = true;
    }

    public LatLng getPosition() {
        return posicion;
    }
}
