/*
 * Removes data from the session user model in SessionState. With "clear" true it drops the whole
 * model. Otherwise, given "key", it removes that entry and writes the model back. Any other call
 * returns the model unchanged, and an empty session produces an error.
 */
package com.alvaza.bridge.usermodel;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveUserModelHandler extends ActionHandler {

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) throws JSONException {

        if (getFunctionName().equals(action)) {

            JSONObject userModel = SessionState.getInstance().getInfo();

            boolean clear = false;
            // getBoolean throws if "clear" is present but not a boolean; the exception reaches the
            // caller.
            if (params.has("clear")) {
                clear = params.getBoolean("clear");
            }

            if (clear) {
                // Setting the info to null makes GetUserModelHandler report an empty model
                // afterwards.
                SessionState.getInstance().setInfo(null);
                actionCallback.success("UserModel is cleared");
            } else {

                if (params.has("key")) {

                    // Returns true after sending the error, so the action still counts as handled.
                    if(userModel == null) {
                        actionCallback.error("UserModel is empty");
                        return true;
                    }

                    String key = params.getString("key");
                    // Removing a key that is not present leaves the model unchanged, and it is
                    // still returned as a success.
                    userModel.remove(key);
                    SessionState.getInstance().setInfo(userModel);
                }

                // Reached with no "key" parameter; this branch just reports the current model.
                if (userModel != null) {
                    actionCallback.success(userModel);
                } else {
                    actionCallback.error("UserModel is empty");
                }
            }

        } else {
            return false;
        }
        return true;
    }
}
