package com.sellador.simple;

import com.sellador.Heading;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;
import com.sellador.UnknownReferenceException;

import java.util.Hashtable;

/** Simple Taxonomy: a tree of SimpleTaxHeadings
  *  under one root, each findable by its id.
  */

public class SimpleTaxonomy implements Taxonomy {
// Fields
	protected String id;
	protected String title;
	protected SimpleTaxHeading root;
	/** Every placed heading, the root included, by id. */
	protected Hashtable headings = new Hashtable();
// Constructors
	/** The root heading gets the id "0", as in the .fct format. */
	public SimpleTaxonomy(String id, String title, String rootTitle) {
		// The root's id is "0", so a selection ref names a facet's root as "0".
		this(id, title, new SimpleTaxHeading("0", rootTitle));
	}
	public SimpleTaxonomy(String id, String title, SimpleTaxHeading root) {
		this.id = id;
		this.title = title;
		this.root = root;
		// The root is registered so that getHeading("0") finds it and insertHeadingInto accepts it
		// as a parent.
		root.taxonomy = this;
		headings.put(root.getId(), root);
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
	public Heading getRootHeading() {
		return root;
	}
	/** Nothing to do: headings need no FacetSpace. */
	public void doAddToFacetSpace() {
	}
	public Heading getHeading(String id) throws UnknownReferenceException {
		Heading h = getTaxonomicHeading(id);
		if (h == null)   throw new UnknownReferenceException(
					  new StringBuffer().append("Can't find heading \"")
					.append(id).append("\" in taxonomy \"")
					.append(this.id).append("\".").toString());
		return h;
	}
	/** Null for an id this taxonomy doesn't hold. */
	public TaxonomicHeading getTaxonomicHeading(String id) {
		return (TaxonomicHeading)headings.get(id);
	}
	public boolean containsHeading(String id) {
		return headings.containsKey(id);
	}
	public int getHeadingCount() {
		return headings.size();
	}
	/** The new heading belongs to this taxonomy but is not placed yet. */
	public TaxonomicHeading createTaxonomicHeading(String id, String title) {
		SimpleTaxHeading h = new SimpleTaxHeading(id, title);
		h.taxonomy = this;
		return h;
	}
	public void appendHeadingInto(TaxonomicHeading heading, TaxonomicHeading parent)
				throws IllegalArgumentException {
		// Appends after the parent's last child.
		insertHeadingInto(heading, parent, parent.getChildCount());
	}
	public void insertHeadingInto(TaxonomicHeading heading, TaxonomicHeading parent, int index)
				throws IllegalArgumentException {
		// By identity, so an unplaced heading, or one with the same id from another taxonomy, is
		// refused as a parent.
		if (headings.get(parent.getId()) != parent)   throw new IllegalArgumentException(
					"Parent heading \"" + parent.getId() + "\" is not in taxonomy \"" + id + "\".");
		SimpleTaxHeading h = (SimpleTaxHeading)heading;
		// The root and any heading that has a parent cannot be placed again. A heading that is not
		// a SimpleTaxHeading throws ClassCastException.
		if (h == root || h.parent != null)   throw new IllegalArgumentException(
					"Heading \"" + h.getId() + "\" is already placed in a taxonomy.");
		h.taxonomy = this;
		h.parent = (SimpleTaxHeading)parent;
		// index must lie between 0 and the parent's child count.
		h.parent.children.insertElementAt(h, index);
		// A heading whose id is already held replaces the earlier one in the lookup table, though
		// both stay in the tree.
		headings.put(h.getId(), h);
	}
}
