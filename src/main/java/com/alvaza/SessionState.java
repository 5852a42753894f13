/*
 * Holds one process-wide set of session values behind a lazily built singleton. getInstance
 * creates it and then clears it through resetFlags and resetData. Both of those write through the
 * static instance, so getInstance must have run before either is called on its own. setUrl stores
 * the current page address and also pulls a site id and site name out of it. The session key and
 * IV are set only through setSessionKey, and neither reset method touches them.
 */
package com.alvaza;

import com.alvaza.b.provisioning.Provisioning;
import com.alvaza.b.provisioning.ProvisioningMarker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionState
{
	private static SessionState instance = null;
	private SessionState() {}
	public static SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
			// These two calls come after instance is assigned because both reset methods
			// dereference the static field.
			resetFlags();
			resetData();
		}
		return instance;
	}
	
    private boolean enabled = true;
    
    private boolean loginRequired = false;
	private boolean busy = false;    // 1 or more pending operations
	
	public static void resetFlags() {
		instance.enabled = true;
		instance.busy = false;
		instance.loginRequired = false;
		instance.server = null;
		instance.configJson = null;
	}
	public static void resetData() {
		instance.appName = null;
		instance.url = null;
		instance.siteId = null;
		instance.siteName = null;
		instance.queue = null;
		instance.items = null;
		instance.device = null;
		instance.info = null;
	}
	
	private JSONArray items;      // collection-ish param from the calling code.
	private String url;           // current index url
	private String siteId;
	private String siteName;
	private String appName;
	private ArrayList<Object> queue;
	private Provisioning server;            // current server
	private JSONObject configJson;    // initial (startup) params
	private String sessionKey;
	private byte[] sessionIv;
	private ProvisioningMarker device;
	private JSONObject info;
	
	/**
	 * Takes the text from the last "sites/" onward, found case-insensitively, and splits it on
	 * slashes. Only a tail of exactly four segments sets the fields:
	 * ".../sites/42/Main/index.html" gives siteId "42" and siteName "Main". A null url or any
	 * other shape keeps the previous values, including a trailing slash that leaves just three
	 * segments.
	 */
	private void parseSiteUrl(String url) {
	String[] parts = null;
		if ((url != null) && url.contains("sites/")) {
			String s = url.substring(url.toLowerCase().lastIndexOf("sites/"));
			parts = s.split("/");

			if ((parts!=null) && (parts.length==4)) { // should be [[sites] [site_id] [site name] [index]]
				siteId = parts[1];
				siteName = parts[2];
			}
		}
	}
	
	public void setUrl(String url) {
		this.url = url;
		parseSiteUrl(url);
	}
	public void setSessionKey(String key, byte[] iv) {
		this.sessionKey = key;
	    this.sessionIv = iv;
	}

	public void setItems(JSONArray items) { this.items = items; }
	public void setInfo(JSONObject info) { this.info = info; }
	public void setLoginRequired(boolean loginRequired) { this.loginRequired = loginRequired; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setBusy(boolean busy) { this.busy = busy; }
	public void setConfigJson(JSONObject json) { this.configJson = json; }

	public JSONObject getInfo() { return this.info; }
	public String getUrl() { return this.url; }
	public JSONArray getItems() { return this.items; }
	public String getAppName() { return this.appName; }
	public boolean isLoginRequired() { return this.loginRequired; }
	public boolean isEnabled() { return this.enabled; }
	public String getSessionKey() { return this.sessionKey; }
	public byte[] getSessionIv() { return this.sessionIv; }
}
