/*
 * Static, stateless helpers that read the model, manufacturer, line number, device ID and package
 * details from Build, TelephonyManager and PackageManager.
 */
package com.alvaza.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	
	/**
	 * Strips the manufacturer name from the model when the model starts with it; for example,
	 * manufacturer "Foo" and model "Foo 5" give "5". replace removes every occurrence, not only
	 * the leading one.
	 */
	public static String getModel() {
		String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return model.replace(manufacturer, "").trim();
	    } else {
	        return model;    
	    }
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	/* falls back to the Android ID when no line number is available */
	public static String getPhoneNumber(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = mTelephonyMgr.getLine1Number();
		if (phoneNumber == null || phoneNumber.length() == 0)
			phoneNumber = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		return phoneNumber;
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}
	
	public static boolean isPackageInstalled(Context context,String packageName) {
		// getPackageInfo throws when the package is absent, and any exception at all is reported
		// as false.
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packageName, 0);
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
	
}
