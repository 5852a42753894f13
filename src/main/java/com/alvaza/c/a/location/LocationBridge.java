/*
 * Returns the device's latitude and longitude to the caller, and first asks for fine-location
 * permission when it is needed. execute keeps the callback, then either fetches directly or
 * requests permission with code 0, after which onRequestPermissionsResult either fetches or
 * reports the denial. Each fetch stops the previous LocationService's updates and creates a new
 * one, whose constructor already performs the lookup.
 */
package com.alvaza.c.a.location;

import android.content.pm.PackageManager;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;

import org.json.JSONObject;

public class LocationBridge extends ActionHandler {

    ActionCallback callback;
    LocationService locationService;
    /**
     * These values are kept across calls. When no location is ready, the reply carries the
     * coordinates from the last successful fetch, or 0.0 before any fetch has succeeded.
     */
    private double latitude;
    private double longitude;

    private void fetchLocation(){
        // Stopping the old instance first removes its listener registration before a replacement
        // is created.
        if (locationService != null) {
            locationService.stopUsingLocation();
        }
        locationService = new LocationService(getActivity().getApplicationContext());

        JSONObject location = new JSONObject();

        try {
            if (locationService.isReady()) {
                latitude = locationService.getLatitude();
                longitude = locationService.getLongitude();
                location.put("resultCode", 0);
                location.put("latitude", latitude);
                location.put("longitude", longitude);
            } else {
                location.put("resultCode", 1);
                location.put("latitude", latitude);
                location.put("longitude", longitude);
            }
            callback.success(location);
        } catch (Exception err) {
            err.printStackTrace();
            // A failure in put or in success is sent back as an error string.
            callback.error(err.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for(int number:grantResults){
            if(number==PackageManager.PERMISSION_DENIED){
                callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR,"permission denied"));
                return;
            }
        }

        if(requestCode==0)
            fetchLocation();
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            this.callback = callback;

            if(getHost().hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                fetchLocation();
            }else{
                getHost().requestPermission(this,0,"android.permission.ACCESS_FINE_LOCATION");
            }

            handled = true;
        }
        return handled;
    }
}
