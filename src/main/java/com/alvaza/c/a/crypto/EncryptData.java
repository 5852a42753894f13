/*
 * Encrypts a string on the calling thread with the session key and IV from SessionState, and
 * replies with the cipher text under data.
 */
package com.alvaza.c.a.crypto;

import com.alvaza.SessionState;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;
import com.alvaza.device.AesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptData extends ActionHandler {
	
	@Override
	public boolean execute(String action, JSONObject params, ActionCallback callback) throws JSONException {
		boolean r = false;
		if (getFunctionName().equals(action)) {
			String key = SessionState.getInstance().getSessionKey();
			byte[] iv = SessionState.getInstance().getSessionIv();
			String data = params.getString("data");
			
			// Both the key and the IV must be set. Without either, nothing is encrypted and the
			// error reports the missing key.
			if (key == null || iv == null) {
				callback.error("Encode error(no key)");
			} else {
				try {
					String secure = AesCipher.encrypt(data, key, iv);
					JSONObject reply = new JSONObject();
					reply.put("data", secure);
					callback.success(reply);
				} catch (Exception e) {
					// Any failure inside AesCipher is reported with the exception text appended.
					callback.error("Encode error" + e.toString());
				}
			}
			r = true;
		}
		
		return r;
	}

}
