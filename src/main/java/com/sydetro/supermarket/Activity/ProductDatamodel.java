/*
 * Holds one product row whose strings are fixed at construction. Only qty can change, through
 * setQty, so a list can show a new trolley count without rebuilding the row. fav is an int flag,
 * and fav_Datamodel reuses this shape unchanged.
 */
package com.sydetro.supermarket.Activity;

/**
 * One product row as the server sends it: list price, selling price (spprice), units in the
 * trolley (qty) and the favourite flag.
 */
public class ProductDatamodel {
    String id, name, qunatity, price, brand, image, spprice, discount;
    int qty, fav;

    /**
     * The constructor's order differs from the field order: qty comes right after image, followed
     * by spprice, fav and discount, so callers must match these positions.
     */
    public ProductDatamodel(String id, String name, String qunatity, String price, String brand, String image, int qty, String spprice, int fav, String discount) {
        this.id = id;
        this.name = name;
        this.qunatity = qunatity;
        this.price = price;
        this.brand = brand;
        this.image = image;
        this.qty = qty;
        this.spprice = spprice;
        this.fav = fav;
        this.discount = discount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQunatity() {
        return qunatity;
    }

    public String getPrice() {
        return price;
    }

    public String getBrand() {
        return brand;
    }

    public String getImage() {
        return image;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getSprice() {
        return spprice;
    }

    public int getfav() {
        return fav;
    }

    public String getDiscount() {
        return discount;
    }
}
