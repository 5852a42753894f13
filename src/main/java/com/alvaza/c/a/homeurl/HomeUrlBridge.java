/*
 * Answers a matching bridge action by sending the session's stored URL back through the callback
 * under the key homeURL.
 */
package com.alvaza.c.a.homeurl;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeUrlBridge extends ActionHandler {

    public HomeUrlBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {

            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("homeURL", SessionState.getInstance().getUrl());
                callback.success(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The action counts as handled even when building the JSON fails, and in that case the
            // callback is never called.
            handled = true;
        }
        return handled;
    }
}
