/*
 * Opens a store page in a viewing app and, when the user comes back, reports whether the named
 * package is now installed. execute saves the callback and packageName, then starts a browsable
 * VIEW intent for playStoreUrl. onResume later answers on the saved callback with resultCode 0 or
 * -1 and clears it, so only one reply is sent for each request.
 */
package com.alvaza.c.a.playstore;

import android.content.Intent;
import android.net.Uri;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBridge extends ActionHandler {

    ActionCallback callback;
    String packageName;

    public PlayStoreBridge() {
    }

    @Override
    public boolean execute(String action, JSONObject data, ActionCallback callback) {
        boolean handled = false;
        if (getFunctionName().equals(action)) {
            this.callback = callback;

            try {
                packageName = data.getString("packageName");
                String playStoreUrl = data.getString("playStoreUrl");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves intent resolution to the URI and the
                // browsable category alone.
                intent.setComponent(null);
                intent.setSelector(null);
                getActivity().startActivity(intent);
            } catch (JSONException e) {
                // Clearing the field keeps onResume from answering a failed request; the error
                // goes out through the parameter instead.
                this.callback = null;
                callback.sendResult(new PluginResult(PluginResult.ResultStatus.JSON_EXCEPTION));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void onResume() {
        // A null callback means no store visit is pending, so resumes unrelated to this action
        // send nothing.
        if (this.callback != null) {
            JSONObject jsonData = new JSONObject();
            boolean check = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), packageName);
            if (check) {
                try {
                    jsonData.put("resultCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonData.put("resultCode", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.callback.success(jsonData);
            this.callback = null;
        }
    }
}
