package com.sellador.simple;

import com.sellador.Heading;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.Selection;
import com.sellador.UnknownReferenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/** A simple Selection implementation
  *  without any navigation behaviors.
  */

public class SelectionData implements Selection {
// Fields
	public Heading[] headings = new Heading[0];
	public List supersets = new Vector();
	public List subsets = new Vector();
	public int facetCount;
	/** Total number of Resources contained in this Selection.
	  *  This number may be bigger than the number
	  *   results can hold, so keep it around always.
	  */
	public int resultCount = 0;
	/** Max number of Resources to cache.  */
	public int resultLimit = 20;
	public ArrayList results = new ArrayList();
	/** Back reference to the Map that created
	  * this Selection.
	  */
	public Map sellador = null;
	public final static String REF_DELIM = "@";
// Constructor
	public SelectionData()  {	}
	public SelectionData(Map sellador)  {
		this.sellador = sellador;
		// The facet count is fixed at construction, while getDimensionCount reads the live count
		// from the FacetSpace.
		facetCount = sellador.getFacetSpace().getFacetCount();
		// One superset and one subset list per facet:
		for (int i=0; i < facetCount; i++)  {
			supersets.add(new Vector());
			subsets.add(new Vector());
		}
		// One heading slot per facet:
		headings = new Heading[facetCount];
	}
// Convenience methods
	public Collection getSuperset(int index)  {
		return (Collection)supersets.get(index);
	}
	public Collection getSubset(int index)  {
		return (Collection)subsets.get(index);
	}
// Optional methods
	public Heading getHeading(int dim) throws ArrayIndexOutOfBoundsException {
		return headings[dim];
	}
	public Map getMap()    {
		return sellador;
	}
	public int getDimensionCount()   {
		return sellador.getFacetSpace().getFacetCount();
	}
	/** Does nothing. */
	public void setHeading(Heading h)  throws IllegalArgumentException {
	}
	/** True when every heading is a root heading. */
	public boolean isMasterRoot()    {
		// Every slot must be filled. A Selection with no headings counts as the master root.
		for (int i=0; i < headings.length; i++)
			if (!headings[i].isRoot())   return false;
		return true;
	}
	/** Combines the heading ids into a Ref that identifies
	  *  this Selection.
	  */
	public String getRef()   {
		if (headings.length==0)  return "";
		// Ids are joined with REF_DELIM; decodeRef reverses this.
		StringBuffer sb = new StringBuffer(headings[0].getId());
		for (int i=1; i < headings.length; i++)
			sb.append(REF_DELIM).append(headings[i].getId());
		return sb.toString();
	}
	public void decodeRef(String ref)
			throws UnknownReferenceException   {
		StringTokenizer st
			= new StringTokenizer(ref, REF_DELIM, true);
		int i=0;
		while (st.hasMoreTokens() && i < headings.length)  {
			String hId = st.nextToken();
			// Catch null reference ids:
			if (!REF_DELIM.equals(hId))   {
				headings[i] = sellador.getFacetSpace().getFacet(i).getHeading(hId);
				// Skip a delimeter:
				if (st.hasMoreTokens()) st.nextToken();
			}
			else   headings[i]
						= sellador.getFacetSpace().getFacet(i).getRootHeading();
			++i;
		}
		// Finish filling in root headings as necessary:
		while (i < headings.length)   {
				headings[i] = sellador.getFacetSpace().getFacet(i).getRootHeading();
			++i;
		}
	}
// Completed methods:
	/** Matching is not supported; always 0. */
	public int getMatchedResourceCount()
				throws InternalException     {
		return 0;
	}
	public int getContainedResourceCount()
				throws InternalException   {
		return resultCount;
	}
	public boolean containsAnyResources()
				throws InternalException   {
		return resultCount != 0;
	}
	public boolean matchesAnyResources()
				throws InternalException   {
		return getMatchedResourceCount() != 0;
	}
	/** Enable the recursive navigation model */
	public Enumeration getForwardSelections(int dim)
				throws InternalException, ArrayIndexOutOfBoundsException   {
		return ((Vector)subsets.get(dim)).elements();
	}
	/** Enable the recursive navigation model */
	public Enumeration getBackwardSelections(int dim)
				throws InternalException, ArrayIndexOutOfBoundsException   {
		return ((Vector)supersets.get(dim)).elements();
	}
	/** Matching is not supported; always empty. */
	public Resource[] getMatchedResources()
				throws InternalException    {
		return new Resource[0];
	}
	public Resource[] getContainedResources()
				throws InternalException   {
		// With resultCount 50 and limit 20 the array has 20 slots. If results holds more, toArray
		// returns a new, larger array.
		Resource[] rU = new Resource[Math.min(resultCount,resultLimit)];
		return (Resource[])results.toArray(rU);
	}
}
