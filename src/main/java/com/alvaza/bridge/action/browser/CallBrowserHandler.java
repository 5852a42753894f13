package com.alvaza.bridge.action.browser;

import android.content.Intent;
import android.net.Uri;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the given URL in the browser.
 */
public class CallBrowserHandler extends ActionHandler {

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback callback) throws JSONException {
        if (!getFunctionName().equals(action)) {
            return false;
        }
        String url = params.getString("url");
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        callback.success(url);
        return true;
    }
}
