/*
 * Answers a bridge action by sending the shared session's item array to the callback, or an error
 * message when the session holds none.
 */
package com.alvaza.bridge.myapps;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyApps Model.
 */
public class MyAppsHandler extends ActionHandler {

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) {

        if (getFunctionName().equals(action)) {

            JSONArray myApps = SessionState.getInstance().getItems();
            if (myApps != null) {
                actionCallback.success(myApps);
            } else {
                actionCallback.error("MyApps is Null");
            }

        } else {
            // Other actions return false so another handler can take them.
            return false;
        }
        return true;
    }

}
