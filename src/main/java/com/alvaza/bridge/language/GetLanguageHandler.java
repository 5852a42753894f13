/*
 * Answers a bridge action with the language code of the app's current locale, as a JSON object
 * whose resultCode tells whether one was found.
 */
package com.alvaza.bridge.language;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguageHandler extends ActionHandler {

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) {

        // Any other action returns false so a different handler can take it.
        if (getFunctionName().equals(action)) {
            final String locale = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();

            if (locale != null) {
                JSONObject resp = new JSONObject();
                try {
                    resp.put("resultCode", 0);
                    resp.put("result", locale);
                    actionCallback.success(resp);
                } catch (JSONException e) {
                    // The callback is then never called.
                    e.printStackTrace();
                }
            } else {
                JSONObject resp = new JSONObject();
                try {
                    // Code 1 with no result field signals a null language, yet it still goes
                    // through success, not error.
                    resp.put("resultCode", 1);
                    actionCallback.success(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            return false;
        }
        return true;
    }
}
