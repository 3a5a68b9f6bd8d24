/*
 * Checks the order screens under Robolectric. Most tests open a screen, wait for its adapter and
 * read the text of one view per row by id, comparing it with the orders the backend holds. Two
 * tests build HistorialAdapter and Productos directly instead.
 */
package com.example.entubarriodelivery;

import static com.example.entubarriodelivery.ClientesTest.esperarToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedidosTest extends ConServidor {

    /** Waits for the list's rows, and gives the text of the view with that id in each. */
    static ArrayList<String> filas(ListView lista, int id) throws InterruptedException {
        esperar(() -> lista.getAdapter() != null);
        ArrayList<String> textos = new ArrayList<>();
        // getView with a null convertView inflates a fresh row each time, so every row is read,
        // not only those on screen.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            textos.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(id)).getText().toString());
        }
        return textos;
    }

    static ArrayList<String> lista(String... textos) {
        // A mutable ArrayList, the same type filas returns, used as the expected value.
        return new ArrayList<>(Arrays.asList(textos));
    }

    @Test
    public void historialFiltraPorIdOPorNombre() throws Exception {
        HistorialActivity pantalla = abrir(HistorialActivity.class);
        // With no criteria yet, the adapter is set but has no rows.
        assertEquals(lista(), filas(pantalla.lista, R.id.txt_producto));

        // Both fields are set, yet the rows are the orders of 40345678 alone, so the id criterion
        // decides and "ana" plays no part.
        pantalla.edt_filtrar.setText("40345678");
        pantalla.edt_nombres.setText("ana");
        pantalla.btn_filtrar.performClick();
        assertEquals(lista("Lomo saltado", "Papa a la huancaina"), filas(pantalla.lista, R.id.txt_producto));

        // With the id cleared, "ana" selects by name, giving one order with a courier and one
        // marked "--".
        pantalla.edt_filtrar.setText("");
        pantalla.btn_filtrar.performClick();
        assertEquals(lista("Luis Rojas", "--"), filas(pantalla.lista, R.id.txt_repartidor));

        // A second search before the first one's reply: only the second one's rows show.
        pantalla.edt_filtrar.setText("40345678");
        pantalla.btn_filtrar.performClick();
        pantalla.edt_filtrar.setText("");
        pantalla.btn_filtrar.performClick();
        // The fixed sleep lets the first search's reply arrive too before filas reads the rows.
        Thread.sleep(1000);
        assertEquals(lista("Luis Rojas", "--"), filas(pantalla.lista, R.id.txt_repartidor));
    }

    @Test
    public void historialSinCriterioOSinResultadosLoDice() throws Exception {
        HistorialActivity pantalla = abrir(HistorialActivity.class);
        pantalla.btn_filtrar.performClick();
        esperarToast("Elige Criterio de Búsqueda");

        pantalla.edt_nombres.setText("Nadie Conocido");
        pantalla.btn_filtrar.performClick();
        esperarToast("Pedido no Encontrado");
    }

    @Test
    public void historialColoreaCadaFilaSegunEstadoYRepartidor() {
        HistorialActivity pantalla = abrir(HistorialActivity.class);
        // Six parallel lists with one entry per row; only the fifth and sixth differ. "Luis Rojas"
        // with "1" gives green, "--" with "1" red, and "--" with "0" amber, read back as
        // ColorDrawable backgrounds.
        HistorialAdapter adaptador = new HistorialAdapter(pantalla, lista("1", "2", "3"), lista("f", "f", "f"),
                lista("p", "p", "p"), lista("c", "c", "c"), lista("Luis Rojas", "--", "--"), lista("1", "1", "0"));
        int[] colores = {Color.parseColor("#28a745"), Color.parseColor("#dc3545"), Color.parseColor("#ffc107")};
        for (int i = 0; i < colores.length; i++) {
            assertEquals(colores[i], ((ColorDrawable) adaptador.getView(i, null, pantalla.lista).getBackground()).getColor());
        }
    }

    @Test
    public void pedidosEntregadosDeUnRepartidor() throws Exception {
        // With id 1 the screen must show two rows, read here as client name, product and the lat
        // string.
        PedidosEntregadosActivity pantalla = abrir(PedidosEntregadosActivity.class, "id", "1");
        assertEquals(lista("Ana Torres", "Carla Pérez"), filas(pantalla.lista, R.id.textView));
        assertEquals(lista("Pollo a la brasa", "Papa a la huancaina"), filas(pantalla.lista, R.id.tv_producto));
        assertEquals(lista("-12.149", "-12.1459"), filas(pantalla.lista, R.id.txt_lat));
    }

    @Test
    public void pedidosDeUnCliente() throws Exception {
        ClienteActivity pantalla = abrir(ClienteActivity.class, "id", "3");
        // Client 3 has two orders, both at the same address, so tv_direccion repeats.
        assertEquals(lista("Lomo saltado", "Papa a la huancaina"), filas(pantalla.lista, R.id.tv_producto));
        assertEquals(lista("Calle Las Flores 789", "Calle Las Flores 789"), filas(pantalla.lista, R.id.tv_direccion));
    }

    @Test
    public void pedidosSinRepartidor() throws Exception {
        // Needs no extras; the three orders come back in the backend's order.
        AsignarPedidosActivity pantalla = abrir(AsignarPedidosActivity.class);
        assertEquals(lista("Ceviche", "Chicha morada", "Arroz chaufa"), filas(pantalla.lista, R.id.tv_producto));
        assertEquals(lista("Bruno Díaz", "Ana Torres", "Diego Ramos"), filas(pantalla.lista, R.id.textView));
    }

    @Test
    public void nuevoPedidoAbreSuPantalla() {
        NuevoPedidoActivity pantalla = abrir(NuevoPedidoActivity.class);
        View raiz = ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
        // Only checks that the screen opens and inflates a layout rooted in a LinearLayout.
        assertTrue(raiz instanceof LinearLayout);
    }

    @Test
    public void productosMuestraSuNombreYSeComparaPorIdYNombre() {
        Productos producto = new Productos("1", "Ceviche");
        assertEquals("Ceviche", producto.toString());
        // new String("1") is a distinct object, so the match must come from comparing id contents,
        // not references. Changing either the id or the name breaks equality.
        assertTrue(producto.equals(new Productos(new String("1"), "Ceviche")));
        assertFalse(producto.equals(new Productos("1", "Lomo saltado")));
        assertFalse(producto.equals(new Productos("2", "Ceviche")));
    }
}
