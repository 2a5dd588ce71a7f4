package com.sydetro.supermarket.Activity;

/**
 * A favourite product: the same row as a product in the list.
 */
public class fav_Datamodel extends ProductDatamodel {

    /**
     * Every argument passes straight to ProductDatamodel in the same order. This class adds no
     * state.
     */
    public fav_Datamodel(String id, String name, String qunatity, String price, String brand, String image, int qty, String spprice, int fav, String discount) {
        super(id, name, qunatity, price, brand, image, qty, spprice, fav, discount);
    }
}
