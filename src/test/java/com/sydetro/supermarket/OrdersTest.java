/*
 * Checks the orders tab of Navigation against the test server. ordersTab logs the user in, puts
 * two lines in the server's trolley, adds an address and places order 1 through the same pages the
 * app calls. It then sets Global.order and opens Navigation, whose order_list_recycler the tests
 * read. The tests follow the first card's Track, Details and Cancel buttons to the screens they
 * start, and check how a stopped or failing server is reported. text and drawable read a
 * TextView's text and the resource that an ImageView's drawable was created from.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.TrackOrder;
import com.sydetro.supermarket.Activity.ViewDetails;

import org.junit.Test;

/** Job 15: the orders tab with cancel, Track and Details. */
public class OrdersTest extends ShopTest {

    Navigation ordersTab() throws Exception {
        // The pages below run in this order: insertorders answers order id 1, and updateorders
        // then places that order. Placing it moves both trolley lines into the order and empties
        // the trolley; 144 + 230 gives the 374.0 sent as the amount.
        loggedIn();
        get("cartinsert.php?id=1&productid=2&quantity=3&price=144");
        get("cartinsert.php?id=1&productid=9&quantity=1&price=230");
        get("insertaddress.php?name=Asha&email=1&doorno=12&address=Anna+Salai&landmark=Park&city=Chennai&state=TN&pincode=600002");
        get("insertorders.php?id=1&address=1&delivery=Standard+Delivery");
        get("updateorders.php?id=1&paymentmode=CARD+ON+DELIVERY&amount=374.0&order=1");
        Global.order = true;
        return open(Navigation.class, new Intent());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderIsListedTrackedDetailedAndCancelled() throws Exception {
        Navigation navigation = ordersTab();
        RecyclerView list = navigation.findViewById(R.id.order_list_recycler);
        View card = list.getChildAt(0);
        assertEquals("Order ID: 1", text(card, R.id.order_type));
        assertEquals("Asha", text(card, R.id.name));
        // The amount 374.0 is a whole number, so the server sends it as 374 and the card shows no
        // decimals.
        assertEquals("₹374", text(card, R.id.amount));
        // The count is two lines (banana and butter), not the four units.
        assertEquals("No of Items: 2", text(card, R.id.items));
        assertEquals("Payment Type: CARD ON DELIVERY", text(card, R.id.payment));

        // Each button only starts a screen; openNext checks that screen's intent and builds it,
        // and the same card is clicked again afterwards.
        click(card.findViewById(R.id.track));
        TrackOrder track = openNext(TrackOrder.class);
        assertEquals("₹374", text(track.getWindow().getDecorView(), R.id.totalamount));
        // A freshly received order lights only its first step, while the confirmed step stays
        // inactive.
        assertEquals(R.drawable.cart_active, drawable(track, R.id.received_icon));
        assertEquals(R.drawable.step_inactive, drawable(track, R.id.confirmed_icon));

        click(card.findViewById(R.id.detail));
        ViewDetails details = openNext(ViewDetails.class);
        ListView lines = details.findViewById(R.id.details_list);
        // Each line shows the name with its pack, the units and the stored line price; 144 is 3
        // bananas at 48.
        assertEquals("Banana (12 pcs) x 3  ₹144", lines.getAdapter().getItem(0));
        assertEquals("Butter (500 g) x 1  ₹230", lines.getAdapter().getItem(1));
        assertEquals("₹374", text(details.getWindow().getDecorView(), R.id.totalamount));

        click(card.findViewById(R.id.cancel));
        confirm();
        // After the confirmed cancel the server lists no orders for user 1, and Navigation is
        // started again.
        assertEquals("[]", get("selectorder.php?id=1"));
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void trackLightsTheStepsUpToTheStatus() {
        // Builds TrackOrder from extras alone, with no server call; ptime and dtime are left
        // empty.
        TrackOrder track = open(TrackOrder.class, new Intent().putExtra("status", "Order Picked Up").putExtra("amount", "374")
                .putExtra("items", "2").putExtra("time", "10:00 am").putExtra("ctime", "10:30 am").putExtra("ptime", "")
                .putExtra("dtime", ""));
        // With the status Order Picked Up, the confirmed and pickup steps are lit and the
        // delivered step is not.
        assertEquals(R.drawable.order_active, drawable(track, R.id.confirmed_icon));
        assertEquals(R.drawable.pick_active, drawable(track, R.id.pickup_icon));
        assertEquals(R.drawable.step_inactive, drawable(track, R.id.delivered_icon));
        // The confirm time 10:30 am comes back upper-cased and in brackets.
        assertEquals("(10:30 AM)", text(track.getWindow().getDecorView(), R.id.confirmed_time));
    }

    @Test
    public void aCancelThatTheServerDoesNotAnswerIsReported() throws Exception {
        Navigation navigation = ordersTab();
        View card = ((RecyclerView) navigation.findViewById(R.id.order_list_recycler)).getChildAt(0);
        // Stopping the server after the list has loaded leaves the cancel request with no answer.
        server.stop();
        click(card.findViewById(R.id.cancel));
        confirm();
        assertEquals("Check Internet Connection", toast());
        // A failed cancel starts no screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void aFailingServerClosesTheLoadingDialog() throws Exception {
        loggedIn();
        // serverFails points the app at pages the server lacks, so every call answers failed.
        serverFails();
        Global.order = true;
        open(Navigation.class, new Intent());
        HomeTest.noDialogShows();
    }

    static int drawable(TrackOrder track, int id) {
        // Robolectric records the resource id each drawable was created from, so an icon's state
        // is compared by resource rather than by pixels.
        return shadowOf(((ImageView) track.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
