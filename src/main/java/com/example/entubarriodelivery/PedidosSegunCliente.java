/*
 * Adapter that renders one row per order of a client from parallel lists, holding a name, address,
 * product text and image resource at the same index. getCount follows resultado, so the other
 * three lists must be at least as long, or getView throws for the extra positions.
 */
package com.example.entubarriodelivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PedidosSegunCliente extends BaseAdapter {
    Context contexto;
    ArrayList<Integer> imgId;
    ArrayList<String> resultado,ar_direccion,ar_producto;

    /**
     * Static, so each newly built adapter replaces the inflater held for all instances.
     */
    private static LayoutInflater inflater = null;

    public PedidosSegunCliente(ClienteActivity contexto, ArrayList<String> resultado, ArrayList<Integer> imgId, ArrayList<String> ar_direccion, ArrayList<String> ar_producto) {
        this.resultado = resultado;
        this.contexto = contexto;
        this.ar_direccion = ar_direccion;
        this.imgId = imgId;
        this.ar_producto = ar_producto;


        inflater = ( LayoutInflater )contexto.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return resultado.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's data, just as getItemId does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder
    {
        TextView tv_producto;
        TextView tv;
        TextView tv_direccion;
        ImageView img;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;

        // A new row is inflated on every call and convertView is ignored, so the Holder only
        // groups the looked-up views locally and is not kept.
        rowView = inflater.inflate(R.layout.lista_pedidos_cliente, null);
        holder.tv=rowView.findViewById(R.id.textView);
        holder.img=rowView.findViewById(R.id.imgFrutas);
        holder.tv_direccion = rowView.findViewById(R.id.tv_direccion);
        holder.tv_producto = rowView.findViewById(R.id.tv_producto);

        holder.tv.setText(resultado.get(position));
        holder.tv_direccion.setText(ar_direccion.get(position));
        holder.tv_producto.setText(ar_producto.get(position));

        holder.img.setImageResource(imgId.get(position));

        return rowView;
    }
}
