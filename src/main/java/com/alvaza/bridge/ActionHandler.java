package com.alvaza.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This abstract class represent  function class
 */

public abstract class ActionHandler {
	private BridgeHost host;
	public String functionName;
	private WebView webView;

	/**
	 * Handles an incoming Activity#onActivityResult call.
	 *
	 * @param requestCode The request code requested when launching the Intent.
	 * @param resultCode The result code indicating whether or not the Intent was successful.
	 * @param intent The Intent with the result data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * Processes the result of a permission request.
	 *
	 * @param requestCode The code to get request action
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
	}

	/**
	 * Handles an incoming Activity#onNewIntent call.
	 *
	 * @param intent The Intent with the result data.
	 */
	public void onNewIntent(Intent intent) {
	}

	/**
	 * Handles an incoming Activity#onConfigurationChanged call.
	 *
	 * @param newConfig The new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void initialize(WebView webView, BridgeHost host) {
	}

	public final void attach(String functionName, WebView webView, BridgeHost host) {
		this.functionName = functionName;
		this.host = host;
		this.webView = webView;

		initialize(webView, host);
	}

	public boolean isAvailable() {
		return false;
	}

	/**
	 * Parses the arguments as JSON and runs the action.
	 */
	public boolean execute(String action, String args, ActionCallback callbackContext) throws JSONException {
		return execute(action, new JSONObject(args), callbackContext);
	}

	/**
	 * Override this method for using function
	 */
    public boolean execute(String action, JSONObject args, ActionCallback callbackContext) throws JSONException {
        return false;
    }

    public boolean dispatch(JSONObject data) throws JSONException {
	    return false;
    }

	/**
	 * Call by System
	 */
	public void onDestroy() { }
	public void onPause() { }
	public void onResume() { }
	public void onStop() { }
	public void onStart() { }

	public final String getFunctionName() {
		return functionName;
	}

	public final Activity getActivity() {
		return host.getActivity();
	}

	public final BridgeHost getHost() {
		return host;
	}


	/**
	 * Gets whether this instance receives lifecycle notifications from the bridge
	 * after it has run an action.
	 * @return whether current instance is persistent
	 */
	public boolean isPersistent() {
		return false;
	}
}
