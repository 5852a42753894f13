/*
 * Handles the set-language bridge action by switching the application resources' locale to US
 * English or Korean from a "language" parameter. The success callback receives the resulting
 * language code. A "splash" function is then shown and hidden 2000 ms later, if the host provides
 * one.
 */
package com.alvaza.bridge.language;

import android.content.res.Configuration;
import android.os.Handler;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLanguageHandler extends ActionHandler {

    /**
     * Looks up the optional "splash" function on the host and dispatches type 1; it does nothing
     * if that function is absent. A JSONException is only printed.
     */
    private void showSplash() {
        ActionHandler handler = getHost().getAvailableFunction("splash");
        if (handler != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("type", 1);
                handler.dispatch(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same lookup as showSplash, but dispatches type 0. It is called from the delayed runnable in
     * execute.
     */
    private void hideSplash() {
        ActionHandler handler = getHost().getAvailableFunction("splash");
        if (handler != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("type", 0);
                handler.dispatch(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback actionCallback) throws JSONException {

        // Any other action returns false, so the caller can try another handler.
        if (getFunctionName().equals(action)) {

            //NAME(ISO CODE) - ko(KOREAN), en(US)

            String languageStr = params.getString("language");

            // Starts from the current locale, so any value other than "en" or "ko" keeps the
            // current locale and still reports it back. A missing "language" key throws
            // JSONException to the caller before anything changes.
            Locale locale = getActivity().getApplicationContext().getResources().getConfiguration().locale;
            if (languageStr.equals("en")) {
                locale = Locale.US;
            } else if (languageStr.equals("ko")) {
                locale = Locale.KOREAN;
            }

            // A fresh Configuration with only the locale set is applied to the application
            // resources along with the current display metrics.
            Configuration conf = new Configuration();
            conf.locale = locale;

            getActivity().getApplicationContext().getResources().updateConfiguration(conf,getActivity().getApplicationContext().getResources().getDisplayMetrics());
            // Reports locale.getLanguage(); for example, "en" yields Locale.US, whose language is
            // "en", and "ko" yields "ko".
            actionCallback.success(locale.getLanguage());

            showSplash();
            // A Handler built with no arguments binds to the calling thread's Looper, so the hide
            // runs on that thread after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSplash();
                }
            }, 2000);

        } else {
            return false;
        }
        return true;
    }
}
