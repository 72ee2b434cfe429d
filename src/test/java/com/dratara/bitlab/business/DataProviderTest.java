/*
 * Checks DataProvider against storage under Robolectric: saved locations come back field for field
 * in insertion order, a thirteenth save is refused without changing what is stored, photo files
 * get a timestamped name in a folder under Pictures, and CacheList either appends or replaces its
 * values.
 */
package com.dratara.bitlab.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.dratara.bitlab.business.exceptions.NumberOfSavedLocationsExceededException;
import com.dratara.bitlab.datamodel.SavedLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest
{
	DataProvider provider = new DataProvider(RuntimeEnvironment.getApplication());
	
	static SavedLocation Place(String name, double latitude)
	{
		SavedLocation location = new SavedLocation();
		location.Name = name;
		// Every field gets a distinct value derived from the name or latitude, so a mixed-up field
		// shows up in the round trip.
		location.Notice = "notice " + name;
		location.ImageUri = "file:///" + name + ".jpg";
		location.Latitude = latitude;
		location.Longitude = latitude + 1;
		location.Altitude = latitude + 2;
		return location;
	}
	
	@Test
	public void savesAndReadsLocationsInOrder() throws Exception
	{
		assertEquals(0, provider.GetSavedLocations().size());
		assertEquals(0, provider.GetSavedLocationNames().length);
		
		provider.SaveLocation(Place("home", 48.1));
		provider.SaveLocation(Place("work", -33.9));
		
		assertArrayEquals(new String[] { "home", "work" }, provider.GetSavedLocationNames());
		SavedLocation work = provider.GetSavedLocations().get(1);
		assertEquals("work", work.Name);
		assertEquals("notice work", work.Notice);
		assertEquals("file:///work.jpg", work.ImageUri);
		assertEquals(-33.9, work.Latitude, 0);
		// -33.9 + 1 is not exactly -32.9 in double arithmetic, hence the small tolerance; latitude
		// was stored as given and is compared exactly.
		assertEquals(-32.9, work.Longitude, 1e-9);
		assertEquals(-31.9, work.Altitude, 1e-9);
	}
	
	@Test
	public void refusesThirteenthLocation() throws Exception
	{
		for(int i = 0; i < 12; i++)
			provider.SaveLocation(Place("place" + i, i));
		// Names are captured before the failing save so the comparison proves the refused location
		// left no trace.
		String[] names = provider.GetSavedLocationNames();
		try
		{
			provider.SaveLocation(Place("extra", 50));
			fail();
		}
		catch(NumberOfSavedLocationsExceededException e)
		{
		}
		assertArrayEquals(names, provider.GetSavedLocationNames());
		// The last accepted entry is place11 with latitude 11, so index 11 still holds it.
		assertEquals(11, provider.GetSavedLocations().get(11).Latitude, 0);
	}
	
	@Test
	public void namesPhotoInPicturesFolder()
	{
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Compass");
		File photo = new File(provider.getOutputMediaFileUri().getPath());
		assertEquals(folder, photo.getParentFile());
		// Expects IMG_, eight digits, an underscore, six digits and .jpg; the name itself is the
		// failure message.
		assertTrue(photo.getName(), photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
	}
	
	@Test
	public void cacheListReplacesOrAppends()
	{
		CacheList<String> list = new CacheList<String>();
		list.setList(new String[] { "a", "b" });
		// setList adds to the existing values, while setClearedList drops them first.
		list.setList(new String[] { "c" });
		assertEquals(Arrays.asList("a", "b", "c"), list.getValues());
		list.setClearedList(new String[] { "d" });
		assertEquals(Arrays.asList("d"), list.getValues());
	}
}
