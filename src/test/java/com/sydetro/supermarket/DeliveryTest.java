/*
 * Takes a logged-in user with one trolley line and one address through checkout to the delivery
 * screen. It then checks the order the server records and the Global fields set on leaving.
 * checkout() seeds the server with direct requests and walks through Navigation and the address
 * list. chooseDelivery() picks the spinner's second entry and continues, which creates the order
 * and shows the payment choices. The failure tests stop the server or make it fail between steps,
 * and they check that the order id, the payment panel and the screen stay as they were.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.sydetro.supermarket.Activity.AddressClass;
import com.sydetro.supermarket.Activity.DeliveryOption;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: from checkout through the delivery type and the payment to the Orders tab. */
public class DeliveryTest extends ShopTest {

    /** Checkout of a trolley of 3 bananas (₹144) to the user's one address. */
    DeliveryOption checkout() throws Exception {
        loggedIn();
        get("cartinsert.php?id=1&productid=2&quantity=3&price=144");
        get("insertaddress.php?name=Asha&email=1&doorno=12&address=Anna+Salai&landmark=Park&city=Chennai&state=TN&pincode=600002");
        Global.trolley = true;
        Navigation navigation = open(Navigation.class, new Intent());
        click(navigation.findViewById(R.id.checkout));
        AddressClass addresses = openNext(AddressClass.class);
        click(((ListView) addresses.findViewById(R.id.address_list)).getChildAt(0).findViewById(R.id.select_address));
        click(addresses.findViewById(R.id.continues));
        return openNext(DeliveryOption.class);
    }

    void chooseDelivery(DeliveryOption delivery) {
        ((Spinner) delivery.findViewById(R.id.deliverytype)).setSelection(1);
        // settle lets the spinner's selection take effect before continue is clicked.
        settle();
        click(delivery.findViewById(R.id.continues));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndOpensTheOrdersTab() throws Exception {
        DeliveryOption delivery = checkout();
        chooseDelivery(delivery);
        // Continuing with a delivery type creates order 1 on the server and stores its id.
        assertEquals("1", Global.Orderid);
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.payment_delivery).getVisibility());
        click(delivery.findViewById(R.id.cash));
        click(delivery.findViewById(R.id.placeorder));
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Global.order);
        String orders = get("selectorder.php?id=1");
        // The placed order holds address 1, the chosen delivery, cash payment and the trolley's
        // ₹144.
        assertTrue(orders, orders.startsWith("[{\"id\":1,\"userid\":1,\"addressid\":1,\"delivery\":\"Standard Delivery\","
                + "\"payment\":\"CASH ON DELIVERY\",\"status\":\"Order Received\",\"amount\":144,"));
        // Placing the order empties the trolley.
        assertEquals("[]", get("selecttrolley.php?id=1"));
    }

    @Test
    public void noDeliveryTypeNoPaymentOrOnlinePaymentIsRefused() throws Exception {
        DeliveryOption delivery = checkout();
        // The spinner still shows its first entry, which counts as no delivery type, so no order
        // id is stored.
        click(delivery.findViewById(R.id.continues));
        assertEquals("Specify a delivery type", toast());
        assertEquals("", Global.Orderid);
        chooseDelivery(delivery);
        click(delivery.findViewById(R.id.placeorder));
        assertEquals("Select payment options", toast());
        click(delivery.findViewById(R.id.online));
        // Online payment is refused like no payment: nothing starts and the server lists no order
        // for the user.
        click(delivery.findViewById(R.id.placeorder));
        assertEquals("option is currently unavailable", toast());
        assertNull(nextStarted());
        assertEquals("[]", get("selectorder.php?id=1"));
    }

    @Test
    public void backOffersToCancelTheOrderAndDropsIt() throws Exception {
        DeliveryOption delivery = checkout();
        chooseDelivery(delivery);
        delivery.onBackPressed();
        assertEquals("Do you want to cancel the order", alertMessage());
        // Confirming the cancel clears the id and opens Navigation, and the server then refuses
        // any update to order 1.
        confirm();
        assertEquals("", Global.Orderid);
        assertEquals(Navigation.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("failed", get("updateorders.php?id=1&paymentmode=CASH&amount=144&order=1"));
    }

    @Test
    public void answersOtherThanSuccessKeepTheOrderAndTheScreen() throws Exception {
        DeliveryOption delivery = checkout();
        // The order request fails, so no id is stored and the payment panel stays hidden.
        serverFails();
        chooseDelivery(delivery);
        assertEquals("", Global.Orderid);
        assertEquals(View.GONE, delivery.findViewById(R.id.payment_delivery).getVisibility());
        // Pointing Global.Baseurl back at the server undoes the failure, so the next continue
        // creates order 1.
        Global.Baseurl = server.baseUrl();
        click(delivery.findViewById(R.id.continues));
        assertEquals("1", Global.Orderid);
        // Fails again before both the place-order and the cancel requests.
        serverFails();
        click(delivery.findViewById(R.id.cash));
        click(delivery.findViewById(R.id.placeorder));
        assertNull(nextStarted());
        delivery.onBackPressed();
        confirm();
        // A failed cancel keeps the order id, sets neither flag, stays on this screen and closes
        // its dialog.
        assertEquals("1", Global.Orderid);
        assertFalse(Global.order || Global.trolley || delivery.isFinishing());
        assertNull(nextStarted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerThatDoesNotAnswerIsReported() throws Exception {
        DeliveryOption delivery = checkout();
        // With nothing answering at all, a different message is shown than for a failing answer.
        server.stop();
        chooseDelivery(delivery);
        assertEquals("Check Internet Connection", toast());
        assertEquals(View.GONE, delivery.findViewById(R.id.payment_delivery).getVisibility());
    }
}
