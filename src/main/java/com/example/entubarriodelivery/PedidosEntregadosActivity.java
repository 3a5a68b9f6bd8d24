/*
 * Loads the delivered orders of the delivery person whose id arrives in the "id" intent extra and
 * shows them in a ListView through GestionarAdapter2. get_pedidos resets seven parallel lists and
 * requests a JSON array. On response it appends one value per order to each list at the same
 * index, then attaches the adapter.
 */
package com.example.entubarriodelivery;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class PedidosEntregadosActivity extends AppCompatActivity {
    String url;
    Context context;
    ArrayList<String> id;
    ArrayList<Integer> img;
    ArrayList<String> nbr;
    ArrayList<String> ar_lt;
    ArrayList<String> ar_ln;
    ArrayList<String> ar_direccion;
    ArrayList<String> ar_pro;
    RequestQueue requestQueue;
    ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_entregados);

        lista = findViewById(R.id.lvListado);

        get_pedidos();

    }

    /**
     * Called from onCreate; it recreates the lists and detaches the old adapter first, so a
     * repeated call shows only the latest results instead of appending duplicates.
     */
    public void get_pedidos(){

        id = new ArrayList<>();
        img = new ArrayList<>();
        nbr = new ArrayList<>();
        ar_lt = new ArrayList<String>();
        ar_ln = new ArrayList<String>();
        ar_pro = new ArrayList<>();
        ar_direccion = new ArrayList<String>();
        lista.setAdapter(null);

        url = "https://repartos.example/pruebaClientes/pedidosEntregados.php?idrepartidor="+getIntent().getStringExtra("id");

        System.out.println("RLS: "+url);

        // A new queue is created on every call rather than being reused.
        requestQueue = Volley.newRequestQueue(PedidosEntregadosActivity.this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each array element must have the keys nombres, lat, lon, direccion, pr and
                    // id; a missing key throws, which aborts the loop before the adapter is set
                    // and leaves the list empty.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject ob = response.getJSONObject(i);

                        String nombre = ob.getString("nombres");
                        System.out.println("Nombre: "+nombre);
                        // Every row gets the same drawable, which keeps img the same length as the
                        // text lists the adapter indexes in step.
                        img.add(R.drawable.descarga);
                        nbr.add(nombre);
                        ar_lt.add(ob.getString("lat"));
                        ar_ln.add(ob.getString("lon"));
                        ar_direccion.add(ob.getString("direccion"));
                        ar_pro.add(ob.getString("pr"));
                        id.add(ob.getString("id"));
                    }

                    // Set only after the whole array has been parsed, so the adapter sees complete
                    // lists.
                    lista.setAdapter(new GestionarAdapter2(PedidosEntregadosActivity.this, nbr, img,ar_lt,ar_ln,ar_direccion,ar_pro));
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

        registerForContextMenu(lista);
    }
}
