/*
 * Turns parallel lists of strings and image resource ids into list view rows, one row per index of
 * resultado, each inflated from the lista_pedidos_entregados layout. The constructor keeps the
 * caller's lists and fetches an inflater from the context. getCount bounds the positions by
 * resultado, and getView reads every list at the same position, so each list must be at least as
 * long as resultado.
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

public class GestionarAdapter2 extends BaseAdapter {
    Context contexto;
    ArrayList<String> resultado;
    ArrayList<String> ar_direccion;
    ArrayList<String> lat;
    ArrayList<String> lon;
    ArrayList<Integer> imgId;
    ArrayList<String> ar_producto;

    /**
     * Static, so it is shared by every instance and replaced by each newly built adapter with the
     * inflater of that adapter's context.
     */
    private static LayoutInflater inflater=null;
    /**
     * Stores the list references, not copies, so later changes to those lists show up once the
     * list view redraws.
     */
    public GestionarAdapter2(PedidosEntregadosActivity contexto, ArrayList<String> resultado, ArrayList<Integer> imgId,
                             ArrayList<String> lat, ArrayList<String> lon, ArrayList<String> direccion, ArrayList<String> producto) {
            this.resultado = resultado;
        this.contexto = contexto;
        this.ar_direccion = direccion;
        this.imgId = imgId;
        this.lat = lat;
        this.lon = lon;
        this.ar_producto = producto;
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only resultado sets the row count; a shorter lat, lon, direccion, producto or imgId list
        // throws IndexOutOfBoundsException in getView.
        return resultado.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's data, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Groups the views of one row; a new holder is made for every row and is not kept on the view.
     */
    public class Holder
    {
        TextView tv;
        TextView tv_direccion;
        TextView tv_producto;
        TextView tv_lat;
        TextView tv_lon;
        ImageView img;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        // A new row is inflated on every call with no parent; the list view attaches the returned
        // view itself.
        rowView = inflater.inflate(R.layout.lista_pedidos_entregados, null);
        holder.tv=rowView.findViewById(R.id.textView);
        holder.img=rowView.findViewById(R.id.imgFrutas);
        holder.tv_lat = rowView.findViewById(R.id.txt_lat);
        holder.tv_lon = rowView.findViewById(R.id.txt_lon);
        holder.tv_direccion = rowView.findViewById(R.id.tv_direccion);
        holder.tv_producto = rowView.findViewById(R.id.tv_producto);
        // Every field of the row comes from the same index, e.g. position 2 shows resultado[2],
        // lat[2], lon[2], ar_direccion[2], ar_producto[2] and the drawable imgId[2].
        holder.tv.setText(resultado.get(position));
        holder.tv_lat.setText(lat.get(position));
        holder.tv_lon.setText(lon.get(position));
        holder.tv_direccion.setText(ar_direccion.get(position));
        holder.tv_producto.setText(ar_producto.get(position));
        holder.img.setImageResource(imgId.get(position));

        return rowView;
    }

}
