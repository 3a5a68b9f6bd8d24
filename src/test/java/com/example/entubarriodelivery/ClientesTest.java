/*
 * Exercises NuevoClienteActivity and GestionClientesActivity under Robolectric against the
 * backend. Each test opens a screen through abrir, fills or clicks its widgets, and waits on the
 * main looper for toasts or loaded fields. It then checks both the screen and what the backend
 * returns for the client's dni through leer.
 */
package com.example.entubarriodelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClientesTest extends ConServidor {

    /**
     * Queried with ?dni= after each save to read back the stored client.
     */
    static final String CLIENTES = "https://clientes.example/pruebaClientes/get_clientes.php";

    /**
     * Opens the form in "Nuevo" mode and fills only dni, nombres, direccion and distrito; callers
     * set any other field themselves.
     */
    static NuevoClienteActivity nuevo(String dni, String nombres, String direccion, String distrito) {
        NuevoClienteActivity pantalla = abrir(NuevoClienteActivity.class, "metodo", "Nuevo");
        pantalla.ed_dni.setText(dni);
        pantalla.ed_nombres.setText(nombres);
        pantalla.ed_direccion.setText(direccion);
        pantalla.ed_distrito.setText(distrito);
        return pantalla;
    }

    /**
     * esperar returns quietly on timeout, so this assertEquals is what fails, showing the last
     * toast actually seen.
     */
    static void esperarToast(String texto) throws InterruptedException {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(texto, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registraUnClienteYLimpiaElFormulario() throws Exception {
        NuevoClienteActivity pantalla = nuevo("41000001", "Elena Soto", "Av. Arequipa 10", "Lince");
        pantalla.ed_celular.setText("999000111");
        pantalla.btn_registrar_cliente.performClick();

        esperarToast("Cliente Registrado Correctamente");
        assertEquals("", pantalla.ed_nombres.getText().toString());
        assertEquals("", pantalla.ed_dni.getText().toString());
        String guardado = leer(CLIENTES + "?dni=41000001");
        // The number typed in ed_celular is expected back under the key "telefono".
        assertTrue(guardado, guardado.contains("\"nombres\":\"Elena Soto\"") && guardado.contains("\"telefono\":\"999000111\""));
    }

    @Test
    public void ubicaLaDireccionYElArrastreCambiaLoQueSeEnvia() throws Exception {
        NuevoClienteActivity pantalla = nuevo("41000002", "Fabio Luna", "Jr. Junin 456", "Miraflores");
        // The geocoder resolves "Jr. Junin 456, Miraflores" to -12.1211, -77.0297. Those values
        // must show up as the marker, the camera target and the lat and lon strings, with zoom 15.
        pantalla.btn_get_coor.performClick();

        Marker marcador = pantalla.mMap.marcadores.get(0);
        assertEquals(-12.1211, marcador.getPosition().latitude, 1e-9);
        assertTrue(marcador.arrastrable);
        assertEquals(-77.0297, pantalla.mMap.objetivo.longitude, 1e-9);
        assertEquals(15f, pantalla.mMap.zoom, 0f);
        assertEquals("-12.1211", pantalla.lat);

        // Calls the drag listener directly with a marker at a new point. The saved lat and lon
        // must then follow the drag, not the geocoded point.
        pantalla.mMap.arrastre.onMarkerDragEnd(new Marker(new MarkerOptions().position(new LatLng(-12.125, -77.031))));
        pantalla.btn_registrar_cliente.performClick();
        esperarToast("Cliente Registrado Correctamente");
        String guardado = leer(CLIENTES + "?dni=41000002");
        assertTrue(guardado, guardado.contains("\"lat\":\"-12.125\",\"lon\":\"-77.031\""));
    }

    @Test
    public void elAdministradorEditaUnClienteYVuelveALaLista() throws Exception {
        // Cuenta "admin" with every field passed as extras: the form fills from the extras alone,
        // and a successful update opens GestionClientesActivity.
        NuevoClienteActivity pantalla = abrir(NuevoClienteActivity.class, "metodo", "Modificar", "Cuenta", "admin",
                "id", "3", "dni", "40345678", "nombres", "Carla Pérez", "direccion", "Calle Las Flores 789",
                "distrito", "Surco", "usuario", "carla", "pass", "carla123", "lat", "-12.1459", "lon", "-76.991");
        assertEquals("Editar Cliente", ((android.widget.TextView) pantalla.findViewById(R.id.gpstitle)).getText().toString());
        assertEquals("Carla Pérez", pantalla.ed_nombres.getText().toString());
        assertEquals(-12.1459, pantalla.mMap.marcadores.get(0).getPosition().latitude, 1e-9);
        assertEquals(-76.991, pantalla.mMap.objetivo.longitude, 1e-9);

        pantalla.ed_usuario.setText("carlap");
        pantalla.btn_registrar_cliente.performClick();
        esperarToast("Cliente Actualizado Correctamente");
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(GestionClientesActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(leer(CLIENTES + "?dni=40345678").contains("\"usuario\":\"carlap\""));
    }

    @Test
    public void sinCoordenadasElMapaUbicaLaDireccionSiLaEncuentra() {
        // lat and lon arrive as the text "null", so the map must take its marker from geocoding
        // direccion with distrito.
        String[] extras = {"metodo", "Modificar", "Cuenta", "admin", "id", "2", "dni", "40234567", "nombres", "Bruno Díaz",
                "direccion", "Jr. Junin 456", "distrito", "Miraflores", "usuario", "bruno", "pass", "bruno123", "lat", "null", "lon", "null"};
        NuevoClienteActivity pantalla = abrir(NuevoClienteActivity.class, extras);
        assertEquals(-12.1211, pantalla.mMap.marcadores.get(0).getPosition().latitude, 1e-9);
        assertEquals("-77.0297", pantalla.lon);

        // Index 13 holds the distrito value, so the joined address no longer matches any known
        // place and no marker may be added.
        extras[13] = "Calle Sin Nombre 1";
        assertTrue(abrir(NuevoClienteActivity.class, extras).mMap.marcadores.isEmpty());
    }

    @Test
    public void elClienteEditaSuCuentaYLaPantallaSeCierra() throws Exception {
        // With Cuenta "mi_cuenta" only the dni comes, as id, and the fields load from the backend
        // afterwards, hence the wait. A successful update then finishes the screen instead of
        // opening the list.
        NuevoClienteActivity pantalla = abrir(NuevoClienteActivity.class, "metodo", "Modificar", "Cuenta", "mi_cuenta", "id", "40123456");
        esperar(() -> pantalla.ed_nombres.getText().length() > 0);
        assertEquals("Ana Torres", pantalla.ed_nombres.getText().toString());
        assertEquals("987654321", pantalla.ed_celular.getText().toString());
        assertEquals(-12.149, pantalla.mMap.marcadores.get(0).getPosition().latitude, 1e-9);

        pantalla.ed_celular.setText("911222333");
        pantalla.btn_registrar_cliente.performClick();
        esperarToast("Cliente Actualizado Correctamente");
        assertTrue(pantalla.isFinishing());
        assertTrue(leer(CLIENTES + "?dni=40123456").contains("\"telefono\":\"911222333\""));
    }

    @Test
    public void sinDireccionONombresAlertaYNoEnvia() {
        NuevoClienteActivity pantalla = nuevo("41000003", "Gina Vela", "", "Lince");
        pantalla.btn_registrar_cliente.performClick();
        // The expected text is compared exactly, spelling included, as the screen shows it.
        assertEquals("El Campo Dirección es Obliogatorio.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pantalla.ed_direccion.setText("Av. Arequipa 20");
        pantalla.ed_nombres.setText("");
        pantalla.btn_registrar_cliente.performClick();
        assertEquals("El Campo Nombres es Obliogatorio.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // requestQueue still being null shows that neither blocked click queued a request.
        assertNull(pantalla.requestQueue);
    }

    @Test
    public void unRegistroRechazadoMuestraElMensajeDelServidor() throws Exception {
        NuevoClienteActivity pantalla = nuevo("40234567", "Otro Bruno", "Jr. Junin 456", "Miraflores");
        pantalla.btn_registrar_cliente.performClick();
        // The toast is a fixed prefix joined to the server's message with no space, and the form
        // is not cleared.
        esperarToast("Algo ha salido terriblemente malEl DNI 40234567 ya está registrado");
        assertEquals("Otro Bruno", pantalla.ed_nombres.getText().toString());
    }

    @Test
    public void laListaDeClientesAbreLaEdicionDelElegido() throws Exception {
        GestionClientesActivity pantalla = abrir(GestionClientesActivity.class);
        esperar(() -> pantalla.lista.getAdapter() != null);
        // getItem gives the plain name string because the list uses an ArrayAdapter over nbr.
        assertEquals("Ana Torres", pantalla.lista.getAdapter().getItem(0));

        shadowOf(pantalla.lista).performItemClick(0);
        Intent edicion = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(NuevoClienteActivity.class.getName(), edicion.getComponent().getClassName());
        // The tap must pass the fixed pairs metodo and Cuenta plus the row's fields, here Ana
        // Torres's dni and lat.
        assertEquals("Modificar", edicion.getStringExtra("metodo"));
        assertEquals("admin", edicion.getStringExtra("Cuenta"));
        assertEquals("40123456", edicion.getStringExtra("dni"));
        assertEquals("-12.149", edicion.getStringExtra("lat"));
    }
}
