/*
 * Static wrappers over android.util.Log that drop messages below a fixed threshold.
 */
package com.alvaza.device;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class LogUtil {
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * With level 3, info and error are logged and debug is suppressed, and any value above 5
	 * silences all three.
	 */
	private static int level = 3;
	
	private static FileOutputStream fileStream = null;
	
	public static void debug(String tag, String msg) {
	 if (level <= 2)
	    Log.d(tag, msg);
	}
	 
	public static void info(String tag, String msg) {
		if (level <= 3)
	    Log.i(tag, msg);
	}
	
	public static void error(String tag, String msg) {
	 if (level <= 5)
	    Log.e(tag, msg);
	}
	
}
