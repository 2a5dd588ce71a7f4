/*
 * Holds one category's id, display name and image URL as strings fixed at construction; the
 * getters read them back and nothing changes them afterwards.
 */
package com.sydetro.supermarket.Activity;

/**
 * One category card of the home screen.
 */
public class Categories {
    String id, name, imageurl;

    public Categories(String id, String name, String imageurl) {
        this.id = id;
        this.name = name;
        this.imageurl = imageurl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageurl() {
        return imageurl;
    }
}
