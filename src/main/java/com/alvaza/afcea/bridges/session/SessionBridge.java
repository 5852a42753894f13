/*
 * Bridges session data to one registered callback and holds the latest data while none is
 * registered. execute stores the callback for its own command and flushes any held data. dispatch
 * sends data straight through when a callback with a non-empty id exists, and otherwise keeps the
 * params for later.
 */
package com.alvaza.afcea.bridges.session;

import android.text.TextUtils;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

public class SessionBridge extends ActionHandler
{
    private ActionCallback callback;
    // Params kept until a callback is registered
    private JSONObject pendingParams;

    @Override
    public boolean isAvailable()
    {
        return callback != null && !TextUtils.isEmpty(callback.getCallbackId());
    }

    @Override
    public boolean execute(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getFunctionName().equals(cmd))
        {
            this.callback = callback;

            // Flushed once and then cleared, so a later execute does not resend it.
            if (pendingParams != null)
                this.callback.success(pendingParams);
            pendingParams = null;
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean dispatch(JSONObject params)
    {
        // Only the latest params are kept: each dispatch made while no callback is available
        // overwrites the held value, and a null dispatch discards it.
        if (isAvailable())
        {
            if (params != null)
                callback.success(params);
            return true;
        }
        else
            pendingParams = params;

        return false;
    }

}
