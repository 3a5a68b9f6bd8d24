/*
 * Shows an order history fetched as a JSON array over HTTP and lets the user filter it by a client
 * id or by a name. onCreate wires the filter button and loads the first history with
 * get_pedidos("", "0"); each click calls get_pedidos again with one criterion. get_pedidos resets
 * the six parallel list fields and the list view, sends one Volley request, and its response
 * listener fills those lists and sets a new HistorialAdapter over them. The lists and the request
 * queue are fields shared between get_pedidos and its callbacks, which Volley delivers on the main
 * thread.
 */
package com.example.entubarriodelivery;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialActivity extends AppCompatActivity {

    /**
     * Parallel per-order lists filled by the response listeners: index i of each list belongs to
     * the same order, and HistorialAdapter reads them by index.
     */
    ArrayList<String> id;
    ArrayList<String> fecha;
    ArrayList<String> producto;
    ArrayList<String> cliente;
    ArrayList<String> repartidor;
    ArrayList<String> estado;
    EditText edt_filtrar, edt_nombres;
    ListView lista;
    String url;
    Button btn_filtrar;
    /**
     * Created on the first get_pedidos call and reused afterwards, so cancelAll can reach requests
     * sent by earlier calls.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);
        lista = findViewById(R.id.lvListado);
        btn_filtrar = findViewById(R.id.btn_filtrar);
        edt_filtrar = findViewById(R.id.edt_filtrar);
        edt_nombres = findViewById(R.id.edt_nombres);

        btn_filtrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dni = edt_filtrar.getText().toString();
                String nom = edt_nombres.getText().toString();
                // The id field takes precedence: with both fields filled only the dni search runs.
                // Text is not trimmed, so a field holding only spaces still counts as filled.
                if(!dni.isEmpty()){
                    get_pedidos("dni", edt_filtrar.getText().toString());
                }else{
                    if(!nom.isEmpty()){
                        get_pedidos("nombre", edt_nombres.getText().toString());
                    }else{
                        Toast.makeText(HistorialActivity.this, "Elige Criterio de Búsqueda", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // The first load goes through the fallback branch with "0" as id, which sets an adapter
        // even for an empty reply and shows no toast.
        get_pedidos("", "0");
    }

    /**
     * criterio "dni" filters by id_cliente, "nombre" by nombres_2, and any other value uses
     * texto_bus as the id as given. Fresh lists are made on every call, so an earlier adapter
     * keeps its own lists untouched, and the earlier search's pending request is cancelled.
     */
    public void get_pedidos(String criterio, String texto_bus){
        id = new ArrayList<>();
        fecha = new ArrayList<>();
        producto = new ArrayList<>();
        cliente = new ArrayList<>();
        repartidor = new ArrayList<>();
        estado = new ArrayList<>();

        if(requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // A reply to an earlier search that is still pending would add its rows to these lists.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches every request in this activity's queue, so anything still queued or in
                // flight is dropped.
                return true;
            }
        });

        // Clears the list at once so old rows are not shown while the new request is pending;
        // after an error or an empty reply it stays empty.
        lista.setAdapter(null);
        if(criterio.equals("dni")){
            // Uri.encode escapes the entered text so spaces or & cannot split the query, e.g. "Ana
            // Ruiz" is sent as Ana%20Ruiz.
            url = "https://pedidos.example//pruebaClientes/historial_pedidos.php?id_cliente="+Uri.encode(texto_bus);
            System.out.println("CRITERIA: "+url);

            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // An empty array only shows a toast; no adapter is set, so the list stays
                    // cleared.
                    if(response.length() == 0){
                        Toast.makeText(HistorialActivity.this, "Pedido no Encontrado", Toast.LENGTH_SHORT).show();
                    }else{
                        try{
                            for(int i = 0; i< response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which
                                // leaves the loop before setAdapter, so one malformed row leaves
                                // the whole list empty even if earlier rows parsed.
                                id.add(jsonObject.getString("id_cliente"));
                                fecha.add(jsonObject.getString("fecha"));
                                cliente.add(jsonObject.getString("cliente"));
                                producto.add(jsonObject.getString("pr2"));
                                // A blank repartidor is stored as "--", which HistorialAdapter
                                // reads as unassigned when it colours the row.
                                if(jsonObject.getString("repartidor").isEmpty() || jsonObject.getString("repartidor").equals("") || jsonObject.getString("repartidor").equals(null)){
                                    repartidor.add("--");
                                }else{
                                    repartidor.add(jsonObject.getString("repartidor"));
                                }
                                estado.add(jsonObject.getString("estado"));

                            }
                            // The adapter is built only after all rows parsed and shares these
                            // lists by reference.
                            lista.setAdapter(new HistorialAdapter(HistorialActivity.this, id, fecha, producto, cliente, repartidor, estado));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failed requests are only logged; the list stays cleared and the user sees no
                    // message.
                    Log.e("Volley", error.toString());
                }
            });
            requestQueue.add(request);
            // Registering the same list again on later calls repeats the same registration.
            registerForContextMenu(lista);
        }else{
        // Same flow as the dni branch, but the encoded text is sent as nombres_2.
        if(criterio.equals("nombre")){
            //SEGUNDA PREGUNTA PARA SABER SI UTILIZAMOS FILTRO 1 o  FILTRO 2
            url = "https://pedidos.example//pruebaClientes/historial_pedidos.php?nombres_2="+Uri.encode(texto_bus);
            System.out.println("CRITERIA: "+url);

            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if(response.length() == 0){
                        Toast.makeText(HistorialActivity.this, "Pedido no Encontrado", Toast.LENGTH_SHORT).show();
                    }else{
                        try{
                            for(int i = 0; i< response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                id.add(jsonObject.getString("id_cliente"));
                                fecha.add(jsonObject.getString("fecha"));
                                cliente.add(jsonObject.getString("cliente"));
                                producto.add(jsonObject.getString("pr2"));
                                if(jsonObject.getString("repartidor").isEmpty() || jsonObject.getString("repartidor").equals("") || jsonObject.getString("repartidor").equals(null)){
                                    repartidor.add("--");
                                }else{
                                    repartidor.add(jsonObject.getString("repartidor"));
                                }
                                estado.add(jsonObject.getString("estado"));

                            }
                            lista.setAdapter(new HistorialAdapter(HistorialActivity.this, id, fecha, producto, cliente, repartidor, estado));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Volley", error.toString());
                }
            });
            requestQueue.add(request);
            registerForContextMenu(lista);
        }else{
                /*
                SI NO SE UTILIZA NINGUN CRITERIO, SE ASUME QUE SOLO DEBE SALIR EL HISTORIAL DE UN CLIENT
                 */
                url = "https://pedidos.example//pruebaClientes/historial_pedidos.php?id_cliente="+texto_bus;
                System.out.println("CIRS: "+url);

                JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Unlike the other two branches there is no empty-array check: zero rows
                        // still produce an adapter with nothing to show, and no toast.
                        try{
                            for(int i = 0; i< response.length(); i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                id.add(jsonObject.getString("id_cliente"));
                                fecha.add(jsonObject.getString("fecha"));
                                cliente.add(jsonObject.getString("cliente"));
                                producto.add(jsonObject.getString("pr2"));
                                if(jsonObject.getString("repartidor").isEmpty() || jsonObject.getString("repartidor").equals("") || jsonObject.getString("repartidor").equals(null)){
                                    repartidor.add("--");
                                }else{
                                    repartidor.add(jsonObject.getString("repartidor"));
                                }
                                estado.add(jsonObject.getString("estado"));

                            }
                            // Same shared lists as the other branches, so the reply of a cancelled
                            // earlier search never reaches this adapter.
                            lista.setAdapter(new HistorialAdapter(HistorialActivity.this, id, fecha, producto, cliente, repartidor, estado));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                });
                requestQueue.add(request);
                registerForContextMenu(lista);
        }
        }

    }
}
