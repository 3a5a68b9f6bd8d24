package com.example.entubarriodelivery;

public class Repartidores {

    private   String id;
    private   String nombres;

    public Repartidores(String id, String nombres){
        this.id         =   id;
        this.nombres    =   nombres;
    }

    public String getId() {
        return id;
    }

    public String getName(){
        return nombres;
    }
}
