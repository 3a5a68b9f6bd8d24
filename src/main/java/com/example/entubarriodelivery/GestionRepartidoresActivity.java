package com.example.entubarriodelivery;

import android.os.Bundle;

/**
 * Every courier by name; a tap opens the courier in NuevoRepartidorActivity to edit it.
 */
public class GestionRepartidoresActivity extends GestionClientesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = "https://repartos.example/pruebaClientes/get_repartidores.php";
        edicion = NuevoRepartidorActivity.class;
        fijos = new String[]{"metodo", "Modificar"};
        campos = new String[]{"id", "dni", "nombres", "usuario", "pass"};
        super.onCreate(savedInstanceState);
    }
}
