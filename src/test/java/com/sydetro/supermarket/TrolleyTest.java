/*
 * Checks the trolley tab of Navigation against the test server. trolley sets Global.trolley and
 * opens Navigation. Each test first puts lines into user 1's trolley with cartinsert. The tests
 * then check the list, the total in the price view, the +/- and delete buttons, the ₹100 checkout
 * limit, and how an empty trolley or a failing server hides the checkout bar.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.AddressClass;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;

import org.junit.Test;

/** Job 12: the trolley tab, its total, +/-/delete and checkout. */
public class TrolleyTest extends ShopTest {

    Navigation trolley() {
        Global.trolley = true;
        return open(Navigation.class, new Intent());
    }

    static String price(Navigation navigation) {
        return ((TextView) navigation.findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void linesAndTotalChangeWithPlusMinusAndDeleteAndCheckoutOpensTheAddresses() throws Exception {
        // The trolley gets two lines, 2 bananas at 96 and 1 milk at 56, so the first total reads
        // ₹152.
        loggedIn();
        get("cartinsert.php?id=1&productid=2&quantity=2&price=96");
        get("cartinsert.php?id=1&productid=8&quantity=1&price=56");
        Navigation navigation = trolley();
        ListView list = navigation.findViewById(R.id.trolley_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("₹152", price(navigation));
        View banana = list.getChildAt(0);
        assertEquals("banana", ((TextView) banana.findViewById(R.id.product_name_trolley)).getText().toString());

        // minus_button_trolley adds a unit: 3 bananas at 48 give 144, and 144 + 56 shows as
        // ₹200.0, with a decimal, once the screen updates the total itself.
        click(banana.findViewById(R.id.minus_button_trolley));
        assertEquals("3", ((TextView) banana.findViewById(R.id.numbers_quantity_trolley)).getText().toString());
        assertEquals("₹200.0", price(navigation));
        assertTrue(get("selecttrolley.php?id=1").contains("\"price\":144,"));
        // add_button_trolley removes one unit, giving 96 + 56 = 152.0; cartcount sums the units, 2
        // + 1 = 3.
        click(banana.findViewById(R.id.add_button_trolley));
        assertEquals("₹152.0", price(navigation));
        assertEquals("3", get("cartcount.php?id=1"));

        // Deleting the milk line and confirming leaves 96 and two units.
        click(list.getChildAt(1).findViewById(R.id.delete_trolley));
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("₹96.0", price(navigation));
        assertEquals("2", get("cartcount.php?id=1"));

        // ₹96 is below 100, so checkout is refused with a toast and no screen starts; one more
        // banana makes 144, and checkout then opens AddressClass.
        click(navigation.findViewById(R.id.checkout));
        assertEquals("Order must be above ₹100", toast());
        assertNull(nextStarted());
        click(list.getChildAt(0).findViewById(R.id.minus_button_trolley));
        click(navigation.findViewById(R.id.checkout));
        assertEquals(AddressClass.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailingServerIsReportedAndHidesTheCheckout() throws Exception {
        loggedIn();
        serverFails();
        Navigation navigation = trolley();
        // A failed trolley load is reported in a toast, and the checkout bar is hidden.
        assertEquals("Something went wrong", toast());
        assertEquals(View.GONE, navigation.findViewById(R.id.checkoutLayout).getVisibility());
        HomeTest.noDialogShows();
    }

    @Test
    public void anEmptyTrolleyHidesTheCheckout() throws Exception {
        loggedIn();
        Navigation navigation = trolley();
        // A trolley with no lines is reported as empty, and the checkout bar is hidden.
        assertEquals("Trolley is Empty", toast());
        assertEquals(View.GONE, navigation.findViewById(R.id.checkoutLayout).getVisibility());
    }
}
