/*
 * Looks up details for a list of contact ids for a bridge call, requesting READ_CONTACTS first
 * when it is missing. execute stores the id array and callback, then runs the lookup directly or
 * after onRequestPermissionsResult sees the grant. The lookup runs on the host executor and
 * replies with one array of the contacts found.
 */
package com.alvaza.c.a.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.ContactsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactsByIds extends ActionHandler {

	ActionCallback callback;
	JSONArray contactIds;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		for (int r:grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR, "permission denied"));
				return;
			}
		}
		// Feature enabled
		if (requestCode == 0) {
			getContactsByIds();
		}
	}

	private void getContactsByIds() {
		getHost().getExecutor().execute(new Runnable() {
			public void run() {
				try {
					if (contactIds == null) {
						callback.error("ids error");
						return;
					}
				
					JSONArray contacts = new JSONArray();
					String id;
					// Ids that yield no contact are skipped, so the reply keeps input order but
					// may be shorter. For ids ["3","9"] with only 3 found, the reply holds one
					// object.
					for (int i = 0, j = contactIds.length(); i < j; i++) {
						id = contactIds.getString(i);
						JSONObject contact = ContactsManager.getInstance(getActivity().getApplicationContext()).getContactDetails(id);
						if (contact != null)
							contacts.put(contact);
					}
					callback.success(contacts);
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
			// getJSONArray throws out of execute when contactIds is missing or is not an array.
			contactIds = params.getJSONArray("contactIds");
			
			if (!getHost().hasPermission(Manifest.permission.READ_CONTACTS)) {
				getHost().requestPermission(this, 0, Manifest.permission.READ_CONTACTS);
			} else
				getContactsByIds();
			r = true;
		}
		
		return r;
	}

}
