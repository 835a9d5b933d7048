package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.Resource;
import com.sellador.Selection;
import com.sellador.TaxonomicHeading;
import com.sellador.UnknownReferenceException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/** The Map that the parsers here build:
  *  a SimpleFacetSpace, the SimpleResourceSpace of
  *  MapAdapter, and the mappings of each resource,
  *  from which it fills SelectionData objects.
  *  Only mapped resources count.
  */

public class SimpleMap extends MapAdapter {
// Fields
	protected SimpleFacetSpace facetSpace = new SimpleFacetSpace();
	/** The Fbonds of each mapped resource, in mapping order. */
	protected LinkedHashMap mappings = new LinkedHashMap();
// Constructor
	public SimpleMap(String title) {
		// Empty for ".fct" maps; the XML converter passes the map's title.
		this.title = title;
	}
// Required methods
	public FacetSpace getFacetSpace() {
		return facetSpace;
	}
	/** Forgets all mappings, so preprocess rebuilds them. */
	public void doStartMap() {
		// Only the mappings are cleared. Facets and resources stay, so map() must run again for
		// anything to count.
		mappings.clear();
	}
	/**
	 * All headings of one resource collect in one Vector. A resource's first mapping fixes its
	 * place in the order select returns.
	 */
	public void map(Resource r, Heading h) {
		Vector bonds = (Vector)mappings.get(r);
		if (bonds == null)   mappings.put(r, bonds = new Vector());
		bonds.add(new Fbond(r, h));
	}
	/** Resources whose heading is the selection's, or lies under it, in every dimension. */
	public Resource[] getAllResources(Selection s) {
		return select(s, false);
	}
	/** Resources whose heading is the selection's in every dimension. */
	public Resource[] getDirectResources(Selection s) {
		return select(s, true);
	}
	public Selection getRootSelection() {
		Heading[] hs = new Heading[facetSpace.getFacetCount()];
		for (int i=0; i < hs.length; i++)
			hs[i] = facetSpace.getFacet(i).getRootHeading();
		return fill(hs);
	}
	public Selection getSelection(String ref) throws UnknownReferenceException {
		SelectionData sd = new SelectionData(this);
		sd.decodeRef(ref);
		return fill(sd.headings);
	}
// Optional methods
	/** One heading per facet, in facet order. */
	public Selection getSelection(Heading[] hs) throws DataException {
		if (hs.length != facetSpace.getFacetCount())   throw new DataException(
					"A selection needs one heading per facet (" + facetSpace.getFacetCount() + ").");
		for (int i=0; i < hs.length; i++)
			if (hs[i] == null || hs[i].getFacet() != facetSpace.getFacet(i))   throw new DataException(
					"Heading " + i + " is not of facet \"" + facetSpace.getFacet(i).getId() + "\".");
		// Works on a copy, since fill may overwrite entries when autoSelectOnlyChild is on and
		// count keeps the array it gets.
		return fill(hs.clone());
	}
	public String getInfo() {
		return "SellaDor map \"" + title + "\": " + facetSpace.getFacetCount() + " facets, "
					+ mappings.size() + " resources mapped.";
	}
// Convenience methods
	protected Resource[] select(Selection s, boolean direct) {
		Vector found = new Vector();
		for (Iterator i = mappings.values().iterator(); i.hasNext(); )   {
			Vector bonds = (Vector)i.next();
			if (holds(s, bonds, direct))
				found.add(((Fbond)bonds.get(0)).getResource());
		}
		return (Resource[])found.toArray(new Resource[found.size()]);
	}
	/**
	 * Every bond must match. With direct, the bond's heading must be the selection's heading of
	 * that facet. Otherwise an ancestor may match instead. Walking up past the root reaches null,
	 * which fails.
	 */
	protected boolean holds(Selection s, Vector bonds, boolean direct) {
		for (Iterator i = bonds.iterator(); i.hasNext(); )   {
			Heading h = ((Fbond)i.next()).getHeading();
			Heading top = s.getHeading(facetSpace.indexOf(h.getFacet()));
			while (!direct && h != null && h != top)
				h = ((TaxonomicHeading)h).getParentHeading();
			if (h != top)   return false;
		}
		return true;
	}
	/** A selection of these headings with its results and count only. */
	protected SelectionData count(Heading[] hs) {
		SelectionData sd = new SelectionData(this);
		sd.headings = hs;
		Resource[] rU = getAllResources(sd);
		sd.resultCount = rU.length;
		// resultCount keeps the full number but results stop at resultLimit. For example, 10
		// matches with a limit of 3 give a count of 10 and three results.
		for (int i=0; i < rU.length && i < sd.resultLimit; i++)
			sd.results.add(rU[i]);
		return sd;
	}
	/** The selection of each subheading of heading i, in order; empty ones only if asked. */
	protected Vector subsets(Heading[] hs, int i, boolean withEmpty) {
		Vector v = new Vector();
		for (Enumeration e = ((TaxonomicHeading)hs[i]).getSubheadings(); e.hasMoreElements(); )   {
			// A new array for each subheading, because count stores the array as the selection's
			// headings.
			Heading[] sub = hs.clone();
			sub[i] = (Heading)e.nextElement();
			SelectionData s = count(sub);
			if (withEmpty || s.resultCount > 0)   v.add(s);
		}
		return v;
	}
	/** The selection of these headings with its results, supersets and subsets. */
	protected SelectionData fill(Heading[] hs) {
		// While exactly one subheading of facet i has results, moves down to it. The tests see
		// 0@blue end as shirt@blue. This writes into hs.
		if (autoSelectOnlyChild)
			for (int i=0; i < hs.length; i++)   {
				Vector v;
				while ((v = subsets(hs, i, false)).size() == 1)
					hs[i] = ((SelectionData)v.get(0)).headings[i];
			}
		SelectionData sd = count(hs);
		for (int i=0; i < hs.length; i++)   {
			Heading[] up = hs.clone();
			for (up[i] = ((TaxonomicHeading)hs[i]).getParentHeading(); up[i] != null;
					up[i] = ((TaxonomicHeading)up[i]).getParentHeading())
				((Vector)sd.supersets.get(i)).insertElementAt(count(up.clone()), 0);
			sd.getSubset(i).addAll(subsets(hs, i, showEmptySelections));
		}
		return sd;
	}
}
