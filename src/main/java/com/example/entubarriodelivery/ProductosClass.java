/*
 * Holds one product record: id, name, price, image name, image URL and description. All six are
 * kept exactly as given in the constructor, with getters only.
 */
package com.example.entubarriodelivery;

public class ProductosClass {

    /**
     * Every value, including the price, is a String, so parsing and formatting are left to
     * callers. The fields are package-private, so same-package code can still write them.
     */
    String id,producto,precio,img,url_img,descripcion;

    public ProductosClass(String id, String producto, String precio,String img,String url_img,String descripcion) {
        this.id = id;
        this.producto = producto;
        this.precio = precio;
        this.img = img;
        this.url_img = url_img;
        this.descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public String getProducto() {
        return producto;
    }

    public String getPrecio() {
        return precio;
    }

    public String getImg() {
        return img;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
