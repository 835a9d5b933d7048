package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.Map;
import com.sellador.Resource;

import java.util.HashMap;

/** Simple Resource: attributes, and one heading
  *  slot per facet of its Map, each starting at
  *  that facet's root heading.
  */

public class SimpleResource implements Resource {
// Fields
	protected int id;
	protected Map map;
	protected Heading[] headings;
	protected HashMap attributes = new HashMap();
// Constructor
	public SimpleResource(Map map, String title) {
		this.map = map;
		setAttribute(TITLE, title);
		FacetSpace fs = map.getFacetSpace();
		headings = new Heading[fs.getFacetCount()];
		for (int i=0; i < headings.length; i++)
			headings[i] = fs.getFacet(i).getRootHeading();
	}
// Completed methods:
	/** The id its resource space gave it. */
	public int getId() {
		return id;
	}
	public Heading getHeading(int n) {
		// n outside 0 to getHeadingCount()-1 throws ArrayIndexOutOfBoundsException.
		return headings[n];
	}
	public int getHeadingCount() {
		return headings.length;
	}
	/**
	 * No check that the heading belongs to that facet.
	 */
	public void setHeading(int facetIndex, Heading heading) {
		headings[facetIndex] = heading;
	}
	/** Fills the slot of the heading's facet. */
	public void setHeading(Heading heading) throws DataException {
		// indexOf gives a negative number for a facet outside this map's FacetSpace.
		int i = map.getFacetSpace().indexOf(heading.getFacet());
		if (i < 0)   throw new DataException(
					"Heading \"" + heading.getId() + "\" is of a facet that is not in this map.");
		setHeading(i, heading);
	}
	/** Null for a key never set. */
	public String getAttribute(Object key) {
		// Throws ClassCastException if a non-String value was stored under this key.
		return (String)attributes.get(key);
	}
	public void setAttribute(Object key, String value) {
		attributes.put(key, value);
	}
}
