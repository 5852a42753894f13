/*
 * Serves the sharedPreferences bridge action: it stores or loads one string under a key through
 * PrefUtil. execute reads optional type, key and value parameters, and storeOrLoad writes or reads
 * the value. storeOrLoad always answers through the success callback, using a resultCode of 0 for
 * store, 1 for load and 2 for a missing key.
 */
package com.alvaza.bridge.storage;

import com.alvaza.device.PrefUtil;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesHandler extends ActionHandler {

    /**
     * A null key yields resultCode 2 and echoes the inputs. Type 0 stores the value and echoes it.
     * Type 1 returns the stored value. Any other type sends no callback at all.
     */
    private void storeOrLoad(int type, String key, String value, ActionCallback actionCallback) {
        JSONObject resp = new JSONObject();
        if (key == null) {
            //Error : key must be required.
            try {
                resp.put("resultCode", 2);
                resp.put("key", key);
                resp.put("value", value);
                actionCallback.success(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (type == 0) {
                PrefUtil.putString(getActivity().getApplicationContext(), key, value);
                try {
                    resp.put("resultCode", 0);
                    resp.put("key", key);
                    resp.put("value", value);
                    actionCallback.success(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (type == 1) {
                // A key that was never stored loads as the default "" instead of null.
                String storedValue = PrefUtil.getString(getActivity().getApplicationContext(), key, "");
                try {
                    resp.put("resultCode", 1);
                    resp.put("key", key);
                    resp.put("value", storedValue);
                    actionCallback.success(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) {

        if (getFunctionName().equals(action)) {

            // The type defaults to store (0) when it is absent or not an int; a parse failure is
            // only printed.
            int type = 0; //0 : store, 1 : load
            if (params.has("type")) {
                try {
                    type = params.getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The key stays null when it is absent or unreadable, which leads storeOrLoad to
            // answer with resultCode 2.
            String key = null;
            if (params.has("key")) {
                try {
                    key = params.getString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The value stays null when it is absent, and that null is passed on to
            // PrefUtil.putString for a store.
            String value = null;
            if (params.has("value")) {
                try {
                    value = params.getString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            storeOrLoad(type, key, value, actionCallback);


        } else {
            return false;
        }
        return true;
    }
}
