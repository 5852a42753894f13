/*
 * Reads the device's contacts for a bridge action and asks for READ_CONTACTS first if it is not
 * held. execute stores the callback, then either requests the permission with request code 0 or
 * loads the contacts at once. The permission result resumes loading only if no result is denied
 * and the code is 0. Loading runs on the host executor and replies through the stored callback.
 */
package com.alvaza.c.a.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.ContactsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllContacts extends ActionHandler {

	/**
	 * Set by execute, so a later permission result answers the same caller; a second call replaces
	 * it.
	 */
	ActionCallback callback;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// One denial ends the request with an error; an empty results array passes as granted.
		for (int r:grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR, "permission denied"));
				return;
			}
		}
		// Feature enabled
		if (requestCode == 0) {
			getAllContacts();
		}
	}

	private void getAllContacts() {
		getHost().getExecutor().execute(new Runnable() {
			public void run() {
				try {
					JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).getAllContacts();
					callback.success(result);
				} catch (JSONException e) {
					callback.error("JSONException error");
				}
			}
		});
	}
	
	
	@Override
	public boolean execute(String action, JSONObject params,
			ActionCallback callback) {
		boolean r = false;
		if (getFunctionName().equals(action)) {
			this.callback = callback;
			
			if (!getHost().hasPermission(Manifest.permission.READ_CONTACTS)) {
				getHost().requestPermission(this, 0, Manifest.permission.READ_CONTACTS);
			} else
				getAllContacts();
			// True whenever the action name matches, even while the permission is still pending.
			r = true;
		}
		
		return r;
	}

}
