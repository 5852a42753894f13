/*
 * Deletes one device contact by id for a bridge call, requesting WRITE_CONTACTS first when it is
 * missing. execute reads the id and stores it with the callback, then runs deleteContact directly
 * or leaves it to onRequestPermissionsResult after the grant. The deletion runs on the host
 * executor and replies with ContactsManager's JSON result.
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

public class DeleteContact extends ActionHandler {

	ActionCallback callback;
	String contactId;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Any denied entry ends the call with a permission error.
		for (int r:grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR, "permission denied"));
				return;
			}
		}
		// Feature enabled
		if (requestCode == 0) {
			deleteContact();
		}
	}

	private void deleteContact() {
		getHost().getExecutor().execute(new Runnable() {
			public void run() {
				try {
					if (contactId == null) {
						callback.error("ids error");
						return;
					}
				
					JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).deleteContact(contactId);
					callback.success(result);
				} catch (JSONException e) {
					callback.error("JSONException error");
				}
			}
		});
	}
	
	
	@Override
	public boolean execute(String action, JSONObject params,
			ActionCallback callback) throws JSONException {
		boolean r = false;
		if (getFunctionName().equals(action)) {
			this.callback = callback;
			// The id is read here, so a missing contactId throws out of execute before any
			// permission request is made.
			contactId = params.getString("contactId");
			
			if (!getHost().hasPermission(Manifest.permission.WRITE_CONTACTS)) {
				getHost().requestPermission(this, 0, Manifest.permission.WRITE_CONTACTS);
			} else
				deleteContact();
			r = true;
		}
		
		return r;
	}

}
