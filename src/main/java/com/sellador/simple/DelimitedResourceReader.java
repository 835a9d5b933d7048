package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.Facet;
import com.sellador.Heading;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.simple.logging.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

/** Fill a SimpleResourceSpace with SimpleResources,
  *  based on resource data from a ".fct" file.
  *  (Assumes that a FacetSpace already exists.)
  */
  
public class DelimitedResourceReader {
// Fields
	protected SimpleResourceSpace rHome;
	protected Map mHome;
// Constructor
	/** Reusable as long as rHome, mHome not changed. */
	public DelimitedResourceReader(
			SimpleResourceSpace rHome,
			Map mHome) {
		this.rHome = rHome;
		this.mHome = mHome;
	}
// Main method
	/** Reads as many resources as possible from 't'
	  *   (these resources should be sequentially
	  *   delimited, as in the .fct format.
	  *  Returns first line of next map section, for
	  *   chain-lined parsing.
	  */
	public String parse(BufferedReader t) throws IOException,
				DataException, InternalException {
		String s=null, s2;
		// Records come as line pairs: a title line, then a heading line. Comments and blank lines
		// are skipped only before a title; the line after a title is always taken as its headings.
		while ((s=t.readLine())!=null)   {
			// Skip comments and blank lines:
			if ((s.startsWith("#")) ||  (s.trim().equals("")))
				continue;
			// More steps to do?
			if (s.startsWith("%"))   return s;
			// A title with no line after it creates no resource and ends parsing.
			if ((s2=t.readLine())==null)  return null;
			// Make a new ['resource'] object:
			SimpleResource resource = createResource(s.trim());
			// Ok, now parse the heading mapping:
			StringTokenizer st = new StringTokenizer(s2);
			Heading h;
			// Tokens beyond the facet count are ignored. Facets with no token keep whatever
			// heading createResource gave them.
			for (int i = 0;
					 st.hasMoreTokens() && i < mHome.getFacetSpace().getFacetCount();
					 i++)   {
				s = st.nextToken();
				Facet f = mHome.getFacetSpace().getFacet(i);
				// "0" names the facet's root heading, matching the "0" key used when taxonomies
				// are read.
				if (s.equals("0"))   h = f.getRootHeading();
				else    h = f.getHeading(s);
				resource.setHeading(i,h);
			}
		}
		return null;
	}
	protected SimpleResource createResource(String s) {
		return rHome.create(new SimpleResource(mHome, s));
	}
	public void write(File fHome, boolean safe)  throws IOException    {
		// In safe mode the data goes to a temp file beside fHome first and replaces fHome only
		// after all of it is written.
		File outFile = (safe)
					?  File.createTempFile(fHome.getName(),null,fHome.getAbsoluteFile().getParentFile())
					:  fHome;
		if (LogUtil.isLoggingInfo())  LogUtil.logInfo(new StringBuffer()
					.append("Writing file ")
					.append(outFile.getPath()).toString());
		PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8")));
			for (Iterator i = rHome.getAll().iterator(); i.hasNext(); )   {
				Resource r = (Resource)i.next();
				// Each record is written as parse reads it: a title line, the heading ids each
				// followed by a space, then a blank line.
				out.print(r.getAttribute(Resource.TITLE));
				out.println();
				for (int j=0; j < r.getHeadingCount(); j++)   {
					out.print(r.getHeading(j).getId() + " ");
				}
				out.println();
				out.println();
			}
		out.flush();
		out.close();
		// Do we need to rename a temp file?
		if (safe)   {
			// fHome is deleted before the rename, so if the rename fails the data remains only in
			// the temp file.
			fHome.delete();
			if (!outFile.renameTo(fHome))   {
				throw new IOException(new StringBuffer().append("Couldn't write to file '")
							.append(fHome.getPath()).append("'").toString());
			}
		}
	}
}
