/*
 * Thrown by DataProvider.SaveLocation when twelve locations are already stored.
 */
package com.dratara.bitlab.business.exceptions;

public class NumberOfSavedLocationsExceededException extends Exception {

	public NumberOfSavedLocationsExceededException() 
	{
		super();
	}
	
}
