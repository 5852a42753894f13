/*
 * Handles one bridge action that opens another app's launcher screen by package name and reports
 * the outcome through the callback. A package that is not installed and one that has no launch
 * intent both produce the same error, resultCode -2, while a successful start replies with
 * resultCode 0.
 */
package com.alvaza.c.a.launch;

import android.content.Intent;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchByPackageBridge extends ActionHandler {

    public LaunchByPackageBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) throws JSONException {
        boolean handled = false;
        // Only the action that matches this handler's function name is processed; any other action
        // returns false and nothing is sent.
        if (getFunctionName().equals(action)) {
            // getString throws JSONException when packageName is absent, and that exception leaves
            // execute before any callback is sent.
            String packageName = data.getString("packageName");

            boolean isExternalAppInstalled = DeviceInfo.isPackageInstalled(getActivity(), packageName);
            if (!isExternalAppInstalled) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("resultCode", -2);
                jsonData.put("message", "The application is not installed.");
                callback.error(jsonData);
            } else {
                // A package can be installed yet expose no launcher activity;
                // getLaunchIntentForPackage then returns null, and the same not-installed error is
                // reported.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("resultCode", -2);
                    jsonData.put("message", "The application is not installed.");
                    callback.error(jsonData);
                } else {
                    // setFlags replaces any flags already on the returned intent; NEW_TASK lets
                    // the activity start from this context in its own task, and SINGLE_TOP reuses
                    // the top instance if it is already on top.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(launchIntent);
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("resultCode", 0);
                    callback.success(jsonData);
                }
            }
            // The action counts as handled for the error replies too, because a response was
            // delivered.
            handled = true;
        }
        return handled;
    }
}
