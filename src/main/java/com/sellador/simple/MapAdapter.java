package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.ResourceSpace;
import com.sellador.Selection;
import com.sellador.UnknownReferenceException;

/** Simple implementation of an abstract class that
  *   lets you create a Map not tied to
  * specialized FacetSpaces and ResourceSpaces.
  *
  * Extending this class: of course if you subclass
  *   MapAdapter you're free to use the classes
  *   supplied in com.sellador.simple as you will.
  *
  * Required implementations:
  *   getFacetSpace()
  *   map(Resource, Heading)
  *   getDirectResources(Selection)
  *   getAllResources(Selection)
  *   getSelection(String)
  *   getRootSelection()
  */


public abstract class MapAdapter implements Map {
// Fields
	protected String title;
// Methods
	public abstract FacetSpace getFacetSpace();
	/** Maps every Resource of the ResourceSpace. */
	public void preprocess()   throws InternalException, DataException   {
		// Both hooks are empty here; subclasses override them to prepare and finish a full remap.
		doStartMap();
		// Maps a snapshot array of the resource space, taken before any mapping starts.
		map((Resource[])getResourceSpace().getAll().toArray(new Resource[0]));
		doEndMap();
	}
	public void doStartMap() throws InternalException   {
	}
	public void doEndMap() throws InternalException   {
	}
	public abstract void map(Resource r, Heading h) throws InternalException ;
	public abstract Resource[] getDirectResources(Selection s) throws InternalException ;
	public abstract Resource[] getAllResources(Selection s) throws InternalException;
	public abstract Selection getRootSelection()  throws InternalException ;
	public abstract Selection getSelection(String ref)  throws InternalException, UnknownReferenceException ;
// Optional methods
	public void map(Resource r) throws InternalException, DataException {
		// Pairs the resource with its heading at each facet index, so it needs a heading for every
		// facet in the FacetSpace.
		for (int i=0; i < getFacetSpace().getFacetCount(); i++)
			map(r,r.getHeading(i));
	}
	public void map(Resource[] rU) throws InternalException, DataException {
		for (int i=0; i < rU.length; i++)
			map(rU[i]);
	}
	/** Delegates to the Selection's own count. */
	public int countAllResources(Selection s) throws InternalException {
		// Uses equals, so a Selection is accepted only if its Map equals this one.
		if (!equals(s.getMap()))  throw new InternalException(
			"MapAdapter.countAllResources: Selection is from a different Map.");
		return s.getContainedResourceCount();
	}
// Completed methods
	public class Fbond {
		private Resource resource;
		private Heading heading;
		public Fbond(Resource r, Heading h) {
			resource = r; heading = h;
		}
		public Resource getResource() { return resource;}
		public Heading  getHeading()  { return heading; }
		public void setResource(Resource r) { resource = r; }
		public void setHeading(Heading  h)  { heading  = h; }
	}
	public String getTitle() { return title; }
	public void setTitle(String s) { title = s; }
	/**
	 * This initializer runs before a subclass constructor body, so SimpleResourceSpace receives a
	 * partly built Map. preprocess uses whichever space is set at call time.
	 */
	protected ResourceSpace resourceSpace =
				new SimpleResourceSpace(this);
	public ResourceSpace getResourceSpace() {
		return resourceSpace;
	}
	public void setResourceSpace(ResourceSpace r) {
		resourceSpace = r;
	}
	/** Does Map have this property?  */
	protected boolean autoSelectOnlyChild = false;
	/** Show selections with zero matches?  */
	protected boolean showEmptySelections = false;
	/**
	 * Both flags default to false.
	 */
	public boolean getAutoSelectOnlyChild() { return autoSelectOnlyChild; }
	public boolean getShowEmptySelections() {return showEmptySelections; }
	public void setAutoSelectOnlyChild(boolean b) { autoSelectOnlyChild = b; }
	public void setShowEmptySelections(boolean b) {showEmptySelections=b;}
}
