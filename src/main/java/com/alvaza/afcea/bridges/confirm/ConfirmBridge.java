/*
 * Closes the hosting activity with result code 2048, either when a bridge command equals this
 * handler's function name or when the view with id confirm_ok is clicked.
 */
package com.alvaza.afcea.bridges.confirm;

import android.view.View;

import com.alvaza.afcea.bethesda.R;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONObject;

public class ConfirmBridge extends ActionHandler implements View.OnClickListener
{
    private final int code = 5;

    @Override
    public boolean execute(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getFunctionName().equals(cmd))
        {
            // The result is set before finish so that the caller receives 2048 and not the default
            // result.
            getActivity().setResult(2048);
            getActivity().finish();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on any other view id do nothing.
        switch (v.getId())
        {
            case R.id.confirm_ok:
                getActivity().setResult(2048);
                getActivity().finish();
                break;
        }
    }
}
