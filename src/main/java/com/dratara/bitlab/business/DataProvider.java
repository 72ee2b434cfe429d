/*
 * Stores the user's saved locations as one JSON array in a file under the app's private "data"
 * directory, and builds timestamped image paths under the public pictures folder. GetContent and
 * WriteContent do the raw file reads and writes. GetSavedLocations and SaveLocation convert
 * between that text and SavedLocation arrays with Gson. SaveLocation reads the whole file, appends
 * one entry and rewrites the whole file, so every save costs a full read and a full write.
 */
package com.dratara.bitlab.business;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.dratara.bitlab.business.exceptions.NumberOfSavedLocationsExceededException;
import com.dratara.bitlab.datamodel.SavedLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataProvider 
{
	Context context = null;
	
	final String SAVED_LOCATIONS_FILENAME = "savedlocations";
	final String IMAGE_FOLDER_NAME = "Compass";
	
	public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
	
	public DataProvider(Context context) 
	{
		super();
		this.context = context;
	}
	
	/**
	 * Returns "[]" when the file does not exist, so Gson parses a missing store as an empty array
	 * rather than failing.
	 */
	private String GetContent(String filename) throws IOException
	{
		String content = "[]";
		File file = context.getDir("data", Context.MODE_PRIVATE);
		File locations = new File(file, filename);
		if(locations.exists())
		{
				InputStream stream = new FileInputStream(locations);
				ByteArrayOutputStream ba = new ByteArrayOutputStream();
			    byte[] buffer = new byte[2048];
			    int sz = 0;
			    // Reads in 2048-byte chunks into memory until end of stream; the whole file is
			    // held as one string.
			    while ((sz = stream.read(buffer)) != -1)
			    	ba.write(buffer, 0, sz);
			    
			    // Decodes with the platform default charset, which matches the encoding used by
			    // json.getBytes() in WriteContent.
			    content = ba.toString();
			    ba.close();
			    stream.close();
		}
		return content;
	}
	
	private void WriteContent(String json, String filename) throws IOException
	{
		File file = context.getDir("data", Context.MODE_PRIVATE);

		File locations = new File(file, filename);
		
		// Deleting and recreating makes every write a full replacement of the file, never an
		// append.
		if(locations.exists())
			locations.delete();
		
		locations.createNewFile();
		FileOutputStream outputStream=new FileOutputStream(locations);
		byte[] bytes = json.getBytes();
		
		outputStream.write(bytes,0,bytes.length);
		outputStream.flush();
		outputStream.close();
	}
	
	public CacheList<SavedLocation> GetSavedLocations() throws IOException
	{
		String json = GetContent(SAVED_LOCATIONS_FILENAME);
		Gson gson = new Gson();
		// Deserializes into an array and then copies into a CacheList, so callers get a mutable
		// list they can add to.
		SavedLocation[] locations = gson.fromJson(json, SavedLocation[].class);
		CacheList<SavedLocation> locationsList = new CacheList<SavedLocation>();
		locationsList.setClearedList(locations);
		return locationsList;
	}
	
	/**
	 * Names come back in stored order, one per saved location, so an index here matches the same
	 * index in GetSavedLocations.
	 */
	public String[] GetSavedLocationNames() throws IOException
	{
		CacheList<SavedLocation> savedLocations = GetSavedLocations();
		String[] names = new String[savedLocations.size()];
		int counter = 0;
		for(SavedLocation location : savedLocations)
			names[counter++] = location.Name;
		
		return names;
	}
	
	public void SaveLocation(SavedLocation location) throws IOException, NumberOfSavedLocationsExceededException
	{
		Log.d("PROVIDER", "SAVE_LOCATION");
		String json =  GetContent(SAVED_LOCATIONS_FILENAME);
		Log.d("PROVIDER_JSON", json);
		Gson gson = new Gson();
		SavedLocation[] locations = gson.fromJson(json, SavedLocation[].class);
		CacheList<SavedLocation> locationList = new CacheList<SavedLocation>();
		locationList.setClearedList(locations);
		Log.d("PROVIDER_NO_LOCATIONS", String.valueOf(locationList.size()));
		// Refuses the save when exactly twelve locations are already stored; the new entry is not
		// added and the file stays unchanged.
		if(locationList.size() == 12)
			throw new NumberOfSavedLocationsExceededException();
		locationList.add(location);
		// Serializes the whole list, old entries plus the new one, so WriteContent overwrites the
		// file with the complete set.
		String jsonLocations = gson.toJson(locationList.toArray());
		Log.d("PROVIDER_NEWJSON", jsonLocations);
		WriteContent(jsonLocations, SAVED_LOCATIONS_FILENAME);
	}
	
	public Uri getOutputMediaFileUri()
	{
		return Uri.fromFile(getOutputMediaFile());
	}

	/** Create a File for saving an image */
	public File getOutputMediaFile()
	{
	    // To be safe, you should check that the SDCard is mounted
	    // using Environment.getExternalStorageState() before doing this.

	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), IMAGE_FOLDER_NAME);
	    // This location works best if you want the created images to be shared
	    // between applications and persist after your app has been uninstalled.

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists())
	    {
	        // Returns null when the folder can't be created, so callers, including
	        // getOutputMediaFileUri, get no path in that case.
	        if (! mediaStorageDir.mkdirs())
	            return null;
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // Builds only the path and does not create the file. The name has one-second resolution,
	    // so two calls in the same second yield the same file.
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	            "IMG_"+ timeStamp + ".jpg");

	    return mediaFile;
	}
	

}
