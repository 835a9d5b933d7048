package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** Fill a SimpleFacetSpace
  *  with SimpleTaxonomies.
  *  The facet data file is in the ".fct" format.
  *  The file must only contain taxonomic-facet data.
  */
  
public class DelimitedTaxonomyReader {
// Fields
	protected FacetSpace tSpace;
	// Taxonomy count:
	protected int taxCount = 0;
// Constructor
	/** Reusable as long as tSpace is not changed. */
	public DelimitedTaxonomyReader(FacetSpace tSpace) {
		this.tSpace = tSpace;
	}
// Main method
	/** Reads one Taxonomy from 't'
	  *   (delimited as in the .fct format) and adds
	  *   it to the FacetSpace.
	  *  Returns first line of next map section, for
	  *   chain-lined parsing.
	  */
	public String parse(BufferedReader t) throws IOException,
				DataException {
		String s=null;
		String next=null;
		Taxonomy tax=null;
		Heading root = null;
		Hashtable hHeads = new Hashtable();
		// The "%" line that ends the section is consumed here and returned, so the caller can
		// dispatch on it without reading again.
		while ((s=t.readLine())!=null)   {
			// Up to next map component?
			if (s.startsWith("%"))   {
				next = s;
				break;
			}
			// Skip comments and blank lines:
			if ((s.startsWith("#")) ||  (s.trim().equals("")))
				continue;
			// First line names the taxonomy and its root:
			if (root==null)   {
				// The first content line is both the taxonomy name and its root name. Ids count
				// per reader instance: the second taxonomy read gets "t2".
				tax = tSpace.createTaxonomy("t"+(taxCount+1),s,s);
				root = tax.getRootHeading();
				hHeads.put("0",root);
				continue;
			}
			// Each following line is '<parentID> <ID> <name>':
			StringTokenizer st = new StringTokenizer(s);
			// The name may contain spaces, but the extra tokens are rejoined with single spaces,
			// so "Red   Wine" is stored as "Red Wine".
			if (st.countTokens()<3)   throw new IOException(
						  new StringBuffer().append("Format not understood: ")
							.append("Was expecting '<parentID> <ID> <name>' in this line: '")
							.append(s).append("'").toString());
			String parLabel = st.nextToken();
			// Locate the TaxonomicHeading that will receive the new heading:
			TaxonomicHeading par = (TaxonomicHeading)hHeads.get(parLabel);
			// A parent must appear on an earlier line; forward references are rejected.
			if (par == null)   throw new IOException(
						  new StringBuffer().append("No heading labeled '")
							.append(parLabel).append("' was defined ")
							.append("before this line: '").append(s).append("'").toString());
			String label = st.nextToken();
			s = st.nextToken();
			while (st.hasMoreTokens())  s = new StringBuffer()
						.append(s).append(" ").append(st.nextToken()).toString();
			TaxonomicHeading th = tax.createTaxonomicHeading(label, s);
			tax.appendHeadingInto(th, par);
			// A repeated label replaces the earlier entry for later parent lookups.
			hHeads.put(label,th);
		}
		// Reached the next section or the end of the input:
		tSpace.addFacet(tax);
		// Counted only after the add, so ids stay consecutive.
		taxCount++;
		return next;
	}
}
