/*
 * A form activity that adds a new delivery address or edits an existing one. The seven fields
 * start from values left in Global, and those values are cleared as they are read. A network
 * location listener keeps the latest fix in mCurrentLocation, and the location button
 * reverse-geocodes that fix into the address, city, state and pincode fields. The save button
 * checks that every field is filled, URL-encodes the values and builds a GET request. It calls
 * insertaddress.php or updateaddress.php depending on Global.process, and AsyncRunner runs the
 * request and opens AddressClass again when the reply is "success".
 */
package com.sydetro.supermarket.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class AddAddress extends AppCompatActivity {
    public static final String TAG = "AddAddress";
    Button add_address;
    EditText customername, doorno, address, landmark, city, state, pincode;
    String user_name, user_doorno, user_address, user_landmark, user_city, user_state, user_pincode;
    ImageButton back;
    Button location;
    /**
     * Latest fix from the network provider, set only by locationListener; it stays null until the
     * first callback, and the location button treats null as no fix.
     */
    Location mCurrentLocation;
    LocationManager locationManager;
    LocationListener locationListener;
    GPSTracker gpsTracker;
    Geocoder geocoder;
    Double latitude, longitude;
    List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The default locale decides the language of the locality, admin area and country names
        // filled in later.
        geocoder = new Geocoder(this, Locale.getDefault());
        // This dialog is dismissed in the no-fix branch of the location button.
        final Dialog dialog = new Dialog(this);
        gpsTracker = new GPSTracker(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_location);
        dialog.setCanceledOnTouchOutside(false);
        ImageView locationImage = (ImageView) dialog.findViewById(R.id.location_dialog_image);
        customername = findViewById(R.id.name);
        doorno = findViewById(R.id.doorno);
        address = findViewById(R.id.address);
        landmark = findViewById(R.id.landmark);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        pincode = findViewById(R.id.pincode);
        // Each field takes its Global value and the Global value is then reset to "". Values
        // copied in by AddressAdapter's edit button are therefore used by one opening only; a
        // later add starts from the cleared values.
        customername.setText(Global.customername);
        Global.customername = "";
        doorno.setText(Global.customerdoorno);
        Global.customerdoorno = "";
        address.setText(Global.customeraddress);
        Global.customeraddress = "";
        landmark.setText(Global.customerlandmark);
        Global.customerlandmark = "";
        city.setText(Global.customercity);
        Global.customercity = "";
        state.setText(Global.customerstate);
        Global.customerstate = "";
        pincode.setText(Global.customerpincode);
        Global.customerpincode = "";
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only onLocationChanged does anything: it keeps the newest location for the location
        // button. The status and provider callbacks are ignored.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mCurrentLocation = location;
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        // The request is made only when both fine and coarse are denied, so updates are registered
        // as soon as either one is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest
                .permission
                .ACCESS_COARSE_LOCATION)
                != PackageManager
                        .PERMISSION_GRANTED) {
            // Without a location permission it is asked for; the location is followed from the next opening
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            // With minimum time 0 and minimum distance 0, every update the network provider
            // produces is delivered to the listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden onBackPressed, so the arrow opens a fresh
                // AddressClass instead of simply closing this screen.
                onBackPressed();
            }
        });
        location = findViewById(R.id.add_location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A latitude of exactly 0.0 is handled the same as no fix and leads to the error
                // dialog.
                if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0.0) {
                    try {
                        // At most one match is requested. An IOException from the geocoder is
                        // turned into a null list, so it follows the same path as no match.
                        addresses = geocoder.getFromLocation(mCurrentLocation.
                                getLatitude(), mCurrentLocation.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        addresses = null;
                    }
                    // With no match the fields are left as they are and nothing is shown to the
                    // user.
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    // The first four address lines are joined with no separator between them. The
                    // split below then works on the commas inside the lines.
                    String join_address = addresses.get(0).getAddressLine(0) + addresses.get(0)
                            .getAddressLine(1) + addresses.get(0).getAddressLine(2) + addresses.get(0)
                            .getAddressLine(3);
                    String tem[] = join_address.split(",");
                    // Only the first three comma-separated pieces are kept. For example, "A St, B
                    // Ward, C Town, D 600001, E" gives "A St, B Ward, C Town,". When there are
                    // fewer than three pieces, the whole first address line is used instead.
                    address.setText(tem.length < 3 ? addresses.get(0).getAddressLine(0) : tem[0] + "," + tem[1] + "," + tem[2] + ",");
                    city.setText(addresses.get(0).getLocality());
                    // The state field holds the admin area and the country, for example "Region,
                    // Country".
                    state.setText(addresses.get(0).getAdminArea() + ", " + addresses.get(0).getCountryName());
                    pincode.setText(addresses.get(0).getPostalCode());
                } else {
                    // With no usable fix, an error dialog is shown whose OK button only closes it.
                    final Dialog errordialog = new Dialog(AddAddress.this);
                    errordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    errordialog.setContentView(R.layout.custom_loaction_error);
                    errordialog.setCanceledOnTouchOutside(false);
                    Button ok = (Button) errordialog.findViewById(R.id.location_dialog_error);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errordialog.dismiss();
                        }
                    });
                    errordialog.show();
                    dialog.dismiss();
                }
            }
        });
        add_address = findViewById(R.id.add_address);
        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the seven fields must be non-empty. Lengths are not trimmed, so a field
                // holding only spaces counts as filled.
                if (address.getText().toString().length() > 0 && customername.getText().toString()
                        .length() >
                        0 &&
                        doorno.getText().toString().length() > 0 && landmark.getText().toString()
                        .length() >
                        0 && city.getText().toString().length() > 0 && state.getText()
                        .toString().length() > 0 && pincode.getText().toString().length() > 0) {
                    // AddressClass sets "add" before opening this screen and AddressAdapter's edit
                    // sets "update". Any value other than "add" takes the update path.
                    if (Global.process.equals("add")) {
                        // The name is trimmed. The door number and pincode lose all their spaces,
                        // so "12 A" becomes "12A". The other fields keep their whitespace, and
                        // encoding turns spaces into '+'.
                        String user_name = URLEncoder.encode(customername.getText().toString().trim());
                        String user_doorno = URLEncoder.encode(doorno.getText().toString().trim().replaceAll(" ", ""));
                        String user_address = URLEncoder.encode(address.getText().toString());
                        String user_landmark = URLEncoder.encode(landmark.getText().toString());
                        String user_city = URLEncoder.encode(city.getText().toString());
                        String user_state = URLEncoder.encode(state.getText().toString());
                        String user_pincode = URLEncoder.encode(pincode.getText().toString().trim().replaceAll(" ", ""));
                        AsyncRunner asyncRunner = new AsyncRunner();
                        // Every value goes into the query string. The email parameter carries
                        // Global.userID without encoding.
                        asyncRunner.execute(Global.Baseurl + "insertaddress.php?name=" + user_name
                                + "&email=" + Global.userID + "&doorno=" + user_doorno + "&address=" +
                                user_address + "&landmark=" + user_landmark + "&city=" + user_city + "&state=" +
                                user_state + "&pincode=" + user_pincode);
                    } else {
                        String user_name = URLEncoder.encode(customername.getText().toString().trim());
                        String user_doorno = URLEncoder.encode(doorno.getText().toString().trim().replaceAll(" ", ""));
                        String user_address = URLEncoder.encode(address.getText().toString());
                        String user_landmark = URLEncoder.encode(landmark.getText().toString());
                        String user_city = URLEncoder.encode(city.getText().toString());
                        String user_state = URLEncoder.encode(state.getText().toString());
                        String user_pincode = URLEncoder.encode(pincode.getText().toString().trim().replaceAll(" ", ""));
                        AsyncRunner asyncRunner = new AsyncRunner();
                        // The row to change is the static AddressAdapter.id, which the edit button
                        // sets just before this screen opens.
                        asyncRunner.execute(Global.Baseurl + "updateaddress.php?id=" + AddressAdapter.id +
                                "&name=" + user_name
                                + "&email=" + Global.userID + "&doorno=" + user_doorno + "&address=" +
                                user_address + "&landmark=" + user_landmark + "&city=" + user_city + "&state=" +
                                user_state + "&pincode=" + user_pincode);

                    }
                } else {
                    // The OK button only closes the alert and the form keeps its contents.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddAddress.this);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder
                            .setMessage("Fields are empty")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                    alertDialogBuilder.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed so that no location updates reach this activity after it is
        // destroyed.
        locationManager.removeUpdates(locationListener);
        locationManager.removeUpdates(gpsTracker);
    }

    @Override
    public void onBackPressed() {
        // A new AddressClass is started, which reloads the list from the server, and this screen
        // is finished.
        Intent intent = new Intent(AddAddress.this, AddressClass.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs one insert or update URL off the main thread and shows a modal progress dialog while it
     * runs.
     */
    private class AsyncRunner extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(AddAddress.this);
        String result;

        @Override
        protected void onPreExecute() {
            // The same "Adding Address..." message is shown for updates too.
            dialog.setMessage("Adding Address...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // onProgressUpdate only calls super, so this message is never displayed.
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                // If either exception is caught, result stays null and onPostExecute reports an
                // error.
                result = r.getResponseFromUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // All spaces are stripped before comparing, so " success " still counts as success. A
            // null reply, "[]" or any other text shows the error toast.
            if (s != null) {
                s = s.trim().replaceAll(" ", "");
            }
            if (s != null && !s.equals("[]")) {
                // On success the list screen is reopened and this activity finishes. The progress
                // dialog is dismissed after that.
                if (s.equals("success")) {
                    Intent intent = new Intent(AddAddress.this, AddressClass.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(AddAddress.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                dialog.dismiss();
            } else {
                Toast.makeText(AddAddress.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
