package com.sellador.simple;

import com.sellador.Facet;
import com.sellador.TaxonomicHeading;

import java.util.Enumeration;
import java.util.Vector;

/** Heading of a SimpleTaxonomy: a node of its tree.
  *  Forward headings are its children, the backward
  *  heading its parent.
  */

public class SimpleTaxHeading implements TaxonomicHeading {
// Fields
	protected String id;
	protected String title;
	/** Set by the taxonomy that made or owns this heading. */
	protected SimpleTaxonomy taxonomy;
	/** Null at the root and until the heading is placed. */
	protected SimpleTaxHeading parent;
	protected Vector children = new Vector();
// Constructor
	public SimpleTaxHeading(String id, String title) {
		this.id = id;
		this.title = title;
	}
// Completed methods:
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Facet getFacet() {
		// The taxonomy is the facet. Null until a taxonomy creates, places or roots this heading.
		return taxonomy;
	}
	public TaxonomicHeading getParentHeading() {
		return parent;
	}
	public int getChildCount() {
		return children.size();
	}
	public Enumeration getSubheadings() {
		// An enumeration over the live children Vector.
		return children.elements();
	}
	public Enumeration getForwardHeadings() {
		return getSubheadings();
	}
	/** The parent alone; nothing at the root. */
	public Enumeration getBackwardHeadings() {
		Vector v = new Vector();
		if (parent != null)  v.add(parent);
		return v.elements();
	}
	public boolean isRoot() {
		// By identity. A heading with no taxonomy, or another heading with the root's id, is not a
		// root.
		return taxonomy != null && taxonomy.getRootHeading() == this;
	}
}
