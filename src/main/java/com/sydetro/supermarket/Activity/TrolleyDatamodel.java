package com.sydetro.supermarket.Activity;

/**
 * One trolley line: the product, its pack size, the line total (price), the units in the trolley
 * (noofitems) and the unit selling price (sprice).
 */
public class TrolleyDatamodel {
    String productid, name, quantity, price, brand, image, productprice, sprice;
    /**
     * noofitems is the only field that can change. total is never recomputed, so setNoofitems
     * leaves it as it was.
     */
    int noofitems, total;

    /**
     * Ints and strings are mixed in the argument list. Keep this order when adding a trolley line.
     */
    public TrolleyDatamodel(String productid, String name, String quantity, String price, String brand, String image, int noofitems, int total, String productprice, String sprice) {
        this.productid = productid;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.brand = brand;
        this.image = image;
        this.noofitems = noofitems;
        this.total = total;
        this.productprice = productprice;
        this.sprice = sprice;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getImage() {
        return image;
    }

    public String getSprice() {
        return sprice;
    }

    public int getNoofitems() {
        return noofitems;
    }

    public void setNoofitems(int noofitems) {
        this.noofitems = noofitems;
    }
}
