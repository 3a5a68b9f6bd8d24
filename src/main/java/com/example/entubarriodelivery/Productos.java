/*
 * Holds a product's id and name. toString returns only the name, so widgets that render objects
 * through toString, such as an ArrayAdapter, show the product name.
 */
package com.example.entubarriodelivery;

public class Productos {

    private   String id;
    private   String producto;

    public Productos(String id, String producto){
        this.id         =   id;
        this.producto   =   producto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName(){
        return producto;
    }

    public void setName(String producto){
        this.producto = producto;
    }

    public String toString(){
        return this.producto;
    }

    /**
     * Two instances are equal only when both name and id match as strings; any object that is not
     * a Productos is never equal.
     */
    public boolean equals(Object o) {
        if(o instanceof Productos){
            Productos c = (Productos)o;
            if(c.getName().equals(this.producto) && c.getId().equals(this.id)){
                return true;
            }
        }

        return false;
    }
}
