/*
 * Answers whether a given package is installed, replying with resultCode 0 if it is and -1 if it
 * is not.
 */
package com.alvaza.c.a.playstore;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledCheckBridge extends ActionHandler {

    public InstalledCheckBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            try {
                // A missing packageName makes getString throw; the catch turns that into a
                // JSON_EXCEPTION result instead of letting it escape execute.
                String packageName = data.getString("packageName");
                JSONObject jsonData = new JSONObject();
                boolean check = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), packageName);
                if (check) {
                    jsonData.put("resultCode", 0);
                } else {
                    jsonData.put("resultCode", -1);
                }
                callback.success(jsonData);
            } catch (JSONException e) {
                callback.sendResult(new PluginResult(PluginResult.ResultStatus.JSON_EXCEPTION));
            }
            // This line is reached on both the success path and the JSON failure path, since each
            // one sends a reply.
            handled = true;
        }
        return handled;
    }
}
