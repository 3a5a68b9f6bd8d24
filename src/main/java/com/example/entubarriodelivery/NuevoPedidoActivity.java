/*
 * Shows the new-order screen by inflating activity_nuevo_pedido; no other behaviour is defined
 * here.
 */
package com.example.entubarriodelivery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NuevoPedidoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_pedido);
    }
}
