/*
 * Subscribes the bridge to activity pause and resume events. A matching action stores its
 * callback, and later lifecycle events send resultCode 2 on pause and 1 on resume through that
 * same callback. Until the action has been called, these events are ignored.
 */
package com.alvaza.c.a.lifecycle;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.device.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCycleBridge extends ActionHandler {

    /**
     * Each matching execute sets this, and a later call replaces the earlier callback.
     */
    private ActionCallback callback;

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;

        if (getFunctionName().equals(action)) {
            this.callback = callback;
            callback.success("lifeCycle is added successfully");
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean isPersistent() {
        // Returning true marks the handler as persistent.
        return true;
    }

    @Override
    public void onPause() {
        if (this.callback != null) {
            LogUtil.info("LifeCycleBridge", "onPause");
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("resultCode", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This sends an empty object if the put failed.
            callback.success(jsonData);
        }
    }

    @Override
    public void onResume() {
        if (this.callback != null) {
            LogUtil.info("LifeCycleBridge", "onResume");
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("resultCode", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.success(jsonData);
        }
    }
}
