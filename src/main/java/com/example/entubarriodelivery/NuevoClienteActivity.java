/*
 * Shows a form for creating or editing a customer record, with a map for choosing the customer's
 * coordinates. Data is saved through Volley GET requests to a remote PHP service. onCreate
 * branches on the intent extra "metodo". With "Modificar", an account edit loads the record from
 * the server, and any other edit prefills the form from intent extras. Any other value registers a
 * new customer. The lat and lon fields are shared state. They are written by the server reply, the
 * extras, geocoding in getLocationFromAddress and marker drags in onMapReady, and each save button
 * reads them when clicked.
 */
package com.example.entubarriodelivery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnMapReadyCallback lets the map fragment found in onCreate deliver its map to
 * onMapReady, which stores it in mMap.
 */
public class NuevoClienteActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * ed_id is disabled and filled only in the extras-based edit mode; in new-client mode its
     * typed text is sent as the id parameter.
     */
    EditText ed_id, ed_dni, ed_nombres, ed_direccion, ed_distrito, ed_celular, ed_usuario, ed_pass;
    Button btn_registrar_cliente, btn_get_coor;

    RequestQueue requestQueue;
    String url;

    GoogleMap mMap;
    /**
     * These are kept as text, not numbers, because they go straight into query strings; they stay
     * null until the server reply, the extras, geocoding or a marker drag sets them.
     */
    String lat,lon;

    /**
     * Only the extras-based edit branch assigns this, and only that branch's update request reads
     * it.
     */
    String id =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_cliente);

        //MapSetup
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.get_lat_lon);
        // onMapReady reads lat and lon from the extras-based edit branch below, so that branch
        // must set them inside onCreate before the map can be delivered.
        mapFragment.getMapAsync(this);

        ed_id = findViewById(R.id.ed_id);
        ed_dni = findViewById(R.id.ed_dni);
        ed_nombres = findViewById(R.id.ed_cliente);
        ed_direccion = findViewById(R.id.ed_direccion);
        ed_distrito = findViewById(R.id.ed_distrito);
        ed_usuario = findViewById(R.id.ed_usuario);
        ed_pass = findViewById(R.id.ed_pass);
        ed_celular = findViewById(R.id.ed_telefono);

        btn_registrar_cliente = findViewById(R.id.btn_registrar_cliente);
        btn_get_coor = findViewById(R.id.btn_get_coor);

        // The launching intent must carry a "metodo" extra, because equals is called on it
        // directly.
        if(getIntent().getStringExtra("metodo").equals("Modificar"))
        {
            // In "Modificar" mode a "Cuenta" extra is needed too; "mi_cuenta" means the record is
            // fetched fresh from the server instead of being passed in the intent.
            if(getIntent().getStringExtra("Cuenta").equals("mi_cuenta"))
            {
                // The "id" extra is sent as the dni lookup key; encode guards against spaces and
                // reserved characters in it.
                url = "https://clientes.example/pruebaClientes/get_clientes.php?dni="+encode(getIntent().getStringExtra("id"));
                requestQueue = Volley.newRequestQueue(this);
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // The reply can come before the map: it is then handled once the map is ready.
                        if(mMap == null){
                            // This second callback hands over the same map and replays onResponse
                            // with the same array, so the code below runs exactly once with mMap
                            // set.
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    onResponse(response);
                                }
                            });
                            return;
                        }
                        try {
                            // Only the first record is used; an empty array throws JSONException
                            // here, which is caught, so the form stays blank and no marker is
                            // drawn.
                            JSONObject jsonObject = response.getJSONObject(0);
                            // JSONObject.getString returns the text "null" for a JSON null, so
                            // both the empty case and that literal are treated as missing
                            // coordinates.
                            if(!jsonObject.getString("lat").isEmpty() && !jsonObject.getString("lon").isEmpty() &&  !jsonObject.getString("lon").equals("null") && !jsonObject.getString("lat").equals("null") )
                            {
                                Double lati = Double.parseDouble(jsonObject.getString("lat"));
                                Double loni = Double.parseDouble(jsonObject.getString("lon"));
                                // The round trip through Double normalises the stored text, for
                                // example "-12.0500" becomes "-12.05"; this normalised text is
                                // what a later save sends.
                                lat = String.valueOf(lati);
                                lon = String.valueOf(loni);
                                LatLng latLng = new LatLng(lati,loni);
                                mMap.addMarker(new MarkerOptions().position(latLng).title(jsonObject.getString("nombres"))).showInfoWindow();
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            }
                            else
                            {
                                // The fallback geocodes "direccion, distrito", which also fills
                                // lat and lon and places a draggable marker.
                                getLocationFromAddress(jsonObject.getString("direccion")+", "+jsonObject.getString("distrito"));
                            }
                            ed_dni.setText(jsonObject.getString("dni"));
                            ed_nombres.setText(jsonObject.getString("nombres"));
                            ed_direccion.setText(jsonObject.getString("direccion"));
                            ed_distrito.setText(jsonObject.getString("distrito"));
                            ed_usuario.setText(jsonObject.getString("usuario"));
                            ed_pass.setText(jsonObject.getString("pass"));
                            ed_celular.setText(jsonObject.getString("telefono"));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                });
                requestQueue.add(jsonArrayRequest);

                // lat and lon are read at click time, so a drag or geocode done after loading
                // overrides the stored coordinates.
                btn_registrar_cliente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final String dni = ed_dni.getText().toString();
                        String nombres = ed_nombres.getText().toString();
                        String direccion = ed_direccion.getText().toString();
                        String distrito = ed_distrito.getText().toString();
                        String usuario = ed_usuario.getText().toString();
                        String pass = ed_pass.getText().toString();
                        String celular = ed_celular.getText().toString();

                        System.out.println("LATILONG "+lat+","+lon);

                        // Every value goes through encode, so a null lat or lon is sent as the
                        // text "null"; id comes from the intent extra, not from the disabled form
                        // field.
                        url = "https://clientes.example/pruebaClientes/update_cliente.php?dni="+encode(dni)+"&nombres="+encode(nombres)+"&direccion="+encode(direccion)+"&distrito="+
                                encode(distrito)+"&lat="+encode(lat)+"&lon="+encode(lon)+"&id="+encode(getIntent().getStringExtra("id"))+"&usuario="+encode(usuario)+
                                "&pass="+encode(pass)+"&celular="+encode(celular);

                        // This branch has already created the queue in onCreate; the check matters
                        // for the other branches, which create it on their first click.
                        if(requestQueue == null) requestQueue = Volley.newRequestQueue(NuevoClienteActivity.this);

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String resultado = null;
                                try {
                                    resultado = response.getString("Result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Comparing from the literal side tolerates a null resultado when
                                // the reply has no "Result" key, which then falls into the error
                                // toast.
                                if("OK".equals(resultado)) {
                                    ed_dni.setText("");
                                    ed_nombres.setText("");
                                    ed_direccion.setText("");
                                    ed_distrito.setText("");
                                    ed_celular.setText("");
                                    Toast.makeText(NuevoClienteActivity.this, "Cliente Actualizado Correctamente", Toast.LENGTH_SHORT).show();
                                    // Finishing returns the user to whichever screen opened the
                                    // account editor.
                                    finish();
                                }
                                else {
                                    try {
                                        // If the reply also lacks "Message", getString throws and
                                        // no toast appears at all.
                                        Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal"+ response.getString("Message"),Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal", Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonObjectRequest);
                    }
                });
            }
            else
            {
                // These extras may be absent; whatever is read here is what onMapReady uses to
                // place the initial marker.
                lat = getIntent().getStringExtra("lat");
                lon = getIntent().getStringExtra("lon");
                Toast.makeText(this, "Editar Cliente", Toast.LENGTH_SHORT).show();
                // The id is shown but locked, because the update request uses the id field copied
                // from the extras, not the text box.
                ed_id.setEnabled(false);
                ed_id.setText(getIntent().getStringExtra("id"));
                ed_dni.setText(getIntent().getStringExtra("dni"));
                ed_nombres.setText(getIntent().getStringExtra("nombres"));
                ed_direccion.setText(getIntent().getStringExtra("direccion"));
                ed_distrito.setText(getIntent().getStringExtra("distrito"));
                ed_usuario.setText(getIntent().getStringExtra("usuario"));
                ed_pass.setText(getIntent().getStringExtra("pass"));
                id = getIntent().getStringExtra("id");

                btn_registrar_cliente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final String dni = ed_dni.getText().toString();
                        String nombres = ed_nombres.getText().toString();
                        String direccion = ed_direccion.getText().toString();
                        String distrito = ed_distrito.getText().toString();
                        String usuario = ed_usuario.getText().toString();
                        String pass = ed_pass.getText().toString();

                        // Unlike the account variant, this request sends no celular parameter, and
                        // the phone field is never prefilled in this branch.
                        url = "https://clientes.example//pruebaClientes/update_cliente.php?dni="+encode(dni)+"&nombres="+encode(nombres)+"&direccion="+encode(direccion)+"&distrito="+
                                encode(distrito)+"&lat="+encode(lat)+"&lon="+encode(lon)+"&id="+encode(id)+"&usuario="+encode(usuario)+
                                "&pass="+encode(pass);

                        if(requestQueue == null) requestQueue = Volley.newRequestQueue(NuevoClienteActivity.this);

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String resultado = null;
                                try {
                                    resultado = response.getString("Result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if("OK".equals(resultado)) {
                                    ed_dni.setText("");
                                    ed_nombres.setText("");
                                    ed_direccion.setText("");
                                    ed_distrito.setText("");
                                    Toast.makeText(NuevoClienteActivity.this, "Cliente Actualizado Correctamente", Toast.LENGTH_SHORT).show();
                                    // On success this opens the client management screen as a new
                                    // activity before closing, rather than just returning.
                                    final Intent i = new Intent(NuevoClienteActivity.this,GestionClientesActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                                else {
                                    try {
                                        Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal"+ response.getString("Message"),Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal", Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonObjectRequest);
                    }
                });
            }
            // Both edit modes share this relabelling of the title and the save button.
            TextView gpstitle=findViewById(R.id.gpstitle);
            gpstitle.setText("Editar Cliente");
            btn_registrar_cliente.setText("Actualizar");
        }
        else
        {
            Toast.makeText(this, "Nuevo Cliente", Toast.LENGTH_SHORT).show();
            btn_registrar_cliente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In this mode the user types the id, and it is sent as-is with the other
                    // fields.
                    final String id = ed_id.getText().toString();
                    final String dni = ed_dni.getText().toString();
                    final String nombres = ed_nombres.getText().toString();
                    final String direccion = ed_direccion.getText().toString();
                    final String distrito = ed_distrito.getText().toString();
                    final String usuario = ed_usuario.getText().toString();
                    final String celular = ed_celular.getText().toString();
                    final String pass = ed_pass.getText().toString();


                    // Direccion is checked before nombres, so when both are empty only the
                    // direccion alert is shown.
                    if (direccion.isEmpty()) {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(NuevoClienteActivity.this);
                        alerta.setTitle("Alerta");
                        alerta.setMessage("El Campo Dirección es Obliogatorio.");
                        alerta.setIcon(R.drawable.icon_notification);
                        // The empty listener only lets the button dismiss the dialog; nothing is
                        // sent.
                        alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alerta.show();
                    }
                    else if(nombres.isEmpty())
                    {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(NuevoClienteActivity.this);
                        alerta.setTitle("Alerta");
                        alerta.setMessage("El Campo Nombres es Obliogatorio.");
                        alerta.setIcon(R.drawable.icon_notification);
                        alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alerta.show();
                    }
                    else
                    {
                        // lat and lon are whatever was last set by "get coordinates" or a drag; if
                        // neither happened they are null and encode sends "null".
                        url = "https://clientes.example//pruebaClientes/set_cliente.php?dni="+encode(dni)+"&nombres="+encode(nombres)+"&direccion="+encode(direccion)+"&distrito="+
                                encode(distrito)+"&lat="+encode(lat)+"&lon="+encode(lon)+"&usuario="+encode(usuario)+
                                "&pass="+encode(pass)+"&id="+encode(id)+"&celular="+encode(celular);


                        if(requestQueue == null) requestQueue = Volley.newRequestQueue(NuevoClienteActivity.this);

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url,null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String resultado = null;
                                try {
                                    resultado = response.getString("Result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A successful registration clears the form but keeps the screen
                                // open for another entry; lat and lon are not reset, so the next
                                // client reuses them unless they are changed.
                                if("OK".equals(resultado)) {
                                    ed_id.setText("");
                                    ed_dni.setText("");
                                    ed_nombres.setText("");
                                    ed_direccion.setText("");
                                    ed_distrito.setText("");
                                    ed_usuario.setText("");
                                    ed_pass.setText("");
                                    ed_celular.setText("");
                                    Toast.makeText(NuevoClienteActivity.this, "Cliente Registrado Correctamente", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    try {
                                        Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal"+ response.getString("Message"),Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(NuevoClienteActivity.this, "Algo ha salido terriblemente mal", Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonObjectRequest);
                    }
                }
            });
        }

        // This works in all three modes and overwrites lat and lon with the geocoded point for the
        // typed address plus district.
        btn_get_coor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocationFromAddress(ed_direccion.getText().toString()+", "+ed_distrito.getText().toString());
            }
        });
    }

    // Encodes a value for use as a query-string parameter
    private static String encode(String value) {
        // String.valueOf turns null into the text "null" before encoding, and URLEncoder turns
        // "Av. Lima 12" into "Av.+Lima+12"; UTF-8 is always supported, so the catch is only a
        // formal fallback.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Geocodes a free-text address, takes the first of up to five matches and stores it in lat and
     * lon. It then drops a draggable marker there and zooms the camera to level 15. mMap must
     * already be set. Each call adds a new marker without clearing old ones, and dragging any of
     * them updates lat and lon through the listener set in onMapReady.
     */
    public void getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder (this);
        List<Address> address;
        try {
            // The lookup runs synchronously on the calling thread, which is the UI thread when
            // triggered by a click or a map callback.
            address = coder.getFromLocationName(strAddress,5);
            if (address==null || address.isEmpty()) {
                // A failed or empty lookup leaves lat and lon at their previous values.
                Toast.makeText(this, "Dirección no encontrada", Toast.LENGTH_SHORT).show();
            }
            else {
                Address location=address.get(0);
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                LatLng latlon = new LatLng(location.getLatitude(), location.getLongitude() );
                mMap.addMarker(new MarkerOptions().position(latlon).title(strAddress).draggable(true));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latlon));
                // The camera is first centred with no zoom change, then animated to zoom 15, so
                // the final view is centred on the result.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
        } catch (IOException e) {
            // A geocoder I/O failure is only logged; the user sees no message and the coordinates
            // are unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Stores the map and draws the initial marker only in the extras-based edit mode. The account
     * mode draws from its server reply instead, and new-client mode starts with an empty map. It
     * also installs the drag listener that keeps lat and lon in step with any marker the user
     * moves.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // This is the same check as in onCreate, restricted to edits whose data came in the intent
        // extras.
        if(getIntent().getStringExtra("metodo").equals("Modificar")&& !getIntent().getStringExtra("Cuenta").equals("mi_cuenta"))
        {
            // As with the server reply, empty text and the literal "null" both count as no
            // coordinates and trigger the address fallback.
            if(!lat.isEmpty() && !lon.isEmpty() &&  !lon.equals("null") && !lat.equals("null") )
            {
                Double lati = Double.parseDouble(lat);
                Double loni = Double.parseDouble(lon);

                LatLng latLng = new LatLng(lati,loni);
                // This marker is not draggable, so the user can only change these coordinates with
                // the "get coordinates" button, which adds a draggable one.
                mMap.addMarker(new MarkerOptions().position(latLng).title("Mi Dirección")).showInfoWindow();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
            else
            {
                getLocationFromAddress(getIntent().getStringExtra("direccion")+", "+getIntent().getStringExtra("distrito"));
            }
        }
        // Only markers created with draggable(true), those from getLocationFromAddress, can fire
        // these callbacks; only the drop position matters, so start and drag do nothing.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }
            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The drop point replaces lat and lon, and the next save sends it.
                lat = String.valueOf(marker.getPosition().latitude);
                lon = String.valueOf(marker.getPosition().longitude);
            }
            @Override
            public void onMarkerDrag(Marker marker) {
            }
        });
    }
}
