/*
 * Finishes the hosting activity, without setting a result, when a bridge command equals this
 * handler's function name. It returns false for any other command.
 */
package com.alvaza.afcea.bridges.finish;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

public class FinishBridge extends ActionHandler
{

    @Override
    public boolean execute(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getFunctionName().equals(cmd))
        {
            getActivity().finish();
            return true;
        }

        return false;
    }
}
