/*
 * Gathers device and session details for a bridge call, requesting READ_PHONE_STATE first when it
 * is missing. execute stores the callback, then runs collectDeviceInfo directly or leaves it to
 * onRequestPermissionsResult after the grant. collectDeviceInfo builds one JSON object from
 * SessionState and DeviceInfo on the calling thread and sends it through the stored callback.
 */
package com.alvaza.c.a.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.PluginResult;
import com.alvaza.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoAction extends ActionHandler {

	ActionCallback callback;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) throws JSONException {
		// Any denied entry ends the call with a permission error.
		for (int r:grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				callback.sendResult(new PluginResult(PluginResult.ResultStatus.ERROR, "permission denied"));
				return;
			}
		}
		// Feature enabled
		if (requestCode == 0) {
			collectDeviceInfo();
		}
	}
	
	private void collectDeviceInfo() throws JSONException {
		String userId = null;
		JSONObject info = SessionState.getInstance().getInfo();
		if (info != null) {
			try {
				// A missing userID only prints a stack trace, and userId stays null. Because
				// org.json put removes a key when given null, UserID is then absent from the
				// reply.
				userId = info.getString("userID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject params = new JSONObject();
		params.put("UserID", userId);
		params.put("IMEI", DeviceInfo.getDeviceId(getActivity().getApplicationContext()));
		params.put("MDN", DeviceInfo.getPhoneNumber(getActivity().getApplicationContext()));
		params.put("Model", DeviceInfo.getModel());
		params.put("OSVer", Build.VERSION.RELEASE);
		params.put("manufacturer", DeviceInfo.getManufacturer());
		params.put("OS", "Android");

		if (callback != null) {
			callback.success(params);
		}
	}

	@Override
	public boolean execute(String action, JSONObject params,
			ActionCallback callback) throws JSONException
	{
		boolean r = false;
		if (getFunctionName().equals(action)) {
			this.callback = callback;
			
			if (!getHost().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
				getHost().requestPermission(this, 0, Manifest.permission.READ_PHONE_STATE);
			} else
				collectDeviceInfo();
			r = true;
		}
		
		return r;		
	}

}
