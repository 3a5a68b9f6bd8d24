/*
 * Runs as a JUnit test but serves as a launcher. It opens the screen named by the system property
 * pantalla, or NuevoPedidoActivity if unset, with extras from the property extras. After letting
 * the main looper run for a while, it prints the view tree, any map markers, the latest toast and
 * any alert still showing.
 */
package com.example.entubarriodelivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one screen of the app in its host, Robolectric, and prints what it shows:
 * mvn -q test -Dtest=Arranque -Dpantalla=HistorialActivity -Dextras=id=1,metodo=Nuevo
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends ConServidor {

    @Test
    public void arrancar() throws Exception {
        Class<?> clase = Class.forName(getClass().getPackage().getName() + "." + System.getProperty("pantalla", "NuevoPedidoActivity"));
        String extras = System.getProperty("extras", "");
        // extras is split on both ',' and '=', so "id=1,metodo=Nuevo" becomes id, 1, metodo,
        // Nuevo, the pairs abrir expects. A name or value therefore can contain neither character,
        // and an empty property passes no extras.
        Activity pantalla = abrir(clase.asSubclass(Activity.class), extras.isEmpty() ? new String[0] : extras.split("[,=]"));
        // 80 rounds of 25 ms give backend replies about two seconds to arrive and be handled on
        // the main looper before anything is printed.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== " + clase.getSimpleName() + ": " + pantalla.getTitle());
        mostrar(pantalla.findViewById(android.R.id.content));
        // Markers are printed only for NuevoClienteActivity, and only once its mMap is set.
        if (pantalla instanceof NuevoClienteActivity && ((NuevoClienteActivity) pantalla).mMap != null) {
            for (Marker marcador : ((NuevoClienteActivity) pantalla).mMap.marcadores) {
                System.out.println("marcador: " + marcador.titulo + " en " + marcador.getPosition().latitude + "," + marcador.getPosition().longitude);
            }
        }
        System.out.println("Último aviso: " + ShadowToast.getTextOfLatestToast());
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        if (alerta != null && alerta.isShowing()) {
            System.out.println("Alerta: " + org.robolectric.Shadows.shadowOf(alerta).getMessage());
        }
    }

    static void mostrar(View vista) {
        // ListView is tested before ViewGroup because it is one. Its rows come from the adapter,
        // every row up to getCount, rather than from its laid-out child views.
        if (vista instanceof ListView) {
            ListView lista = (ListView) vista;
            for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
                System.out.println("  fila " + i + ": " + textos(lista.getAdapter().getView(i, null, lista)));
            }
        } else if (vista instanceof TextView) {
            // Views without an id print bare text; others are prefixed with their resource entry
            // name, such as "gpstitle: ".
            String nombre = vista.getId() == View.NO_ID ? "" : vista.getResources().getResourceEntryName(vista.getId()) + ": ";
            System.out.println(nombre + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrar(((ViewGroup) vista).getChildAt(i));
            }
        }
    }

    static String textos(View fila) {
        if (fila instanceof TextView) {
            return ((TextView) fila).getText().toString();
        }
        StringBuilder textos = new StringBuilder();
        for (int i = 0; fila instanceof ViewGroup && i < ((ViewGroup) fila).getChildCount(); i++) {
            String texto = textos(((ViewGroup) fila).getChildAt(i));
            // The separator goes in only when both sides have text, so children "Ana", "" and
            // "Ceviche" give "Ana | Ceviche". A leaf that is neither a TextView nor a ViewGroup
            // yields "".
            textos.append(textos.length() > 0 && !texto.isEmpty() ? " | " : "").append(texto);
        }
        return textos.toString();
    }
}
