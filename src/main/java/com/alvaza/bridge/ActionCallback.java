package com.alvaza.bridge;

import io.reactivex.Observer;
import com.alvaza.bridge.PluginResult.ResultStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCallback {
	private Observer<PluginResult> resultSink;
	private String callbackId;

	@SuppressWarnings("unused")
	private ActionCallback() {}

	public ActionCallback(String arg, Observer<PluginResult> resultSink) {
		this.resultSink = resultSink;

		if (arg != null) {
			try {
				JSONObject jsonobj = new JSONObject(arg);
				if (jsonobj != null && jsonobj.has("callback")) {
					callbackId = jsonobj.getString("callback");
				}
			} catch (JSONException e) {
				this.error(e.getMessage());
			} catch (Exception e) {
				this.error(e.getMessage());
			}
		}
	}

	private JSONObject buildResultJson(int resultCode, Object result) {
		JSONObject resultJson = new JSONObject();

		try {
			resultJson.put("resultCode", resultCode);
			resultJson.put("result", result);
		} catch (JSONException e) {
			// JSONException need not process. 
			e.printStackTrace();
		}

		return resultJson;
	}

	/**
	 * Returns the unique string for a javascript callback
	 *
	 * @return The unique string for a callback.
	 */
	public String getCallbackId() {
		return callbackId;
	}

	public void sendResult(PluginResult result) {
		if (resultSink != null) {
			if (this.callbackId != null) {
				result.setCallbackId(this.callbackId);
			}
			resultSink.onNext(result);
		}
	}

	/**
	 * Helper for success callbacks that just returns the SUCCESS status by default
	 */
	public void success(String message) {
		sendResult(new PluginResult(ResultStatus.OK, buildResultJson(0, message)));
	}

	/**
	 * Helper for success callbacks that uses the SUCCESS status by default
	 */
	public void success(JSONArray message) {
		sendResult(new PluginResult(ResultStatus.OK, buildResultJson(0, message)));
	}

	/**
	 * Helper for success callbacks that just returns the SUCCESS status by default
	 */
	public void success(JSONObject message) {
		if (message.has("resultCode")) {
			sendResult(new PluginResult(ResultStatus.OK, message));
		} else {
			sendResult(new PluginResult(ResultStatus.OK, buildResultJson(0, message)));
		}
	}

	/**
	 * Helper for error callbacks that just returns the ERRPR status by default
	 */
	public void error(String message) {
		sendResult(new PluginResult(ResultStatus.ERROR, buildResultJson(-1, message)));
	}

	/**
	 * Helper for error callbacks that just returns the ERROR status by default
	 */
	public void error(JSONObject message) {
		if (message.has("resultCode")) {
			sendResult(new PluginResult(ResultStatus.ERROR, message));
		} else {
			sendResult(new PluginResult(ResultStatus.ERROR, buildResultJson(-1, message)));
		}
	}
}
