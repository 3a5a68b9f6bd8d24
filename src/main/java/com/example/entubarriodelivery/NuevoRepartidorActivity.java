/*
 * Shows a form for a delivery person's DNI, names, user and password and sends it to a remote PHP
 * endpoint as a GET query, in either create or update mode. onCreate picks the mode once from the
 * launching intent's "metodo" extra and installs one of two click listeners. Both listeners read
 * the four fields, build the URL, queue a Volley JsonObjectRequest and react to the JSON "Result"
 * field. The request queue is shared state: it is created on the first click and reused by later
 * clicks. On success in update mode the app returns to GestionRepartidoresActivity and closes this
 * screen, while in create mode the form is cleared so another person can be entered.
 */
package com.example.entubarriodelivery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class NuevoRepartidorActivity extends AppCompatActivity {

    EditText ed_dni,ed_nombres,ed_pass,ed_usuario;
    Button btn_registrar_repartidor;
    RequestQueue requestQueue;
    /**
     * Rebuilt on every click, so it only ever holds the most recent request URL.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_repartidor);

        ed_dni = findViewById(R.id.ed_dni);
        ed_nombres = findViewById(R.id.ed_nombres);
        ed_pass = findViewById(R.id.ed_pass);
        ed_usuario = findViewById(R.id.ed_usuario);
        btn_registrar_repartidor = findViewById(R.id.btn_registrar_repartidor);

        // The intent must carry a "metodo" extra, since equals is called on it directly; only the
        // exact value "Modificar" selects update mode, and any other value falls through to create
        // mode.
        if(getIntent().getStringExtra("metodo").equals("Modificar")){

            // Prefill the form from the extras of the record being edited, so values the user
            // leaves untouched are sent back unchanged.
            ed_dni.setText(getIntent().getStringExtra("dni"));
            ed_nombres.setText(getIntent().getStringExtra("nombres"));
            ed_pass.setText(getIntent().getStringExtra("pass"));
            ed_usuario.setText(getIntent().getStringExtra("usuario"));
            // Final so the anonymous click listener can capture it; the update request identifies
            // the record by this id, not by the DNI field, which the user may edit.
            final String id = getIntent().getStringExtra("id");

            btn_registrar_repartidor.setText("Actualizar");

            /* Título de la pantalla en modo actualización */
            final TextView titulo = findViewById(R.id.gpstitle);

            titulo.setText("Actualizar Repartidor");

            btn_registrar_repartidor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Valores del formulario para actualizar el repartidor
                    String dni = ed_dni.getText().toString();
                    String nombres = ed_nombres.getText().toString();
                    String usuario = ed_usuario.getText().toString();
                    String pass = ed_pass.getText().toString();

                    // Each value is percent-encoded so spaces or an ampersand in the input cannot
                    // split the query, e.g. nombres "Ana Ruiz" is sent as "Ana%20Ruiz".
                    url = "https://repartos.example//pruebaClientes/update_repartidor.php?dni="+Uri.encode(dni)+"&nombres="+Uri.encode(nombres)+"&usuario="+Uri.encode(usuario)+"&pass="+Uri.encode(pass)+"&id="+Uri.encode(id);

                    // Created lazily on the first click and reused afterwards, so repeated clicks
                    // share one queue.
                    if(requestQueue == null) requestQueue = Volley.newRequestQueue(NuevoRepartidorActivity.this);


                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Stays null if the response has no "Result" key, and the null-safe
                            // "OK".equals below then sends that case to the failure branch.
                            String res_string = null;
                            try {
                                res_string = response.getString("Result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if("OK".equals(res_string)){
                                ed_dni.setText("");
                                ed_nombres.setText("");
                                ed_usuario.setText("");
                                ed_pass.setText("");

                                Toast.makeText(NuevoRepartidorActivity.this, "Actualizado Correctamente", Toast.LENGTH_SHORT).show();

                                // After a successful update, reopen the management list and finish
                                // this activity, so pressing back does not return to the
                                // already-submitted form.
                                Intent iListar = new Intent(NuevoRepartidorActivity.this,GestionRepartidoresActivity.class);
                                startActivity(iListar);

                                finish();

                            } else{
                                try {
                                    // Appends the server's "Message" text; if that key is missing
                                    // as well, the exception is caught and no toast is shown at
                                    // all.
                                    Toast.makeText(NuevoRepartidorActivity.this, "Algo ha salido terriblemente mal"+response.getString("Message"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley routes network failures, HTTP error statuses and unparsable
                            // bodies here; only a generic message is shown, with no detail from
                            // the error.
                            Toast.makeText(NuevoRepartidorActivity.this, "Algo ha salido terriblemente mal", Toast.LENGTH_SHORT).show();
                        }
                    });

                    requestQueue.add(jsonObjectRequest);
                }

            });


        } else {

            // Create mode follows the same flow as update mode, but it sends no id and does not
            // navigate away afterwards.
            btn_registrar_repartidor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String dni = ed_dni.getText().toString();
                    String nombres = ed_nombres.getText().toString();
                    String usuario = ed_usuario.getText().toString();
                    String pass = ed_pass.getText().toString();


                    // Same encoding as the update URL, minus the id parameter, aimed at the insert
                    // endpoint.
                    url = "https://repartos.example//pruebaClientes/set_repartidor.php?dni="+Uri.encode(dni)+"&nombres="+Uri.encode(nombres)+"&usuario="+Uri.encode(usuario)+"&pass="+Uri.encode(pass);

                    if(requestQueue == null) requestQueue = Volley.newRequestQueue(NuevoRepartidorActivity.this);


                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String res_string = null;
                            try {
                                res_string = response.getString("Result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // On success only the form is cleared, and the activity stays open for
                            // the next entry.
                            if("OK".equals(res_string)){
                                ed_dni.setText("");
                                ed_nombres.setText("");
                                ed_usuario.setText("");
                                ed_pass.setText("");

                                Toast.makeText(NuevoRepartidorActivity.this, "Registrado Correctamente", Toast.LENGTH_SHORT).show();
                            } else{
                                try {
                                    Toast.makeText(NuevoRepartidorActivity.this, "Algo ha salido terriblemente mal"+response.getString("Message"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(NuevoRepartidorActivity.this, "Algo ha salido terriblemente mal", Toast.LENGTH_SHORT).show();
                        }
                    });

                    requestQueue.add(jsonObjectRequest);


                }
            });
        }


    }
}
