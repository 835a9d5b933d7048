package com.sellador.simple;

import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.ResourceSpace;

import java.util.Collection;
import java.util.Vector;

/** Default Resource storage: SimpleResources
  *  in creation order, the id being the index.
  */

public class SimpleResourceSpace implements ResourceSpace {
// Fields
	/** May be only partly built when this space is made (see MapAdapter). */
	protected Map map;
	protected Vector resources = new Vector();
// Constructor
	public SimpleResourceSpace(Map map) {
		this.map = map;
	}
// Main method
	/** Gives r the next id, keeps it and returns it. */
	public SimpleResource create(SimpleResource r) {
		// The id is the index the resource is about to take, so getById(id) returns r. Creating
		// the same r twice stores it twice, and its id becomes the later index.
		r.id = resources.size();
		resources.add(r);
		return r;
	}
// Completed methods:
	public int getResourceCount() {
		return resources.size();
	}
	public Resource getById(int id) {
		return (Resource)resources.elementAt(id);
	}
	public Collection getAll() {
		// The live Vector, not a copy; changes to it change this space.
		return resources;
	}
}
