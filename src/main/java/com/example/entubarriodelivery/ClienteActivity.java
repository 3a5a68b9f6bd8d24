/*
 * Shows one client's orders, fetched as a JSON array from an endpoint whose query carries the
 * client id passed to this screen. onCreate binds the ListView and calls get_pedidos. get_pedidos
 * resets four parallel lists and queues a Volley GET. On success it adds one entry per order to
 * each list, then passes the lists to a PedidosSegunCliente adapter. Errors are only logged and
 * leave the list empty.
 */
package com.example.entubarriodelivery;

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

/**
 * A client's orders: the client's id comes in the extra "id".
 */
public class ClienteActivity extends AppCompatActivity {
    String url;
    ArrayList<Integer> img;
    ArrayList<String> nbr;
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

    public void get_pedidos(){

        img = new ArrayList<>();
        nbr = new ArrayList<>();
        ar_pro = new ArrayList<>();
        ar_direccion = new ArrayList<>();
        lista.setAdapter(null);

        // The extra is appended as is, so an id of "7" ends the query in id_cliente=7. If the
        // intent has no "id" extra, the string concatenation appends the text null.
        url = "https://pedidos.example/pruebaClientes/pedidosCliente.php?id_cliente="+getIntent().getStringExtra("id");

        requestQueue = Volley.newRequestQueue(ClienteActivity.this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject ob = response.getJSONObject(i);
                        // The four lists grow together, so index i in each refers to the same
                        // order.
                        img.add(R.drawable.descarga);
                        nbr.add(ob.getString("nombres"));
                        ar_direccion.add(ob.getString("direccion"));
                        ar_pro.add(ob.getString("pr"));
                    }

                    // Set only after the loop has read nombres, direccion and pr from every
                    // element. Any missing key aborts the loop, and no adapter is set.
                    lista.setAdapter(new PedidosSegunCliente(ClienteActivity.this, nbr, img, ar_direccion, ar_pro));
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
