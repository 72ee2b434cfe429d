/*
 * A list that can be refilled in one call, from an array or a list, either replacing or appending.
 * Gson results are loaded into it.
 */
package com.dratara.bitlab.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheList<T> extends ArrayList<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public void setClearedList(ArrayList<T> items)
	{
		this.clear();
		this.addAll(items);
	}
	
	/**
	 * Appends without clearing, so repeated calls accumulate entries.
	 */
	public void setList(T[] items)
	{
		for(T t : items)
			this.add(t);
	}
	
	public void setClearedList(T[] items)
	{
		this.clear();
		for(T t : items)
			this.add(t);
	}
	
	/**
	 * Returns this same instance rather than a copy, so changes to the result change the cache.
	 */
	public List<T> getValues()
	{
		return this;
	}
}
