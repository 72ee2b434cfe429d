/*
 * Drives MainActivity under Robolectric with real storage through DataProvider and the simulated
 * location service. Helpers seed locations straight into storage, start the activity, open the
 * save dialog through the options menu and press dialog buttons. Each of them idles the main
 * looper afterwards, because the list swap and dialog clicks run as posted work that must finish
 * before results are checked.
 */
package com.dratara.bitlab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.bitlab.business.DataProvider;
import com.dratara.bitlab.datamodel.SavedLocation;
import com.dratara.bitlab.util.PreferenceUtility;
import com.dratara.bitlab.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	Context context = RuntimeEnvironment.getApplication();
	DataProvider provider = new DataProvider(context);
	ActivityController<MainActivity> controller;
	MainActivity activity;
	
	@Before
	public void LoadPreferences()
	{
		// Loads the stored settings into the static fields and grants fine location so the save
		// path can read a fix unless a test denies it.
		PreferenceUtility.GetPreferences(context);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}
	
	void Save(String name, double latitude) throws Exception
	{
		SavedLocation location = new SavedLocation();
		location.Name = name;
		location.Latitude = latitude;
		provider.SaveLocation(location);
	}
	
	ListView Start()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the runnable that ShowLocations posted, so the content view is now the list rather
		// than the loading view.
		shadowOf(Looper.getMainLooper()).idle();
		return List();
	}
	
	ListView List()
	{
		// The first child of the content frame is whatever was last passed to setContentView.
		return (ListView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	AlertDialog AskToSave()
	{
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The menu holds a single item, so item 0 is the save action.
		activity.onOptionsItemSelected(menu.getItem(0));
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}
	
	void Click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void startShowsLoadingThenSavedNames() throws Exception
	{
		PreferenceUtility.setLanguage(context, "de");
		Save("home", 1);
		Save("work", 2);
		// Only create() runs and the looper is not idled, so the posted list has not yet replaced
		// the loading view.
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals("Wird geladen…", ((TextView)activity.findViewById(R.id.messageTextView)).getText().toString());
		
		ListView list = Start();
		assertEquals(2, list.getCount());
		assertEquals("home", list.getItemAtPosition(0));
		assertEquals("work", list.getItemAtPosition(1));
		
		// The activity's preference listener copies the new value into Utility.MeasurementUnits.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("measurementunits", "us").commit();
		assertEquals("us", Utility.MeasurementUnits);
	}
	
	@Test
	public void tappingNameShowsLocation() throws Exception
	{
		Save("home", 1);
		Save("work", 12.345);
		ListView list = Start();
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf((AlertDialog)ShadowAlertDialog.getLatestDialog());
		assertEquals("work", dialog.getTitle());
		// 12.345 degrees: 0.345 × 60 = 20.7 gives 20 minutes, 0.7 × 60 = 42 seconds; longitude and
		// altitude were never set, so they read 0, and there is no notice line.
		assertEquals("12\u00B0 20' 42'' N\n0\u00B0 0' 0'' E\n0 m", dialog.getMessage());
	}
	
	@Test
	public void savesGpsFixOnOk() throws Exception
	{
		Save("home", 1);
		Start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(9.25);
		fix.setAltitude(300);
		shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		
		// Cancel must leave storage untouched, so only the seeded location remains.
		Click(AskToSave(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, provider.GetSavedLocations().size());
		
		AlertDialog dialog = AskToSave();
		assertEquals("48\u00B0 30' 0'' N\n9\u00B0 15' 0'' E\n300 m\n0 m/s", shadowOf(dialog).getMessage());
		// The activity is recreated in landscape while the dialog is open; confirming afterwards
		// must still store the fix and refresh the list.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		Click((AlertDialog)ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		SavedLocation saved = provider.GetSavedLocations().get(1);
		assertEquals(48.5, saved.Latitude, 0);
		assertEquals(9.25, saved.Longitude, 0);
		assertEquals(300, saved.Altitude, 0);
		assertEquals(2, List().getCount());
		assertEquals(saved.Name, List().getItemAtPosition(1));
	}
	
	@Test
	public void refusesSaveWithoutFixOrRoom() throws Exception
	{
		Start();
		AskToSave();
		assertEquals(context.getString(R.string.no_position), ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// A fix now exists, but with the permission denied the activity must still report no
		// position, giving a second toast.
		shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE))
			.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		AskToSave();
		assertEquals(2, ShadowToast.shownToastCount());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		
		// With twelve stored locations the cap is reached, so OK on the save dialog yields the
		// limit toast and leaves the count at twelve.
		for(int i = 0; i < 12; i++)
			Save("place" + i, i);
		Click(AskToSave(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.too_many_locations), ShadowToast.getTextOfLatestToast());
		assertEquals(12, provider.GetSavedLocations().size());
	}
}
