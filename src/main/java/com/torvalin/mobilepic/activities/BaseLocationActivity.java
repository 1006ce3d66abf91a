package com.torvalin.mobilepic.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

/**
 * A screen that follows the device's position through the platform's LocationManager. Subclasses
 * receive each fix in onLocationChanged.
 */
public abstract class BaseLocationActivity extends BaseActivity implements LocationListener {

    private static final long LOCATION_UPDATE_INTERVAL = 10000;

    /**
     * Starts updates from the GPS and network providers the device has. Does nothing until
     * ACCESS_FINE_LOCATION is granted. Calling it again replaces the earlier registration, since the
     * listener is the same.
     */
    protected void buildGoogleApiClient() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, LOCATION_UPDATE_INTERVAL, 0, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
