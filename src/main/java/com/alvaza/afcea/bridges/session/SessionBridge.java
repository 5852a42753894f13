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
    public boolean isReady()
    {
        return callback != null && !TextUtils.isEmpty(callback.getCallbackId());
    }

    @Override
    public boolean handleCommand(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getName().equals(cmd))
        {
            this.callback = callback;

            if (pendingParams != null)
                this.callback.send(pendingParams);
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean handleEvent(JSONObject params)
    {
        if (isReady())
        {
            if (params != null)
                callback.send(params);
            return true;
        }
        else
            pendingParams = params;

        return false;
    }

}
