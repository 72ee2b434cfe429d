/*
 * Lists the saved locations by name and lets the user save the current GPS fix as a new one. The
 * list is built on a posted runnable after a loading view is shown. Tapping a name reloads the
 * stored locations and shows that entry in a dialog. The options item reads the last GPS fix into
 * the location field and opens a save dialog whose OK comes back through OnPositiveClick, so that
 * method relies on onOptionsItemSelected having run first.
 */
package com.dratara.bitlab;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.bitlab.business.DataProvider;
import com.dratara.bitlab.business.exceptions.NumberOfSavedLocationsExceededException;
import com.dratara.bitlab.datamodel.SavedLocation;
import com.dratara.bitlab.fragment.OnDialogClickListener;
import com.dratara.bitlab.util.PreferenceUtility;
import com.dratara.bitlab.util.Utility;
import com.dratara.bitlab.util.Utility.LocationAction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends FragmentActivity implements OnDialogClickListener,
	SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener
{
	/**
	 * The GPS fix shown in the save dialog; OnPositiveClick stores it.
	 */
	Location location = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Applied before any view is inflated, so strings such as the loading text already come
		// out in the chosen language.
		Utility.SetLocalization(this);
		// Paired with the unregister in onDestroy; while registered, a changed setting such as
		// measurement units reaches the static settings at once.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// Runtime permission requests exist only from API 23; no result is awaited here, because
		// onOptionsItemSelected checks the grant each time it runs.
		if(Build.VERSION.SDK_INT >= 23)
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		ShowLocations();
	}
	
	@Override
	protected void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	public void onSharedPreferenceChanged(SharedPreferences pref, String key)
	{
		PreferenceUtility.OnChangedPreferences(pref);
	}
	
	/**
	 * Shows the loading view, then the names of the saved locations once it is on screen.
	 */
	private void ShowLocations()
	{
		setContentView(Utility.GetLoadingBaseView(this, getLayoutInflater()));
		// Posting delays the disk read until the loading view has been attached, so that view is
		// what the user sees first.
		getWindow().getDecorView().post(new Runnable()
		{
			public void run()
			{
				ListView list = new ListView(MainActivity.this);
				list.setOnItemClickListener(MainActivity.this);
				try
				{
					list.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1,
							new DataProvider(MainActivity.this).GetSavedLocationNames()));
				}
				catch(IOException e)
				{
					// On a read failure the list is still shown, just without an adapter, so it
					// appears empty.
					Log.e("MAIN", "LOAD_LOCATIONS", e);
				}
				setContentView(list);
			}
		});
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// Reads the stored list again and indexes it by position, which works because names
			// and locations come back in the same stored order.
			SavedLocation saved = new DataProvider(this).GetSavedLocations().get(position);
			String text = Utility.GetLocalizedLatitude(saved.Latitude) + "\n"
					+ Utility.GetLocalizedLongitude(saved.Longitude) + "\n"
					+ Utility.GetLocalizedAltitude(this, saved.Altitude);
			// The notice becomes a fourth line only when present; null or empty leaves three
			// lines.
			if(saved.Notice != null && saved.Notice.length() > 0)
				text += "\n" + saved.Notice;
			// The Read key makes OnPositiveClick return at once, so OK here has no effect beyond
			// closing the dialog.
			Utility.ShowMessage(this, saved.Name, text, LocationAction.Read.Value);
		}
		catch(IOException e)
		{
			Log.e("MAIN", "READ_LOCATION", e);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.save_location);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Without the permission the fix is treated as missing; the last known GPS fix can also be
		// null when none has been cached.
		location = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if(location == null)
		{
			Toast.makeText(this, R.string.no_position, Toast.LENGTH_SHORT).show();
			return true;
		}
		String text = Utility.GetLocalizedLatitude(location.getLatitude()) + "\n"
				+ Utility.GetLocalizedLongitude(location.getLongitude()) + "\n"
				+ Utility.GetLocalizedAltitude(this, location.getAltitude()) + "\n"
				+ Utility.GetLocalizedSpeed(this, location.getSpeed());
		Utility.ShowMessage(this, getString(R.string.save_location), text, LocationAction.Save.Value);
		return true;
	}
	
	public void OnPositiveClick(int key, Object... params)
	{
		if(key != LocationAction.Save.Value)
			return;
		SavedLocation saved = new SavedLocation();
		saved.Latitude = location.getLatitude();
		saved.Longitude = location.getLongitude();
		saved.Altitude = location.getAltitude();
		// The name is the current time, e.g. 14:05 gives 14:05 with the 24-hour setting and 02:05
		// followed by an AM/PM marker otherwise.
		saved.Name = new SimpleDateFormat(PreferenceUtility.getTimeFormat(this) == 24
				? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a").format(new Date());
		try
		{
			new DataProvider(this).SaveLocation(saved);
			// The list is rebuilt only after a successful save; both failure paths leave it as it
			// was.
			ShowLocations();
		}
		catch(NumberOfSavedLocationsExceededException e)
		{
			Toast.makeText(this, R.string.too_many_locations, Toast.LENGTH_SHORT).show();
		}
		catch(IOException e)
		{
			Log.e("MAIN", "SAVE_LOCATION", e);
		}
	}
	
	public void OnNegativeClick(int key, Object... params)
	{
	}
}
