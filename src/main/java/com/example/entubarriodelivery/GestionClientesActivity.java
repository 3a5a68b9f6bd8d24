/*
 * Lists every client by name, and a tap opens the editing screen with all of that client's fields
 * as extras. onCreate installs the tap listener and then calls get_lista. get_lista queues a
 * Volley GET, collects each element's "nombres" into a simple text adapter and keeps the raw
 * response in filas. The listener relies on filas and the adapter having the same order, so a
 * row's position is also the index of its JSON element.
 */
package com.example.entubarriodelivery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every client by name; a tap opens the client in NuevoClienteActivity to edit it.
 * GestionRepartidoresActivity lists the couriers the same way, with its own url, screen and extras.
 */
public class GestionClientesActivity extends AppCompatActivity {
    String url = "https://clientes.example/pruebaClientes/get_clientes.php";
    Class<?> edicion = NuevoClienteActivity.class;
    /**
     * Read as key/value pairs: each even index is an extra name and the next index is its value.
     * Here that yields metodo=Modificar and Cuenta=admin. The length must stay even, or the loop
     * reads past the end.
     */
    String[] fijos = {"metodo", "Modificar", "Cuenta", "admin"};
    /**
     * Each name is both a JSON key of the tapped element and the extra name its value is sent
     * under.
     */
    String[] campos = {"id", "dni", "nombres", "direccion", "distrito", "usuario", "pass", "lat", "lon"};
    ArrayList<String> nbr;
    /**
     * Assigned in the same success step that sets the adapter. Rows, and so taps, exist only after
     * it holds the response.
     */
    JSONArray filas;
    RequestQueue requestQueue;
    ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_entregados);

        lista = findViewById(R.id.lvListado);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position indexes the JSON array directly, because row i was built from
                    // element i.
                    JSONObject fila = filas.getJSONObject(position);
                    Intent i = new Intent(GestionClientesActivity.this, edicion);
                    for (int f = 0; f < fijos.length; f += 2) {
                        i.putExtra(fijos[f], fijos[f + 1]);
                    }
                    for (String campo : campos) {
                        // getString throws if any listed field is missing. The catch then skips
                        // startActivity, so the tap opens nothing.
                        i.putExtra(campo, fila.getString(campo));
                    }
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        get_lista();
    }

    public void get_lista(){

        nbr = new ArrayList<>();
        // Empties the view until the new response arrives.
        lista.setAdapter(null);

        requestQueue = Volley.newRequestQueue(GestionClientesActivity.this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        // Only the name is shown; the other fields are read later from filas when
                        // a row is tapped.
                        nbr.add(response.getJSONObject(i).getString("nombres"));
                    }
                    // Kept only after every element yielded a name, so a failed parse leaves filas
                    // as it was before.
                    filas = response;
                    lista.setAdapter(new ArrayAdapter<>(GestionClientesActivity.this, android.R.layout.simple_list_item_1, nbr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley" , error.toString());
            }
        });

        requestQueue.add(jsonArrayRequest);
    }
}
