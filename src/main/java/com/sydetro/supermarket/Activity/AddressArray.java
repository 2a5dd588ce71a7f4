/*
 * Holds one delivery address as eight strings that are set once through the constructor and read
 * back through getters. No setter exists, so changing an address means building a new object.
 */
package com.sydetro.supermarket.Activity;

/**
 * One delivery address of the user.
 */
public class AddressArray {
    String id, customername, customerdoorno, customeraddress, customerlandmark, customercity, customerstate, customerpincode;

    /**
     * The constructor takes the fields in declaration order, with id first and pincode last. All
     * of them are strings, so swapping two arguments still compiles, and callers must keep this
     * exact order.
     */
    public AddressArray(String id, String customername, String customerdoorno, String customeraddress, String customerlandmark, String customercity, String customerstate, String customerpincode) {
        this.id = id;
        this.customername = customername;
        this.customerdoorno = customerdoorno;
        this.customeraddress = customeraddress;
        this.customerlandmark = customerlandmark;
        this.customercity = customercity;
        this.customerstate = customerstate;
        this.customerpincode = customerpincode;
    }

    public String getId() {
        return id;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCustomerdoorno() {
        return customerdoorno;
    }

    public String getCustomeraddress() {
        return customeraddress;
    }

    public String getCustomerlandmark() {
        return customerlandmark;
    }

    public String getCustomercity() {
        return customercity;
    }

    public String getCustomerstate() {
        return customerstate;
    }

    public String getCustomerpincode() {
        return customerpincode;
    }
}
