/*
 * Handles a bridge action that locks the activity's screen orientation from the action's
 * orientation parameter.
 */
package com.alvaza.bridge.orientation;

import android.content.pm.ActivityInfo;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationHandler extends ActionHandler {


    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) throws JSONException {

        if (getFunctionName().equals(action)) {

            // getString throws JSONException when the key is missing, and the method passes it up
            // to its caller.
            String orientation = params.getString("orientation");
            if (orientation.equals("landscape")) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // Any value but exactly "landscape" forces portrait; no callback is ever made.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            return false;
        }
        return true;
    }
}
