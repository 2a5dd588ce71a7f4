/*
 * Drives Fav_Content, the single-product screen, opened from a banner or from the favourites tab,
 * and checks the trolley and favourites that the server returns. bannerProduct() sets the same
 * Global.screen marker that a banner click sets and passes the product id in the intent. The tests
 * track the count that minus_button and add_button change, together with the trolley line's
 * quantity and price. In these tests each press of minus_button raises the count by one and each
 * press of add_button lowers it.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Fav_Content;
import com.sydetro.supermarket.Activity.Favadapter;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.ImagePreview;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.fav_Datamodel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Jobs 10 and 11: one product with its image preview, and the favourites tab. */
public class FavouritesTest extends ShopTest {

    /**
     * The product id travels as a string extra.
     */
    Fav_Content bannerProduct(String id) {
        Global.screen = "pager";
        return open(Fav_Content.class, new Intent().putExtra("id", id));
    }

    @Test
    public void aProductFromABannerGoesIntoTheTrolleyAndItsImageOpensThePreview() throws Exception {
        loggedIn();
        Fav_Content product = bannerProduct("4");
        assertEquals("Mango", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
        // The price is shown with the rupee sign, ₹200 for Mango.
        assertEquals("₹200", ((TextView) product.findViewById(R.id.product_price)).getText().toString());
        click(product.findViewById(R.id.minus_button));
        click(product.findViewById(R.id.minus_button));
        // Two presses of minus_button take the count from 0 to 2.
        assertEquals("2", ((TextView) product.findViewById(R.id.numbers_quantity)).getText().toString());
        // 2 × ₹200 gives the trolley line's price of 400.
        assertTrue(get("selecttrolley.php?id=1").contains("\"productid\":4,\"productname\":\"Mango\",\"productquantity\":\"1 kg\",\"price\":400,"));

        click(product.findViewById(R.id.imgview));
        ImagePreview preview = openNext(ImagePreview.class);
        click(preview.findViewById(R.id.preview2));
        // Tapping a preview thumbnail toasts its own id name, "preview2".
        assertEquals("preview2", toast());
    }

    @Test
    public void takingTheLastUnitAwayRemovesTheLineOfTheProductShown() throws Exception {
        loggedIn();
        get("cartinsert.php?id=1&productid=1&quantity=1&price=150");
        // Coffee, product 12, is not yet in the trolley, which holds only Green Apple.
        Fav_Content product = bannerProduct("12");
        click(product.findViewById(R.id.minus_button));
        // Bringing the count back to zero asks before removing the line; after confirm, Coffee's
        // line is gone and Green Apple's stays.
        click(product.findViewById(R.id.add_button));
        confirm();
        assertEquals("0", ((TextView) product.findViewById(R.id.numbers_quantity)).getText().toString());
        String trolley = get("selecttrolley.php?id=1");
        assertFalse(trolley.contains("Coffee"));
        assertTrue(trolley.contains("Green Apple"));
    }

    @Test
    public void theFavouritesTabListsThemRemovesOneAndOpensOne() throws Exception {
        loggedIn();
        get("fav.php?id=8&fav=1");
        get("fav.php?id=10&fav=1");
        // With this flag set, Navigation shows fav_list holding both favourites.
        Global.favourite = true;
        Navigation navigation = open(Navigation.class, new Intent());
        ListView list = navigation.findViewById(R.id.fav_list);
        assertEquals(2, list.getAdapter().getCount());
        // Un-favouriting the first row, Milk, asks first; after confirm both the list and the
        // server drop it.
        click(list.getChildAt(0).findViewById(R.id.fav));
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(get("selectfav.php?id=1").contains("Milk"));

        View cheese = list.getChildAt(0);
        click(cheese.findViewById(R.id.favlayout));
        Fav_Content product = openNext(Fav_Content.class);
        // The screen shows the listed name "cheese", while the trolley stores the server's
        // "Cheese".
        assertEquals("cheese", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
        click(product.findViewById(R.id.minus_button));
        assertTrue(get("selecttrolley.php?id=1").contains("\"productname\":\"Cheese\""));
    }

    String count(Fav_Content product) {
        return ((TextView) product.findViewById(R.id.numbers_quantity)).getText().toString();
    }

    @Test
    public void aGoneProductIsNotAddedAndMinusAtZeroStillWorksLater() throws Exception {
        loggedIn();
        Fav_Content gone = bannerProduct("99");
        // Id 99 matches no product, so the screen toasts "Empty".
        assertEquals("Empty", toast());
        click(gone.findViewById(R.id.minus_button));
        // A press with no product loaded leaves the count at 0.
        assertEquals("0", count(gone));
        Fav_Content mango = bannerProduct("4");
        click(mango.findViewById(R.id.add_button));
        click(mango.findViewById(R.id.minus_button));
        click(mango.findViewById(R.id.minus_button));
        // The buttons stay enabled at zero: add leaves 0, two minus presses give 2, and add then
        // gives 1.
        assertTrue(mango.findViewById(R.id.add_button).isEnabled());
        click(mango.findViewById(R.id.add_button));
        assertEquals("1", count(mango));
    }

    @Test
    public void aSalePriceWithPaiseIsAddedUnrounded() throws Exception {
        loggedIn();
        get("fav.php?id=8&fav=1");
        Global.favourite = true;
        ListView list = open(Navigation.class, new Intent()).findViewById(R.id.fav_list);
        // The stand-in's prices are whole rupees, so the listed row is given a sale price with paise.
        Favadapter.data.set(0, new fav_Datamodel("8", "Milk", "1 l", "30", "DairyBest", Favadapter.data.get(0).getImage(), 0, "24.50", 1, "18"));
        click(list.getChildAt(0).findViewById(R.id.favlayout));
        Fav_Content milk = openNext(Fav_Content.class);
        click(milk.findViewById(R.id.minus_button));
        click(milk.findViewById(R.id.minus_button));
        // 2 × 24.50 = 49.00 is sent as 49; rounding each unit up to 25 would give 50.
        assertTrue(get("selecttrolley.php?id=1").contains("\"price\":49,"));
    }

    @Test
    public void anEmptyFavouritesListOpens() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // An adapter over an empty list gives an empty list view without failing.
        list.setAdapter(new Favadapter(RuntimeEnvironment.getApplication(), new ArrayList<fav_Datamodel>()));
        assertEquals(0, list.getCount());
    }
}
