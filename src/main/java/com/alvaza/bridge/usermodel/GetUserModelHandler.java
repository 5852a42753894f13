/*
 * Returns the session user model from SessionState through the success callback, or an error when
 * none is set.
 */
package com.alvaza.bridge.usermodel;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

public class GetUserModelHandler extends ActionHandler {

    /**
     * Holds whatever the last execute read; nothing else in this class uses it.
     */
    private JSONObject userModel;

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) {

        if (getFunctionName().equals(action)) {

            userModel = SessionState.getInstance().getInfo();
            if (userModel != null) {
                actionCallback.success(userModel);
            } else {
                actionCallback.error("Usermodel is empty");
            }

        } else {
            return false;
        }
        return true;
    }

}
