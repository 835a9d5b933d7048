package com.sellador.simple;

import com.sellador.Heading;
import com.sellador.Resource;

/** Convenience class to help out if you're
  * keeping resources in some other place.
  * Only the id is accessible; every other
  * Resource method throws a RuntimeException.
  */

public class ResourceKey implements Resource {
// Fields
	protected int id;
	/**
	 * Only getId works; any other Resource method throws this unchecked message, so use instances
	 * only as keys.
	 */
	public static final String ACCESS_ERROR =
		"A Resource method was called on a ResourceKey object.";
// Constructor
	public ResourceKey(int id) {
		// The id is the only state this class stores.
		this.id = id;
	}
// Convenience methods
	public int getId() {
		return id;
	}
//-- All of the rest is inaccessible:
	public int getHeadingCount()   {
		throw new RuntimeException(ACCESS_ERROR);
	}
	public Heading getHeading(int i)     {
		throw new RuntimeException(ACCESS_ERROR);
	}
	public void setHeading(Heading h)   {
		throw new RuntimeException(ACCESS_ERROR);
	}
	public void setAttribute(Object feature, String s)   {
		throw new RuntimeException(ACCESS_ERROR);
	}
	public String getAttribute(Object key)   {
		throw new RuntimeException(ACCESS_ERROR);
	}
}
