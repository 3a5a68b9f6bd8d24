// Stand-in for Android's geocoder, a host service that gives no answer under Robolectric: a shadow of
// android.location.Geocoder whose getFromLocationName(String, int) answers from the table below,
// keyed "direccion, distrito" as NuevoClienteActivity joins them. An unknown address gives no result.
package com.example.entubarriodelivery.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderTabla {

    static final Map<String, double[]> DIRECCIONES = Map.of(
            "av. grau 123, barranco", new double[]{-12.1490, -77.0210},
            "jr. junin 456, miraflores", new double[]{-12.1211, -77.0297},
            "calle las flores 789, surco", new double[]{-12.1459, -76.9910},
            "av. brasil 1500, jesus maria", new double[]{-12.0780, -77.0530});

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> resultado = new ArrayList<>();
        double[] coordenadas = DIRECCIONES.get(locationName.trim().toLowerCase(Locale.ROOT));
        if (coordenadas != null && maxResults > 0) {
            Address direccion = new Address(Locale.getDefault());
            direccion.setAddressLine(0, locationName);
            direccion.setLatitude(coordenadas[0]);
            direccion.setLongitude(coordenadas[1]);
            resultado.add(direccion);
        }
        return resultado;
    }
}
