/*
 * Adds a device contact for a bridge call, requesting WRITE_CONTACTS first when it is missing.
 * execute stores the callback and parameters, then either runs addContact at once or leaves
 * onRequestPermissionsResult to run it once the grant arrives. addContact reads the fields and
 * calls ContactsManager on the host executor.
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

public class AddContact extends ActionHandler {

	ActionCallback callback;
	JSONObject params;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Any denied entry ends the call with a permission error, and nothing is written.
		for (int r:grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR, "permission denied"));
				return;
			}
		}
		
		// Feature enabled
		if (requestCode == 0) {
			addContact();
		}
	}

	private void addContact() {
		getHost().getExecutor().execute(new Runnable() {
			public void run() {
				try {
					if (params == null) {
						callback.error("param error");
						return;
					}
					// All eight keys are required. A missing one makes getString throw, so the
					// reply is the JSONException error and ContactsManager is never called.
					String firstName = params.getString("firstName");
					String lastName = params.getString("lastName");
					String mobileNumber = params.getString("mobileNumber");
					String workNumber = params.getString("workNumber");
					String homeNumber = params.getString("homeNumber");
					String homeEmail = params.getString("homeEmail");
					String workEmail = params.getString("workEmail");
					String image = params.getString("image");
				
					JSONObject result = ContactsManager.getInstance(getActivity().getApplicationContext()).addContact(firstName, lastName, mobileNumber, workNumber, homeNumber, homeEmail, workEmail, image);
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
			this.params = params;
			
			// Request code 0 matches the check in onRequestPermissionsResult.
			if (!getHost().hasPermission(Manifest.permission.WRITE_CONTACTS)) {
				getHost().requestPermission(this, 0, Manifest.permission.WRITE_CONTACTS);
			} else
				addContact();
			// True marks the action as handled; the result itself arrives later through the
			// callback.
			r = true;
		}
		
		return r;
	}

}
