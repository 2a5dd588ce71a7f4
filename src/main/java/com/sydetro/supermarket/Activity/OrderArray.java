/*
 * Holds one order as fifteen strings fixed at construction. They cover the ids of its user and
 * address, delivery, payment, status, amount, date, time, name, items and city, and the confirm,
 * pick and delivery step times. Every field has a getter except userid and addressid, which can be
 * reached only through the package-private fields.
 */
package com.sydetro.supermarket.Activity;

/**
 * One placed order, with the times of its status steps.
 */
public class OrderArray {
    String id, userid, addressid, delivery, payment, status, amount, date, time, name, items, city, confirmtime, picktime, deliverytime;

    /**
     * All fifteen parameters are strings, so the compiler cannot catch two that are swapped.
     * Callers must follow the declared order, which places name, items and city after time and
     * puts the three step times last.
     */
    public OrderArray(String id, String userid, String addressid, String delivery, String payment, String status, String amount, String date, String time, String name, String items, String city, String confirmtime, String picktime, String deliverytime) {
        this.id = id;
        this.userid = userid;
        this.addressid = addressid;
        this.delivery = delivery;
        this.payment = payment;
        this.status = status;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.name = name;
        this.items = items;
        this.city = city;
        this.confirmtime = confirmtime;
        this.picktime = picktime;
        this.deliverytime = deliverytime;
    }

    public String getId() {
        return id;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getPayment() {
        return payment;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getItems() {
        return items;
    }

    public String getCity() {
        return city;
    }

    public String getConfirmtime() {
        return confirmtime;
    }

    public String getPicktime() {
        return picktime;
    }

    public String getDeliverytime() {
        return deliverytime;
    }
}
