/*
 * Drives the Products screen for the Fruits category against the test server: the +/- buttons on a
 * row, the heart, the search box, the sort dialog and the counter button. Each test logs in and
 * opens Products with the category title in the intent. It clicks through ShopTest helpers that
 * settle the background work after every click. Each test then checks both the screen and the
 * server's own answers to cartcount, selecttrolley and selectfav. row and text read one list row's
 * views, and names reads the product names in the adapter's current order.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.Products;
import com.sydetro.supermarket.Activity.Searchadapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 8: a category's products with the trolley's +/-, favourites, search and sort. */
public class ProductsTest extends ShopTest {

    Products fruits() throws Exception {
        loggedIn();
        return open(Products.class, new Intent().putExtra("TITLE", "Fruits"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(Products products, int position) {
        return ((ListView) products.findViewById(R.id.product_listview)).getChildAt(position);
    }

    @Test
    public void plusMinusAndTheHeartChangeTheTrolleyAndFavourites() throws Exception {
        Products products = fruits();
        // Row 1 is Banana, because the server lists Fruits in catalogue order: Green Apple,
        // Banana, Orange, Mango.
        View banana = row(products, 1);
        assertEquals("banana", text(banana, R.id.product_name));
        // The row shows the selling price 48, not the list price 60.
        assertEquals("₹48", text(banana, R.id.product_price));
        // Here minus_button adds a unit and add_button takes one off, as the asserts below show.
        click(banana.findViewById(R.id.minus_button));
        click(banana.findViewById(R.id.minus_button));
        assertEquals("2", text(banana, R.id.numbers_quantity));
        // The counter button's content description holds its count.
        assertEquals("2", products.findViewById(R.id.fab).getContentDescription());
        assertEquals("2", get("cartcount.php?id=1"));
        // The trolley line stores the line total, 2 × 48 = 96, not the unit price.
        assertTrue(get("selecttrolley.php?id=1").contains("\"price\":96,"));
        click(banana.findViewById(R.id.add_button));
        assertEquals("1", text(banana, R.id.numbers_quantity));
        assertEquals("1", products.findViewById(R.id.fab).getContentDescription());
        assertEquals("1", get("cartcount.php?id=1"));
        // Taking off the last unit asks for confirmation; only after confirm is the line gone and
        // the count 0.
        click(banana.findViewById(R.id.add_button));
        confirm();
        assertEquals("0", get("cartcount.php?id=1"));

        // The heart toggles: the first click marks Banana as a favourite on the server, and the
        // second click clears it.
        click(banana.findViewById(R.id.fav));
        assertTrue(get("selectfav.php?id=1").contains("\"productname\":\"Banana\""));
        click(banana.findViewById(R.id.fav));
        assertEquals("[]", get("selectfav.php?id=1"));

        // The counter button starts Navigation with Global.trolley set, the flag that TrolleyTest
        // also sets before opening Navigation.
        click(products.findViewById(R.id.fab));
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Global.trolley);
    }

    @Test
    public void theCounterButtonShowsTheUnitsAlreadyInTheTrolley() throws Exception {
        // Three bananas are already in the trolley before the screen opens, and the product rows
        // report them as qty, so both the counter and the row start at 3.
        loggedIn();
        get("cartinsert.php?id=1&productid=2&quantity=3&price=144");
        Products products = open(Products.class, new Intent().putExtra("TITLE", "Fruits"));
        assertEquals("3", products.findViewById(R.id.fab).getContentDescription());
        assertEquals("3", text(row(products, 1), R.id.numbers_quantity));
    }

    @Test
    public void searchListsTheMatchingProductsAndClearingBringsAllBack() throws Exception {
        Products products = fruits();
        // The search icon reveals the SearchView; setQuery with submit false only fires text
        // changes.
        click(products.findViewById(R.id.searching));
        SearchView search = products.findViewById(R.id.search);
        search.setQuery("Man", false);
        settle();
        ListView list = products.findViewById(R.id.product_listview);
        assertTrue(list.getAdapter() instanceof Searchadapter);
        // Of the four fruits, only mango matches Man.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("mango", text(list.getChildAt(0), R.id.product_name));
        search.setQuery("", false);
        settle();
        // An empty query brings all four fruits back.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void sortOrdersByPriceOrName() throws Exception {
        Products products = fruits();
        sortBy(products, R.id.low);
        // A low sort orders by selling price: Banana 48, Orange 114, Green Apple 150, Mango 200.
        // The high sort reverses this, and the alphabetical sort goes by name.
        assertEquals("[Banana, Orange, Green Apple, Mango]", names(products));
        sortBy(products, R.id.high);
        assertEquals("[Mango, Green Apple, Orange, Banana]", names(products));
        sortBy(products, R.id.alphabetical);
        assertEquals("[Banana, Green Apple, Mango, Orange]", names(products));
    }

    @Test
    public void minusAtZeroOrACancelledRemovalLeavesTheCount() throws Exception {
        Products products = fruits();
        View banana = row(products, 1);
        click(banana.findViewById(R.id.add_button));
        // add_button on a row with no units changes nothing, so GlobalCount stays 0.
        assertEquals(0, Global.GlobalCount);
        click(banana.findViewById(R.id.minus_button));
        click(banana.findViewById(R.id.add_button));
        // Cancelling the removal dialog keeps the single unit, in GlobalCount and on the server.
        click(alert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, Global.GlobalCount);
        assertEquals("1", get("cartcount.php?id=1"));
    }

    @Test
    public void theShownListChangesOnlyWhenTheSortedListArrives() throws Exception {
        Products products = fruits();
        click(products.findViewById(R.id.sort_trolley));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.low));
        // performClick without settle: the sort request is queued on the paused background
        // executor and has not run yet.
        dialog.findViewById(R.id.sort_button).performClick();
        // runAll runs the request itself, but its result is posted to the main looper and not yet
        // handled, so the catalogue order still shows.
        background.runAll();
        assertEquals("[Green Apple, Banana, Orange, Mango]", names(products));
        // Idling the main looper delivers the result, and the list switches to price order.
        settle();
        assertEquals("[Banana, Orange, Green Apple, Mango]", names(products));
    }

    @Test
    public void aFailingServerLeavesNoLoadingDialogAndTheEmptyListStillSearches() throws Exception {
        loggedIn();
        serverFails();
        Products products = open(Products.class, new Intent().putExtra("TITLE", "Fruits"));
        // Any loading dialog shown during the failed call must be closed again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        click(products.findViewById(R.id.searching));
        SearchView search = products.findViewById(R.id.search);
        search.setQuery("Man", false);
        // Typing a query and clearing it on the empty list leaves zero rows.
        search.setQuery("", false);
        settle();
        assertEquals(0, ((ListView) products.findViewById(R.id.product_listview)).getAdapter().getCount());
    }

    static String names(Products products) {
        java.util.List<String> names = new java.util.ArrayList<>();
        android.widget.Adapter adapter = ((ListView) products.findViewById(R.id.product_listview)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads getName from the adapter items, which gives names with capitals, unlike the
            // lowercase text in the rows.
            names.add(((com.sydetro.supermarket.Activity.ProductDatamodel) adapter.getItem(i)).getName());
        }
        return names.toString();
    }
}
