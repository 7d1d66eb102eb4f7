/*
 * Reads the last fix the LocationManager already holds, preferring GPS and falling back to the
 * network provider; it never requests updates.
 */
package com.draretix.g4s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the phone's last known position.
 */
@SuppressLint("MissingPermission")
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return the last known location from GPS, else from the network
     */
    public Location getLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Needs a stored fix from one of the two providers; in tests Harness.gpsFix sets the GPS one.
     */
    public double getLatitude() {
        return getLocation().getLatitude();
    }

    public double getLongitude() {
        return getLocation().getLongitude();
    }
}
