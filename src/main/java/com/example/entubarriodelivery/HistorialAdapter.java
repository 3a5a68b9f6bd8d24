/*
 * Renders order history rows from six parallel string lists, inflating the historial_pedidos
 * layout for each row and colouring its background by estado and repartidor. The row count comes
 * from cliente; getView shows id, fecha, producto, cliente and repartidor as text and uses estado
 * only to pick the colour.
 */
package com.example.entubarriodelivery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistorialAdapter extends BaseAdapter {
    Context contexto;
    ArrayList<String> id;
    ArrayList<String> fecha;
    ArrayList<String> producto;
    ArrayList<String> cliente;
    ArrayList<String> repartidor;
    ArrayList<String> estado;
    /**
     * The inflater of this adapter's context.
     */
    private LayoutInflater inflater=null;
    public HistorialAdapter(HistorialActivity contexto, ArrayList<String> id, ArrayList<String> fecha, ArrayList<String> producto, ArrayList<String> cliente, ArrayList<String> repartidor, ArrayList<String> estado){
        this.contexto = contexto;
        this.id = id;
        this.fecha = fecha;
        this.producto = producto;
        this.cliente = cliente;
        this.repartidor = repartidor;
        this.estado = estado;
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Count follows cliente, so the other five lists must be at least as long or getView
        // throws IndexOutOfBoundsException.
        return cliente.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the order's data; getItemId returns the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * There is no view for estado; it only affects the background colour.
     */
    public class Holder{
        TextView id;
        TextView fecha;
        TextView producto;
        TextView cliente;
        TextView repartidor;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        // A new row is inflated on each call with no parent; the list view attaches the returned
        // view.
        View rowView = inflater.inflate(R.layout.historial_pedidos, null);

        holder.id = rowView.findViewById(R.id.txt_id);
        holder.fecha = rowView.findViewById(R.id.txt_fecha);
        holder.producto = rowView.findViewById(R.id.txt_producto);
        holder.cliente = rowView.findViewById(R.id.txt_cliente);
        holder.repartidor = rowView.findViewById(R.id.txt_repartidor);
        holder.id.setText(id.get(i));
        holder.fecha.setText(fecha.get(i));
        holder.producto.setText(producto.get(i));
        holder.cliente.setText(cliente.get(i));
        holder.repartidor.setText(repartidor.get(i));

        // Green is the default and survives only when estado is non-empty, not "0", and a
        // repartidor is set.
        rowView.setBackgroundColor(Color.parseColor("#28a745"));
        // estado is checked before repartidor: estado "0" or empty gives amber whatever the
        // repartidor, otherwise an empty or "--" repartidor gives red. E.g. estado "1" with "--"
        // is red, estado "1" with a name stays green, estado "0" with a name is amber.
        if(!estado.get(i).equals("0") && !estado.get(i).isEmpty() && !estado.get(i).equals(null)) {
            if(repartidor.get(i).isEmpty() || repartidor.get(i).equals("--")){
                rowView.setBackgroundColor(Color.parseColor("#dc3545"));
            }
        }else{
            rowView.setBackgroundColor(Color.parseColor("#ffc107"));
        }
        return rowView;
    }
}
