/*
 * Tests the settings helpers and formatters in PreferenceUtility and Utility under Robolectric:
 * settings persist and are reloaded into static fields, the first-start flag flips once,
 * localization switches string resources, and coordinates, speeds and altitudes format by unit
 * system and language.
 */
package com.dratara.bitlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dratara.bitlab.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest
{
	Context context = RuntimeEnvironment.getApplication();
	
	@Before
	public void LoadPreferences()
	{
		// Fills the static settings from storage before each test, so the formatters read the
		// stored values.
		PreferenceUtility.GetPreferences(context);
	}
	
	@Test
	public void settingsAreStoredAndReloaded()
	{
		PreferenceUtility.setLanguage(context, "de");
		PreferenceUtility.setMeasurementUnits(context, "us");
		PreferenceUtility.setTimeFormat(context, 24);
		assertEquals("de", PreferenceUtility.getLanguage(context));
		assertEquals("us", PreferenceUtility.getMeasurementUnits(context));
		assertEquals(24, PreferenceUtility.getTimeFormat(context));
		
		// The static fields are overwritten by hand so that GetPreferences has to restore every
		// value from storage.
		Utility.Language = "en";
		Utility.MeasurementUnits = "me";
		PreferenceUtility.timeFormat = 12;
		PreferenceUtility.GetPreferences(context);
		assertEquals("de", PreferenceUtility.getLanguage(context));
		assertEquals("us", PreferenceUtility.getMeasurementUnits(context));
		assertEquals(24, PreferenceUtility.getTimeFormat(context));
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "fr").commit();
		// With no listener registered here, the raw edit is picked up only because
		// OnChangedPreferences is called with the preferences.
		PreferenceUtility.OnChangedPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		assertEquals("fr", PreferenceUtility.getLanguage(context));
	}
	
	@Test
	public void firstStartIsTrueOnce()
	{
		assertTrue(PreferenceUtility.isFirstStart(context));
		assertFalse(PreferenceUtility.isFirstStart(context));
	}
	
	@Test
	public void localizationSwitchesResources()
	{
		PreferenceUtility.setLanguage(context, "de");
		Utility.SetLocalization(context);
		assertEquals("Wird geladen…", context.getString(R.string.loading));
	}
	
	@Test
	public void formatsPositionsSpeedsAndAltitudes()
	{
		// 12.345 degrees gives 20.7 minutes, shown as 20, and the remaining 0.7 × 60 = 42 seconds.
		assertEquals("12\u00B0 20' 42''", Utility.ConvertToGeo(12.345));
		assertEquals("12\u00B0 20' 42'' E", Utility.GetLocalizedLongitude(12.345));
		assertEquals("12\u00B0 20' 42'' S", Utility.GetLocalizedLatitude(-12.345));
		assertEquals("12\u00B0 20' 42'' W", Utility.GetLocalizedLongitude(-12.345));
		// Expected: 0.5 m/s prints as 0 m/s and 0.9 m as 0 m, while 3.5 m/s keeps its decimal.
		assertEquals("0 m/s", Utility.GetLocalizedSpeed(context, 0.5));
		assertEquals("3.5 m/s", Utility.GetLocalizedSpeed(context, 3.5));
		assertEquals("0 m", Utility.GetLocalizedAltitude(context, 0.9));
		assertEquals("100 m", Utility.GetLocalizedAltitude(context, 100));
		
		Utility.Language = "de";
		Utility.MeasurementUnits = "us";
		// German uses O for east; US units turn 10 m/s into 22.37 mph (× 2.23694) and 100 m into
		// 328.08 ft (÷ 0.3048).
		assertEquals("12\u00B0 20' 42'' O", Utility.GetLocalizedLongitude(12.345));
		assertEquals("22.37 mph", Utility.GetLocalizedSpeed(context, 10));
		assertEquals("328.08 ft", Utility.GetLocalizedAltitude(context, 100));
	}
}
