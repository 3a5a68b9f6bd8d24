// Stand-in for Google Maps' GoogleMap (a renderer backed by Google Play services, which no machine
// here has): it draws nothing, and keeps the markers, the camera and the drag listener in fields.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public final List<Marker> marcadores = new ArrayList<>();
    public LatLng objetivo;
    public float zoom;
    public OnMarkerDragListener arrastre;

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.objetivo != null) {
            objetivo = update.objetivo;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        arrastre = listener;
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
