/*
 * Tests the address list, the add-and-edit screen and its location fill, with location permission
 * granted and a user logged in before each test. Addresses are created either through the screens
 * or by requesting insertaddress.php directly. Each test checks the stored list through
 * selectaddress.php with email=1, which is where addresses saved by this user's screens appear.
 * The location tests give the screen's geocoder a prepared answer and hand a network fix to the
 * shadow LocationManager. They then press the location button and read the filled fields. The
 * picked address is read back from the Global fields and the adapter data that the delivery step
 * uses.
 */
package com.sydetro.supermarket.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.sydetro.supermarket.R;
import com.sydetro.supermarket.ShopTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Job 13: the addresses: list, pick, add, edit, delete, fill from the location. */
public class AddressTest extends ShopTest {

    /**
     * Runs before every test, so the permission test has to revoke this grant itself.
     */
    @Before
    public void userGrantsLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loggedIn();
    }

    /**
     * Types the values into the fields in this fixed order, and fewer values leave the later
     * fields untouched: fill(add, "Asha", "12") sets only the name and door number.
     */
    void fill(AddAddress screen, String... values) {
        int[] fields = {R.id.name, R.id.doorno, R.id.address, R.id.landmark, R.id.city, R.id.state, R.id.pincode};
        for (int i = 0; i < values.length; i++) {
            type(screen, fields[i], values[i]);
        }
    }

    /**
     * Returns the field's current text, which is "" when nothing was typed or filled.
     */
    String field(AddAddress screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** The phone's network location reaches the screen. */
    void arrive(AddAddress screen) {
        // A network fix whose time and elapsed-real-time stamps come from the clocks at this
        // moment rather than being left at zero.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(13.03);
        here.setLongitude(80.27);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        here.setAccuracy(10);
        // simulateLocation passes the fix to the listeners registered with this manager, and
        // settle then runs whatever the screen posts in response.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle();
    }

    @Test
    public void anAddedAddressIsListedAndPickedForDelivery() throws Exception {
        AddressClass addresses = open(AddressClass.class, new Intent());
        // A user with no saved address is told so as soon as the list opens.
        assertEquals("No address found", toast());
        click(addresses.findViewById(R.id.add_location));
        AddAddress add = openNext(AddAddress.class);
        fill(add, "Asha", "12", "Anna Salai", "Near Park", "Chennai", "Tamil Nadu", "600002");
        click(add.findViewById(R.id.add_address));
        addresses = openNext(AddressClass.class);
        ListView list = addresses.findViewById(R.id.address_list);
        // The row joins the fields as "No <door>,<address>,<landmark>, <city>,<state>-<pincode>",
        // so these seven values give exactly this line.
        assertEquals("No 12,Anna Salai,Near Park, Chennai,Tamil Nadu-600002",
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.customer_address)).getText().toString());
        // Continue with no address picked must start nothing.
        click(addresses.findViewById(R.id.continues));
        assertNull(nextStarted());
        click(list.getChildAt(0).findViewById(R.id.select_address));
        // Picking the first saved address stores its server id, 1, as the selected one.
        assertEquals("1", Global.Selectedaddress);
        click(addresses.findViewById(R.id.continues));
        assertEquals(DeliveryOption.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editAndDeleteChangeTheServersAddress() throws Exception {
        get("insertaddress.php?name=Asha&email=1&doorno=12&address=Anna+Salai&landmark=Park&city=Chennai&state=TN&pincode=600002");
        AddressClass addresses = open(AddressClass.class, new Intent());
        ListView list = addresses.findViewById(R.id.address_list);
        // The address inserted above is the first row, and Edit opens the add screen with its
        // fields already filled.
        click(list.getChildAt(0).findViewById(R.id.edit));
        AddAddress edit = openNext(AddAddress.class);
        assertEquals("Chennai", field(edit, R.id.city));
        type(edit, R.id.city, "Madurai");
        // The same save button updates the address here, so the server keeps a single address, now
        // in Madurai, which the delete below empties to "[]".
        click(edit.findViewById(R.id.add_address));
        openNext(AddressClass.class);
        assertTrue(get("selectaddress.php?email=1").contains("\"customercity\":\"Madurai\""));

        // Delete asks first; after confirm both the row and the server's record are gone.
        click(list.getChildAt(0).findViewById(R.id.del));
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", get("selectaddress.php?email=1"));
    }

    @Test
    public void emptyFieldsAreRefusedAndTheLocationFillsThem() throws Exception {
        // Set before the screen opens, so it starts in add mode rather than in edit mode.
        Global.process = "add";
        AddAddress add = open(AddAddress.class, new Intent());
        fill(add, "Asha", "12");
        click(add.findViewById(R.id.add_address));
        // With five fields empty the save is refused and nothing reaches the server.
        assertEquals("Fields are empty", alertMessage());
        assertEquals("[]", get("selectaddress.php?email=1"));

        Address place = new Address(Locale.ENGLISH);
        // The geocoder's answer, whose first address line holds the whole address.
        place.setAddressLine(0, "4 Beach Road, Mylapore, Chennai, Tamil Nadu 600004, India");
        place.setLocality("Chennai");
        place.setAdminArea("Tamil Nadu");
        place.setCountryName("India");
        place.setPostalCode("600004");
        shadowOf(add.geocoder).setFromLocation(Collections.singletonList(place));
        arrive(add);
        click(add.findViewById(R.id.add_location));
        // The address field keeps the line up to the state, city included; the state field joins
        // the state and the country with a comma.
        assertEquals("4 Beach Road, Mylapore, Chennai,", field(add, R.id.address));
        assertEquals("Chennai", field(add, R.id.city));
        assertEquals("Tamil Nadu, India", field(add, R.id.state));
        assertEquals("600004", field(add, R.id.pincode));
        // The landmark is not filled from the location and must be typed before the save is
        // accepted.
        type(add, R.id.landmark, "Temple");
        click(add.findViewById(R.id.add_address));
        assertTrue(get("selectaddress.php?email=1").contains("\"customerpincode\":\"600004\""));
    }

    @Test
    public void aFailedLoadIsToldAndAnEmptyListOpens() throws Exception {
        // With every request failing, the list reports the error and closes its loading dialog.
        serverFails();
        AddressClass addresses = open(AddressClass.class, new Intent());
        assertEquals("Something went wrong", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = addresses.findViewById(R.id.address_list);
        // An adapter over an empty list must give an empty list view rather than fail.
        list.setAdapter(new AddressAdapter(addresses, new ArrayList<AddressArray>()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void deletingAnEarlierAddressKeepsThePickedOneForDelivery() throws Exception {
        get("insertaddress.php?name=Asha&email=1&doorno=12&address=Anna+Salai&landmark=Park&city=Chennai&state=TN&pincode=600002");
        get("insertaddress.php?name=Asha&email=1&doorno=7&address=Beach+Road&landmark=Temple&city=Chennai&state=TN&pincode=600004");
        AddressClass addresses = open(AddressClass.class, new Intent());
        ListView list = addresses.findViewById(R.id.address_list);
        // The second address, Beach Road, is picked, and then the first is deleted, so the picked
        // row moves up one place.
        click(list.getChildAt(1).findViewById(R.id.select_address));
        click(list.getChildAt(0).findViewById(R.id.del));
        confirm();
        click(addresses.findViewById(R.id.continues));
        assertEquals(DeliveryOption.class.getName(), nextStarted().getComponent().getClassName());
        // The stored position must follow that move and still point at Beach Road in the adapter's
        // shared data.
        assertEquals("Beach Road", AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomeraddress());
    }

    @Test
    public void withoutTheLocationPermissionItIsAskedForAndAnAddressIsStillSaved() throws Exception {
        // Revokes the grant made before each test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Global.process = "add";
        AddAddress add = open(AddAddress.class, new Intent());
        // The screen asks for fine location as soon as it opens.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        fill(add, "Asha", "12", "Anna Salai", "Near Park", "Chennai", "Tamil Nadu", "600002");
        click(add.findViewById(R.id.add_address));
        // An address typed by hand is saved without the location.
        assertTrue(get("selectaddress.php?email=1").contains("\"customerdoorno\":\"12\""));
    }

    @Test
    public void aPlaceWithoutAFullAddressFillsWhatItHasAndLeavingStopsTheUpdates() throws Exception {
        // Built here so the test holds the controller and can destroy the screen at the end.
        ActivityController<AddAddress> screen = Robolectric.buildActivity(AddAddress.class).setup();
        AddAddress add = screen.get();
        LocationManager manager = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        arrive(add);
        // An empty geocoder answer must leave the fields as they are, here all empty.
        shadowOf(add.geocoder).setFromLocation(new ArrayList<Address>());
        click(add.findViewById(R.id.add_location));
        assertEquals("", field(add, R.id.address));
        Address place = new Address(Locale.ENGLISH);
        // A place with no state, country or postal code; its whole line and its city are still
        // used.
        place.setAddressLine(0, "Beach Road, Chennai");
        place.setLocality("Chennai");
        shadowOf(add.geocoder).setFromLocation(Collections.singletonList(place));
        click(add.findViewById(R.id.add_location));
        assertEquals("Beach Road, Chennai", field(add, R.id.address));
        assertEquals("Chennai", field(add, R.id.city));
        // Destroying the screen must remove every location listener it registered.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
