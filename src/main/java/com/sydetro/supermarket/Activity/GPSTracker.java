/*
 * Registers itself with the network provider in the constructor, but only when fine or coarse
 * location permission is held, and then overwrites the stored location on each update. Without
 * either permission the constructor returns early and location stays null, and readers also get
 * null until the first fix arrives.
 */
package com.sydetro.supermarket.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Keeps the last known location of the network provider, asking for updates only when a location
 * permission is held.
 */
public class GPSTracker implements LocationListener {
    Location location;

    public GPSTracker(Context context) {
        // The early return needs both permissions to be missing; holding either one is enough to
        // ask for updates.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 and a minimum distance of 0 ask for every update the provider sends.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
