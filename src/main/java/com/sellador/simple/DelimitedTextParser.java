package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** Parser that fills a Map with data from
  *  a ".fct" file.
  */
 
public abstract class DelimitedTextParser implements Parser {
// Fields
	protected Map map;
	protected FacetSpace fSpace;
	protected SimpleResourceSpace rSpace;
	/** Some constructors of subclasses may not know
	  *  the real Map yet; this shifts the need for it to
	  *  parse-time.  Called once for every parse.
	  */
	public abstract Map createMap()
				throws DataException, InternalException;
	// Taxonomy count:
	protected int taxCount;
// Main method
	public Map parse(BufferedReader t) throws IOException,
				DataException, InternalException {
		// A fresh Map is made on every call, replacing the one from any earlier parse.
		map = createMap();
		fSpace = map.getFacetSpace();
		// rSpace must be set before parse is called; this class never assigns it.
		DelimitedResourceReader dReader = new DelimitedResourceReader(rSpace,map);
		// Parse each chunk we can:
		String s = t.readLine();
		// Each section reader returns the "%" line that stopped it, so that line is tested here
		// without another read. Lines under an unknown header are skipped one by one.
		while (s != null)   {
			// Parse a taxonomy:
			if (s.trim().startsWith("%t"))
				s = parseTaxonomy(t);
			// Add resources:
			else if (s.trim().startsWith("%r"))
				s = dReader.parse(t);
			// We don't understand the header:
			else  s = t.readLine();
		}
		return map;
	}
	/**
	 * Works like DelimitedTaxonomyReader.parse, but on this parser's fSpace. taxCount is never
	 * reset, so a second parse continues numbering from t(n+1).
	 */
	public String parseTaxonomy(BufferedReader t) throws IOException,
				DataException {
		String s=null;
		String next=null;
		Taxonomy tax=null;
		Heading root = null;
		Hashtable hHeads = new Hashtable();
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
				tax = fSpace.createTaxonomy("t"+(taxCount+1),s,s);
				root = tax.getRootHeading();
				hHeads.put("0",root);
				continue;
			}
			// Each following line is '<parentID> <ID> <name>':
			StringTokenizer st = new StringTokenizer(s);
			if (st.countTokens()<3)   throw new IOException(
						  new StringBuffer().append("Format not understood: ")
							.append("Was expecting '<parentID> <ID> <name>' in this line: '")
							.append(s).append("'").toString());
			String parLabel = st.nextToken();
			// Locate the TaxonomicHeading that will receive the new heading:
			TaxonomicHeading par = (TaxonomicHeading)hHeads.get(parLabel);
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
			hHeads.put(label,th);
		}
		// Reached the next section or the end of the input:
		fSpace.addFacet(tax);
		taxCount++;
		return next;
	}
}
