/*
 * Adds or overwrites one key in the session user model kept in SessionState, then returns the
 * whole model. A key is written only when both "key" and "value" are present; otherwise the
 * current model is returned unchanged. An error is returned only when no model exists.
 */
package com.alvaza.bridge.usermodel;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserModelHandler extends ActionHandler {

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) throws JSONException {

        if (getFunctionName().equals(action)) {

            JSONObject userModel = SessionState.getInstance().getInfo();

            if (params.has("key") && params.has("value")) {

                // Creates a model on first use, so adding a key works even when the session has
                // none yet.
                if(userModel == null) userModel = new JSONObject();
                String key = params.getString("key");
                // getString turns non-string JSON values into their string form, so a number such
                // as 5 is stored as "5".
                String value = params.getString("value");
                userModel.put(key,value);
                SessionState.getInstance().setInfo(userModel);
            }

            // Reached with a null model only when key or value was missing and the session held no
            // model.
            if (userModel != null) {
                actionCallback.success(userModel);
            } else {
                actionCallback.error("UserModel is Null");
            }

        } else {
            return false;
        }
        return true;
    }
}
