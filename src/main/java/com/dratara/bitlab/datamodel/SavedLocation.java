/*
 * One saved place, mapped by Gson to and from JSON using these field names.
 */
package com.dratara.bitlab.datamodel;

public class SavedLocation 
{
	public String Name;
	public String Notice;
	public String ImageUri;
	public double Altitude;
	public double Longitude;
	public double Latitude;
}
