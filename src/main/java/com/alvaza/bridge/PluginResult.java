package com.alvaza.bridge;

import org.json.JSONObject;

/**
 * Result of a bridge action on its way back to the JavaScript callback.
 */
public class PluginResult {

	public enum ResultStatus {
		NO_RESULT,
		OK,
		ERROR,
		INVALID_ACTION,
		JSON_EXCEPTION,
		BRIDGE_NOT_FOUND_EXCEPTION
	}

	public static String[] STATUS_MESSAGES = new String[] {
		"No result",
		"OK",
		"Error",
		"Invalid action",
		"JSON error",
		"Bridge not found"
	};

	private final int status;
	private final int messageType; // 1 : text, 2 : JSON
	private final Object message;
	private String callbackId;

	public PluginResult(ResultStatus status) {
		this(status, STATUS_MESSAGES[status.ordinal()]);
	}

	public PluginResult(ResultStatus status, String message) {
		this.status = status.ordinal();
		this.messageType = 1;
		this.message = message;
	}

	public PluginResult(ResultStatus status, JSONObject message) {
		this.status = status.ordinal();
		this.messageType = 2;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public int getMessageType() {
		return messageType;
	}

	/** The text of a text result. */
	public String getTypedMessage() {
		return (String) message;
	}

	/** The JSON text of a JSON result. */
	public String getMessage() {
		return String.valueOf(message);
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
}
