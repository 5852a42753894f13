/*
 * Looks up a last known location, preferring the network provider and falling back to GPS, and
 * exposes its coordinates. The constructor calls requestLocation immediately, so a new instance
 * already holds its result, and isReady tells whether either provider had a cached fix. Update
 * listening is registered on each provider it queries. The first location update removes those
 * registrations, and so does stopUsingLocation.
 */
package com.alvaza.c.a.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service implements LocationListener {
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    private final Context appContext;
    Location lastLocation;
    /**
     * Both coordinates stay 0.0 until a last known location is read.
     */
    double latitude;
    double longitude;

    public LocationService(Context context) {
        this.appContext = context;
        requestLocation();
    }

    protected LocationManager locationManager;

    public Location requestLocation(){
        try {
            locationManager = (LocationManager) appContext.getSystemService(LOCATION_SERVICE);
            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is registered and lastLocation stays null, so
            // isReady returns false.
            if (!gpsEnabled && !networkEnabled) {
                // No network provider is enabled
            } else {
                // First get location from Network Provider
                if(networkEnabled) {
                    // Updates are requested at most every 60000 ms or 10 m of movement, but only
                    // the cached last known fix is read here, not a fresh reading.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // If GPS enabled, get latitude/longitude using GPS Services
                if (gpsEnabled && lastLocation == null){
                    // GPS is queried only when the network provider gave no cached fix, so a
                    // network fix wins when both providers are available.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 60000, 10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including one thrown for a missing location permission, is only logged,
            // and whatever lastLocation held is still returned.
            e.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Reads from lastLocation when present, otherwise returns the cached field, which is 0.0 if no
     * fix was ever found.
     */
    public double getLatitude(){
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    // ready once a location is known
    public boolean isReady(){
        return lastLocation != null;
    }

    public void stopUsingLocation(){
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The listener unregisters on the first update it receives, and the new location itself is
        // not stored.
        stopUsingLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
