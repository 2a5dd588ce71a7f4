package com.sydetro.supermarket.Activity;

/**
 * One banner of the home carousel and the product it opens.
 */
public class Banner {
    /**
     * Only imageurl and productid have getters here. The id and image values are stored with no
     * accessor.
     */
    String id, image, imageurl, productid;

    public Banner(String id, String image, String imageurl, String productid) {
        this.id = id;
        this.image = image;
        this.imageurl = imageurl;
        this.productid = productid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getProductid() {
        return productid;
    }
}
