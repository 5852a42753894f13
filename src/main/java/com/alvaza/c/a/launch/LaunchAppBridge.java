/*
 * Opens another installed app on request from the bridge and reports the outcome through the
 * callback as JSON with resultCode and message. A package that is not installed gets -2 via error.
 * The Maps package and any package containing the Waze name get a VIEW intent for the launch URL,
 * bound to that package. Every other package uses its launch intent. A failure while starting gets
 * -1.
 */
package com.alvaza.c.a.launch;

import android.content.Intent;
import android.net.Uri;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAppBridge extends ActionHandler {

    public LaunchAppBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) throws JSONException {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            String packageName = data.getString("packageName");
            String launchUrl = data.getString("launchURL");
            // required fields, read but not used
            data.getString("playStoreUrl");
            data.getString("appStoreUrl");
            data.getString("notInstalledAppMsg");

            boolean isExternalAppInstalled = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), packageName);
            if (!isExternalAppInstalled) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("resultCode", -2);
                jsonData.put("message", "The application is not installed.");
                callback.error(jsonData);
            } else {
                try {
                    // This is an exact, case-insensitive match, while the Waze branch below only
                    // checks for a substring.
                    if (packageName.equalsIgnoreCase("com.google.android.apps.maps")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(launchUrl);
                        i.setData(uri);
                        i.setPackage(packageName);
                        getActivity().startActivity(i);
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("resultCode", 0);
                        jsonData.put("message", "Google Map App Installed");
                        callback.success(jsonData);
                    } else if (packageName.contains("com.waze")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(launchUrl);
                        i.setData(uri);
                        i.setPackage(packageName);
                        getActivity().startActivity(i);
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("resultCode", 0);
                        jsonData.put("message", "Waze App Installed");
                        callback.success(jsonData);
                    } else {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity, so addFlags then throws and the catch reports -1.
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        // NEW_TASK starts the app in a task of its own, and SINGLE_TOP reuses the
                        // activity if it is already on top.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(launchIntent);
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("resultCode", 0);
                        jsonData.put("message", "external App Installed");
                        callback.success(jsonData);
                    }
                } catch (Exception ex) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("resultCode", -1);
                    jsonData.put("message", "error");
                    callback.error(jsonData);
                    ex.printStackTrace();
                }
            }
            // The action is reported as handled whatever the outcome, including the error paths.
            handled = true;
        }
        return handled;
    }
}
