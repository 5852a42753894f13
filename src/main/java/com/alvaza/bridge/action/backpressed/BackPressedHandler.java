package com.alvaza.bridge.action.backpressed;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

/**
 * Lets the page take the back key: once the page has registered, back presses are sent to it.
 */
public class BackPressedHandler extends ActionHandler {

    private ActionCallback callback;

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback callback) {
        if (!getFunctionName().equals(action)) {
            return false;
        }
        this.callback = callback;
        return true;
    }

    @Override
    public boolean isAvailable() {
        return callback != null;
    }

    @Override
    public boolean dispatch(JSONObject data) {
        callback.success("backPressed");
        return true;
    }
}
