/*
 * A matching command sends a com.alvaza.logout broadcast and leaves the activity open, unlike the
 * parent's execute. Click handling is inherited from ConfirmBridge unchanged.
 */
package com.alvaza.afcea.bridges.confirm;

import android.content.Intent;

import com.alvaza.bridge.ActionCallback;

import org.json.JSONObject;

public class LogoutBridge extends ConfirmBridge
{
    @Override
    public boolean execute(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getFunctionName().equals(cmd))
        {
            getActivity().sendBroadcast(new Intent("com.alvaza.logout"));
            return true;
        }
        else
            return false;
    }
}
