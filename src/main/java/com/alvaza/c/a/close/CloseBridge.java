/*
 * Finishes the host activity when the bridge action matches this handler's function name, and
 * returns whether the action was handled.
 */
package com.alvaza.c.a.close;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

public class CloseBridge extends ActionHandler {

    public CloseBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            // The callback is never called, so the caller learns the result only from the returned
            // flag.
            getActivity().finish();
            handled = true;
        }
        return handled;
    }
}
