package com.alvaza.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single string and boolean values in one private SharedPreferences file named
 * "PREF". Each put commits before returning, and each get returns the caller's default when the
 * key is absent.
 */
public class PrefUtil {
	public static void putString( Context context, String key, String value )
	{
		SharedPreferences.Editor e = context.getSharedPreferences( "PREF", Context.MODE_PRIVATE).edit();
		e.putString( key, value );
		// commit writes on the calling thread and returns whether the write succeeded; that result
		// is dropped here.
		e.commit();
	}

	public static void putBoolean( Context context, String key, boolean value )
	{
		SharedPreferences.Editor e = context.getSharedPreferences( "PREF", Context.MODE_PRIVATE).edit();
		e.putBoolean( key, value );
		e.commit();
	}

	public static String getString( Context context, String key, String defaultValue )
	{
		return context.getSharedPreferences( "PREF", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean getBoolean( Context context, String key, boolean defaultValue )
	{
		return context.getSharedPreferences( "PREF", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
