/*
 * Exercises NuevoRepartidorActivity and GestionRepartidoresActivity the same way as the client
 * tests. Each test fills the form, clicks, and waits for the toast. It then reads the courier list
 * back from the backend to see what was stored.
 */
package com.example.entubarriodelivery;

import static com.example.entubarriodelivery.ClientesTest.esperarToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepartidoresTest extends ConServidor {

    static final String REPARTIDORES = "https://repartos.example/pruebaClientes/get_repartidores.php";

    /**
     * usuario is derived from the dni, e.g. usuario71000001, so each new courier gets a distinct
     * user name; pass is always "clave".
     */
    static NuevoRepartidorActivity nuevo(String dni, String nombres) {
        NuevoRepartidorActivity pantalla = abrir(NuevoRepartidorActivity.class, "metodo", "Nuevo");
        pantalla.ed_dni.setText(dni);
        pantalla.ed_nombres.setText(nombres);
        pantalla.ed_usuario.setText("usuario" + dni);
        pantalla.ed_pass.setText("clave");
        return pantalla;
    }

    @Test
    public void registraUnRepartidorYLimpiaElFormulario() throws Exception {
        NuevoRepartidorActivity pantalla = nuevo("71000001", "Raul Chavez");
        pantalla.btn_registrar_repartidor.performClick();

        esperarToast("Registrado Correctamente");
        assertEquals("", pantalla.ed_nombres.getText().toString());
        // dni and nombres are expected adjacent in the stored JSON, in that order.
        assertTrue(leer(REPARTIDORES).contains("\"dni\":\"71000001\",\"nombres\":\"Raul Chavez\""));
    }

    @Test
    public void actualizaUnRepartidorYVuelveALaLista() throws Exception {
        // Modificar with all fields as extras and no Cuenta extra; a successful update opens
        // GestionRepartidoresActivity.
        NuevoRepartidorActivity pantalla = abrir(NuevoRepartidorActivity.class, "metodo", "Modificar",
                "id", "2", "dni", "70333444", "nombres", "Marta Quispe", "usuario", "marta", "pass", "marta123");
        assertEquals("Actualizar Repartidor", ((TextView) pantalla.findViewById(R.id.gpstitle)).getText().toString());
        assertEquals("Marta Quispe", pantalla.ed_nombres.getText().toString());

        pantalla.ed_usuario.setText("martaq");
        pantalla.btn_registrar_repartidor.performClick();
        esperarToast("Actualizado Correctamente");
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(GestionRepartidoresActivity.class.getName(), siguiente.getComponent().getClassName());
        // Matching "nombres" followed directly by "usuario" ties the new user name to Marta
        // Quispe's entry.
        assertTrue(leer(REPARTIDORES).contains("\"nombres\":\"Marta Quispe\",\"usuario\":\"martaq\""));
    }

    @Test
    public void unRegistroRechazadoMuestraElMensajeDelServidor() throws Exception {
        // 70111222 is already Luis Rojas's dni, so the backend refuses it, and its message follows
        // the fixed prefix with no space.
        nuevo("70111222", "Otro Luis").btn_registrar_repartidor.performClick();
        esperarToast("Algo ha salido terriblemente malEl DNI 70111222 ya está registrado");
    }

    @Test
    public void laListaDeRepartidoresAbreLaEdicionDelElegido() throws Exception {
        GestionRepartidoresActivity pantalla = abrir(GestionRepartidoresActivity.class);
        esperar(() -> pantalla.lista.getAdapter() != null);
        assertEquals("Luis Rojas", pantalla.lista.getAdapter().getItem(0));

        shadowOf(pantalla.lista).performItemClick(0);
        Intent edicion = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(NuevoRepartidorActivity.class.getName(), edicion.getComponent().getClassName());
        assertEquals("Modificar", edicion.getStringExtra("metodo"));
        // GestionRepartidoresActivity passes only metodo as a fixed pair, then id, dni, nombres,
        // usuario and pass from the tapped row, including the stored password.
        assertEquals("1", edicion.getStringExtra("id"));
        assertEquals("70111222", edicion.getStringExtra("dni"));
        assertEquals("luis123", edicion.getStringExtra("pass"));
    }
}
