/*
 * Loads the app's default shared preferences once into a static field. It copies language and
 * units into Utility's static fields and keeps the time format here. Getters and setters call
 * get() first, so preferences load lazily on the first call. Setters commit to storage and then
 * update the in-memory copy, so getters agree without reloading.
 */
package com.dratara.bitlab.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtility 
{
	static SharedPreferences pref = null;
	public static int firstStart = 0;
	static int timeFormat;
	
	public static void GetPreferences(Context context)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		LoadConfiguration(pref);
	}
	
	public static void OnChangedPreferences(SharedPreferences pref)
	{
		LoadConfiguration(pref);
	}
	
	/**
	 * Language defaults to "en" and units to "me". Time format is stored as a string and parsed,
	 * so "12" gives 12; a non-numeric stored value makes Integer.valueOf throw.
	 */
	private static void LoadConfiguration(SharedPreferences pref)
	{
		Utility.Language = pref.getString("language", "en");
		Utility.MeasurementUnits = pref.getString("measurementunits", "me");
		// The time format is written back as a string in setTimeFormat, which keeps it readable by
		// this getString call.
		timeFormat = Integer.valueOf(pref.getString("timeformat", "12"));
	}
	
	private static void get(Context context)
	{
		// Loads only when nothing is cached; later calls reuse the first loaded preferences.
		if(pref == null)
			GetPreferences(context);
	}
	
	public static String getLanguage(Context context)
	{
		get(context);
		return Utility.Language;
	}
	
	public static String getMeasurementUnits(Context context)
	{
		get(context);
		return Utility.MeasurementUnits;
	}
	
	public static int getTimeFormat(Context context)
	{
		get(context);
		return timeFormat;
	}
	
	public static void setLanguage(Context context, String lang)
	{
		get(context);
		SharedPreferences.Editor e = pref.edit();
		e.putString("language", lang);
		e.commit();
		Utility.Language = lang;
	}
	
	public static void setMeasurementUnits(Context context, String mu)
	{
		get(context);
		SharedPreferences.Editor e = pref.edit();
		e.putString("measurementunits", mu);
		e.commit();
		Utility.MeasurementUnits = mu;
	}
	
	public static void setTimeFormat(Context context, int tf)
	{
		get(context);
		SharedPreferences.Editor e = pref.edit();
		e.putString("timeformat", String.valueOf(tf));
		e.commit();
		timeFormat = tf;
	}

	/**
	 * Returns true exactly once: the first call stores false, so every later call, even after a
	 * restart, returns false.
	 */
	public static boolean isFirstStart(Context context)
	{
		get(context);
		boolean fs = pref.getBoolean("firstStart", true);
		if(fs)
		{
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("firstStart", false);
			e.commit();
		}
		return fs;
	}
}
