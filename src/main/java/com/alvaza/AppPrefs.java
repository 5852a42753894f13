/*
 * Keeps a few string settings from the private "KempConfig" SharedPreferences in one process-wide
 * instance, which getInstance creates and loads on its first call and returns on every later call.
 * Each save method writes through one shared, lazily created Editor and updates its cached field
 * only after commit succeeds, so the getters show the last stored value. An equal non-null value
 * skips the write.
 */
package com.alvaza;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	private static AppPrefs instance = null;
	private static String defaultKaonSa = "";
	private static String defaultDev = "";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;
	
	private String kaonSa;
	private String apiKey;
	private String dev;
	private String ppa;
	private String gcmId;
	private String pushSenderId;

	public AppPrefs(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's Context is used, and every setter and save method needs loadPrefs to
	 * have set prefs.
	 */
	public static AppPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AppPrefs(context);
			instance.loadPrefs(context);
		}
		return instance;
	}
	
	public String getKaonSa() {
		return this.kaonSa;
	}
	
	public void setKaonSa(String kaonsa) {
	    // Writes only while the cached value is empty, so once a non-empty value is committed,
	    // later calls do nothing; saveKaonSa overwrites in any case.
	    if(this.kaonSa.length() == 0) {
	        if (editor == null) {
	            editor = prefs.edit();
	        }
	        editor.putString("KaonSA", kaonsa);
	        if (editor.commit()) {
	            this.kaonSa = kaonsa;
	        }
	    }
	}
	
	public String getPpa() {
		return this.ppa;
	}
	
	public void loadPrefs(Context context) {
		// Loads once, so a later call, even with another Context, keeps the values already read.
		if (prefs == null) {
			this.prefs =  context.getSharedPreferences("KempConfig", 0);
			// load
			this.ppa = this.prefs.getString("PPA", "");
			this.kaonSa = this.prefs.getString("KaonSA", defaultKaonSa);
			this.dev = this.prefs.getString("DEV", defaultDev);
			this.gcmId = this.prefs.getString("gcmID", "");
			this.apiKey = this.prefs.getString("AK", null);
			this.pushSenderId = this.prefs.getString("PS", "YOUR_PUSH_SENDER_ID");
		}
	}

	public boolean saveKaonSa(String kaonsa) {
		boolean result = false;
		// A null argument always takes the write path, and the method returns false both when the
		// value is unchanged and when commit fails.
		if (kaonsa == null || !kaonsa.equals(this.kaonSa)) {
			if (editor == null) {
				editor = prefs.edit();
			}
			editor.putString("KaonSA", kaonsa);
			if (editor.commit()) {
				this.kaonSa = kaonsa;
				result = true;
			}
		}
		return result;
	}

	public String getPushSenderId() {
		return this.pushSenderId;
	}
	
	public boolean savePpa(String ppa) {
		boolean result = false;
		if (ppa == null || !ppa.equals(this.ppa)) {
			if (editor == null) {
				editor = prefs.edit();
			}
			editor.putString("PPA", ppa);
			if (editor.commit()) {
				this.ppa = ppa;
				result = true;
			}
		}
		return result;
	}
	
	public String getGcmId() {
		return this.gcmId;
	}
	
	public boolean saveGcmId(String gcmId) {
		// Here an unchanged value counts as success and only a failed commit returns false, as in
		// saveApiKey.
		boolean result = true;
		if (gcmId == null || !gcmId.equals(this.gcmId)) {
			if (editor == null) {
				editor = prefs.edit();
			}
			editor.putString("gcmID", gcmId);
			if (editor.commit()) {
				this.gcmId = gcmId;
			} else {
				result = false;
			}
		}
		return result;
	}

	public String getApiKey() {
		return this.apiKey;
	}
	
	public boolean saveApiKey(String key) {
		boolean result = true;
		if (key == null || !key.equals(this.apiKey)) {
			if (editor == null) {
				editor = prefs.edit();
			}
			editor.putString("AK", key);
			if (editor.commit()) {
				this.apiKey = key;
			} else {
				result = false;
			}
		}
		return result;
	}

	public String getDev() {
		return this.dev;
	}
	
	public boolean saveDev(String dev) {
		boolean result = false;
		if (dev == null || !dev.equals(this.dev)) {
			if (editor == null) {
				editor = prefs.edit();
			}
			editor.putString("DEV", dev);
			if (editor.commit()) {
				this.dev = dev;
				result = true;
			}
		}
		return result;
	}
}
