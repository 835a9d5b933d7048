package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.Facet;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.Spectrum;
import com.sellador.Taxonomy;
import com.sellador.UnknownReferenceException;

import java.util.Hashtable;
import java.util.Vector;

/** Default Facet storage.
  * Simple impl. of FacetSpace:  
  *  Taxonomies only, and no Spectrums. 
  */

public class SimpleFacetSpace implements FacetSpace {
// Fields
	// -- protected
	/** Storage for Facets  */
	protected Vector facets =  
	            new Vector();
	protected Hashtable facetHash =
	            new Hashtable();
	/** Denotes version of this structure;
	  *  use to tell if a map structure
	  *  is stale with respect to this FacetSpace.
	  */
	protected int version=0;
// Completed methods:
	 public int getFacetCount() {
	 	// Facet indexes run from 0 to this count minus 1, in the order the facets were added.
	 	return facets.size();
	 }
	 /** Facet by its index in this FacetSpace. */
	 public Facet getFacet(int dim)  {
	 	// The cast means every stored facet is read as a Taxonomy. A bad index throws
	 	// ArrayIndexOutOfBoundsException.
	 	return getTaxonomy(dim);
	 }
	 /** Facet by its id; throws if there is none. */
	 public Facet getFacet(String id)
	 			throws UnknownReferenceException  {
	 	// facetHash is keyed by facet id. If one id is added twice, the Vector holds both facets
	 	// and the hash keeps the last.
	 	Facet f = (Facet)facetHash.get(id);
	 	if (f==null)   throw  new UnknownReferenceException(
	 				  new StringBuffer().append("Can't find facet \"")
	 				.append(id).append("\".").toString());
	 	return f;
	 }
	 /** Gets the Taxonomy with this id,
	   * or null if there is none.
	   */
	 public Taxonomy getTaxonomy(String id)  {
	 	return (Taxonomy)facetHash.get(id);
	 }
	 /** Spectrums are not supported; always null. */
	 public Spectrum getSpectrum(String id)  {
	 	return null;
	 }
	 /** Augment a space by adding a concrete
	  * Facet to it.  Only SimpleTaxonomy is accepted.
	  */
	 public void addFacet(Facet f)   {
	 	// Other Facet types are refused with an unchecked RuntimeException, not a DataException.
	 	if (f instanceof SimpleTaxonomy)   {
	 		facets.add(f);
	 		facetHash.put(f.getId(),f);
	 		version++;
	 		// Called after the facet is registered, so it can already be found by index and by id.
	 		f.doAddToFacetSpace();
	 	}
	 	else throw  new RuntimeException(
	 				  new StringBuffer().append("Can't add facet of class ")
	 				.append(f.getClass().getName())
	 				.append(" -- this will be addressed in next release.").toString());
	 }
	 /** Create an additional Taxonomy.  */
	 public Taxonomy createTaxonomy(String id, String name, String rootName)   {
	 	// Not added to this space; the caller must call addFacet, as the readers do.
	 	return new SimpleTaxonomy(id, name, rootName);
	 }
	 /** Spectrums are not supported; always throws.  */
	 public Spectrum createSpectrum(
					 		String id, String name,
							String rootName, int min, int max)
					 		throws DataException   {
	 	throw  new DataException("Spectrum structures are not supported.");
	}
	public Facet createFacet(String id, String name, Heading rootHeading)
				throws DataException    {
	 	// Only a SimpleTaxHeading root is accepted. The new facet is not added to this space
	 	// either.
	 	if (!(rootHeading instanceof SimpleTaxHeading))
	 		throw new DataException(new StringBuffer().append("Root heading \"")
	 			.append(rootHeading.toString()).append("\" is not from this FacetSpace (")
				.append(getClass().getName()).append(")").toString());
		return new SimpleTaxonomy(id, name,
						(SimpleTaxHeading)rootHeading);
	}
	/**  Lets the Map detect whether this FacetSpace changed.
	   */
	public String getVersion()   {
		// Returned as a String, so callers compare versions with equals.
		return String.valueOf(version);
	}
// Convenience methods
	protected Taxonomy getTaxonomy(int i)   {
		return (Taxonomy)facets.elementAt(i);
	}
	public int indexOf(Facet f)   {
		// Compares with equals and returns -1 when the facet is absent.
		return facets.indexOf(f);
	}
}
