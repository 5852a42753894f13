/*
 * Reports whether the GPS location provider is switched on, and first asks for fine-location
 * permission when it is missing. execute stores the callback in a field and calls
 * checkGpsSettings, which either replies at once or requests permission with request code 0.
 * onRequestPermissionsResult later uses the stored callback: it sends an error on any denial, or
 * runs the check again after a grant. resultCode 1 means GPS is off and 0 means it is on.
 */
package com.alvaza.c.a.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.LogUtil;

import org.json.JSONObject;

public class GpsSettingsBridge extends ActionHandler {

    /**
     * Assigned in execute and read again after the permission round trip, so it must be set before
     * checkGpsSettings runs.
     */
    ActionCallback callback;

    private void checkGpsSettings(){
        boolean hasPermission = getHost().hasPermission("android.permission.ACCESS_FINE_LOCATION");

        // check gps setting.
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if(hasPermission) {
            try {
                JSONObject jsonData = new JSONObject();
                //check if GPS location is enabled or not
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    LogUtil.debug("KEMP GPSSettingsBridge", "gpsSettings() displayPromptForEnablingGPS()");
                    jsonData.put("resultCode", 1);
                    callback.success(jsonData);
                } else {
                    jsonData.put("resultCode", 0);
                    callback.success(jsonData);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }else{
            // Request code 0 is the value onRequestPermissionsResult matches before it resumes the
            // check.
            getHost().requestPermission(this,0,"android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A single denied entry is enough to reply with an error and skip the check.
        for(int number:grantResults){
            if(number==PackageManager.PERMISSION_DENIED){
                callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR,"permission denied"));
                return;
            }
        }

        if(requestCode==0)
            checkGpsSettings();
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            this.callback = callback;

            checkGpsSettings();

            handled = true;
        }
        return handled;
    }
}
