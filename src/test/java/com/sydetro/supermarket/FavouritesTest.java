package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Fav_Content;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.ImagePreview;
import com.sydetro.supermarket.Activity.Navigation;

import org.junit.Test;

/** Jobs 10 and 11: one product with its image preview, and the favourites tab. */
public class FavouritesTest extends ShopTest {

    Fav_Content bannerProduct(String id) {
        Global.screen = "pager";
        return open(Fav_Content.class, new Intent().putExtra("id", id));
    }

    @Test
    public void aProductFromABannerGoesIntoTheTrolleyAndItsImageOpensThePreview() throws Exception {
        loggedIn();
        Fav_Content product = bannerProduct("4");
        assertEquals("Mango", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
        assertEquals("₹200", ((TextView) product.findViewById(R.id.product_price)).getText().toString());
        click(product.findViewById(R.id.minus_button));
        click(product.findViewById(R.id.minus_button));
        assertEquals("2", ((TextView) product.findViewById(R.id.numbers_quantity)).getText().toString());
        assertTrue(get("selecttrolley.php?id=1").contains("\"productid\":4,\"productname\":\"Mango\",\"productquantity\":\"1 kg\",\"price\":400,"));

        click(product.findViewById(R.id.imgview));
        ImagePreview preview = openNext(ImagePreview.class);
        click(preview.findViewById(R.id.preview2));
        assertEquals("preview2", toast());
    }

    @Test
    public void takingTheLastUnitAwayRemovesTheLineOfTheProductShown() throws Exception {
        loggedIn();
        get("cartinsert.php?id=1&productid=1&quantity=1&price=150");
        Fav_Content product = bannerProduct("12");
        click(product.findViewById(R.id.minus_button));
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
        Global.favourite = true;
        Navigation navigation = open(Navigation.class, new Intent());
        ListView list = navigation.findViewById(R.id.fav_list);
        assertEquals(2, list.getAdapter().getCount());
        click(list.getChildAt(0).findViewById(R.id.fav));
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(get("selectfav.php?id=1").contains("Milk"));

        View cheese = list.getChildAt(0);
        click(cheese.findViewById(R.id.favlayout));
        Fav_Content product = openNext(Fav_Content.class);
        assertEquals("cheese", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
        click(product.findViewById(R.id.minus_button));
        assertTrue(get("selecttrolley.php?id=1").contains("\"productname\":\"Cheese\""));
    }
}
