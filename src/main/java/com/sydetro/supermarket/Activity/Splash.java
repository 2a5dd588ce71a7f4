/*
 * Shows a splash screen with two labels set in bundled fonts, then after a fixed delay checks for
 * a connected network. When one is found, it copies the stored user details from SessionManager
 * into Global, calls checkLogin and closes itself; otherwise it shows a toast and stays on screen.
 */
package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.sydetro.supermarket.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class Splash extends AppCompatActivity {

    TextView supermarket,groceries;
    int PERMISSION_ALL = 1;
    SessionManager sessionManager;
    /**
     * Delay in milliseconds before the network check runs; 2000 means two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        // Created here, before the delayed callback is posted, because checkConnectivity reads it
        // when the timer fires.
        sessionManager = new SessionManager(getApplicationContext());


        //fonts
        Typeface supermarketlight = Typeface.createFromAsset(getAssets(), "fonts/NunitoSans-Bold.ttf");
        Typeface groceryLight = Typeface.createFromAsset(getAssets(), "fonts/NunitoSans-Regular.ttf");
        supermarket = (TextView) findViewById(R.id.supermarket);
        groceries = (TextView) findViewById(R.id.groceries);
        supermarket.setTypeface(supermarketlight);
        groceries.setTypeface(groceryLight);
        //handler


        new Handler().postDelayed(new Runnable() {

            // The no-argument Handler is bound to the thread running onCreate, the main thread, so
            // this body runs there, which the Toast and finish calls need.
            @Override
            public void run() {
                // This method will be executed once the timer is over
               checkConnectivity();

            }
        }, SPLASH_TIME_OUT);

    }



    // returns 1 when a network connection is available, otherwise 0
    private int checkConnectivity() {
        boolean connect = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come first; all three checks must pass.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.isAvailable()) {
            connect = true;
            // HashMap.get returns null for a missing key, so any absent detail leaves the matching
            // Global field null.
            HashMap<String,String> user = sessionManager.getUserDetails();
            Global.userID=user.get("id");
            Global.name=user.get("name");
            Global.email=user.get("email");
            Global.phone=user.get("phone");

            sessionManager.checkLogin();

            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();


        } else {
            connect = false;

            // Nothing here schedules the check again, so the splash stays up with this message.
            Toast.makeText(this.getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        if (connect) {
            return 1;
        } else {

            return 0;
        }
    }
}
