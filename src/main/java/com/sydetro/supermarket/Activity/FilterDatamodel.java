/*
 * Pairs one brand name with whether its filter row is ticked.
 */
package com.sydetro.supermarket.Activity;

public class FilterDatamodel {
    String brand;
    Boolean checked;

    FilterDatamodel(String brand, Boolean checked){
        this.brand=brand;
        this.checked=checked;
    }
}
