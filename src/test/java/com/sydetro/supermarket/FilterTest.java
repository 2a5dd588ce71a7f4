/*
 * Opens the Filter screen from a logged-in user's product list and ticks brand, price or discount
 * boxes. It then applies them and reads the product names of the reopened Products list in order.
 * brand() finds a brand's check box by its label among the brand list's rows. The tests show that
 * a second range widens the result, that boxes ticked on one tab survive a switch to another tab,
 * and that Reset clears both tabs. They also show that sorting after a filter lists the whole
 * category again.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sydetro.supermarket.Activity.Filter;
import com.sydetro.supermarket.Activity.Products;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: filter a category's products by brand, price or discount, and Reset. */
public class FilterTest extends ShopTest {

    /**
     * Every call starts afresh from Fruits, a category of four products.
     */
    Filter filterFruits() throws Exception {
        loggedIn();
        Products products = open(Products.class, new Intent().putExtra("TITLE", "Fruits"));
        click(products.findViewById(R.id.filter));
        return openNext(Filter.class);
    }

    /**
     * Searches only the rows the list has laid out, and fails the test when no row carries the
     * label.
     */
    CheckBox brand(Filter filter, String name) {
        ListView brands = filter.findViewById(R.id.brand_list);
        for (int i = 0; i < brands.getChildCount(); i++) {
            CheckBox box = (CheckBox) brands.getChildAt(i);
            if (box.getText().toString().equals(name)) {
                return box;
            }
        }
        throw new AssertionError("no brand " + name);
    }

    @Test
    public void aBrandKeepsOnlyItsProducts() throws Exception {
        Filter filter = filterFruits();
        click(brand(filter, "CitrusCo"));
        click(filter.findViewById(R.id.apply));
        // CitrusCo's two fruits, in the category's own order.
        assertEquals("[Orange, Mango]", ProductsTest.names(openNext(Products.class)));
    }

    @Test
    public void priceAndDiscountRangesIncludeTheirBounds() throws Exception {
        Filter filter = filterFruits();
        click(filter.findViewById(R.id.price));
        click(filter.findViewById(R.id.pricefilter1));
        click(filter.findViewById(R.id.apply));
        // The first price range alone keeps only Banana.
        assertEquals("[Banana]", ProductsTest.names(openNext(Products.class)));

        filter = filterFruits();
        click(filter.findViewById(R.id.price));
        click(filter.findViewById(R.id.pricefilter1));
        click(filter.findViewById(R.id.pricefilter3));
        click(filter.findViewById(R.id.apply));
        // A product in either ticked range is kept, so all four fruits return.
        assertEquals("[Banana, Green Apple, Orange, Mango]", ProductsTest.names(openNext(Products.class)));

        filter = filterFruits();
        click(filter.findViewById(R.id.discount));
        click(filter.findViewById(R.id.discountfilter2));
        click(filter.findViewById(R.id.apply));
        // The second discount range keeps three fruits and drops Orange.
        assertEquals("[Green Apple, Banana, Mango]", ProductsTest.names(openNext(Products.class)));
    }

    @Test
    public void aBrandAfterTwoSortsListsEachProductOnce() throws Exception {
        loggedIn();
        Products products = open(Products.class, new Intent().putExtra("TITLE", "Dairy"));
        // Two sorts in a row before filtering; the brand filter must still list each product once,
        // Butter and Milk.
        sortBy(products, R.id.low);
        sortBy(products, R.id.high);
        click(products.findViewById(R.id.filter));
        Filter filter = openNext(Filter.class);
        click(brand(filter, "DairyBest"));
        click(filter.findViewById(R.id.apply));
        assertEquals("[Butter, Milk]", ProductsTest.names(openNext(Products.class)));
    }

    @Test
    public void sortingAFilteredListShowsTheWholeCategorySorted() throws Exception {
        Filter filter = filterFruits();
        click(brand(filter, "CitrusCo"));
        click(filter.findViewById(R.id.apply));
        Products products = openNext(Products.class);
        sortBy(products, R.id.low);
        // Sorting works on the whole category again, so the CitrusCo filter is dropped and all
        // four fruits come back ordered by price.
        assertEquals("[Banana, Orange, Green Apple, Mango]", ProductsTest.names(products));
    }

    @Test
    public void aCategoryThatFailedToLoadOpensAFilterWithNoBrands() throws Exception {
        loggedIn();
        // The category loads nothing, so Filter has no brands to list.
        networkDown();
        Products products = open(Products.class, new Intent().putExtra("TITLE", "Fruits"));
        click(products.findViewById(R.id.filter));
        Filter filter = openNext(Filter.class);
        assertEquals(0, ((ListView) filter.findViewById(R.id.brand_list)).getAdapter().getCount());
    }

    @Test
    public void rangesTickedBeforeLeavingThePriceTabStayChosen() throws Exception {
        Filter filter = filterFruits();
        click(filter.findViewById(R.id.price));
        click(filter.findViewById(R.id.pricefilter1));
        click(filter.findViewById(R.id.pricefilter3));
        click(filter.findViewById(R.id.brand));
        click(filter.findViewById(R.id.price));
        // Returning to the price tab keeps ranges 1 and 3 ticked; clicking range 1 unticks it,
        // leaving range 3: Green Apple, Orange, Mango.
        click(filter.findViewById(R.id.pricefilter1));
        click(filter.findViewById(R.id.apply));
        assertEquals("[Green Apple, Orange, Mango]", ProductsTest.names(openNext(Products.class)));
    }

    @Test
    public void nothingChosenIsRefusedAndResetClearsTheChoices() throws Exception {
        Filter filter = filterFruits();
        // With nothing ticked, apply refuses and names the brand first.
        click(filter.findViewById(R.id.apply));
        assertEquals("select any brand to filter", toast());
        click(brand(filter, "FreshFarm"));
        click(filter.findViewById(R.id.price));
        click(filter.findViewById(R.id.pricefilter2));
        // Reset unticks the price box on screen and, as checked at the end, the brand box too.
        click(filter.findViewById(R.id.reset));
        assertFalse(((CheckBox) filter.findViewById(R.id.pricefilter2)).isChecked());
        click(filter.findViewById(R.id.apply));
        // After Reset, apply refuses with the price message while the price tab is showing.
        assertTrue(ShadowToast.showedToast("select any price to filter"));
        assertNull(nextStarted());
        click(filter.findViewById(R.id.brand));
        assertFalse(brand(filter, "FreshFarm").isChecked());
    }
}
