/*
 * Builds a facet Map from a facet-map XML document. parse(BufferedReader) parses the text with
 * external entities and external DTD loading turned off, converts an xfml root through
 * XfmlTransformer, then hands the root to parseMap. parseMap gets the Map from the subclass's
 * createMap, adds each top-level taxonomy and spectrum as a facet, and passes each resource
 * element to rParser. A taxonomy or spectrum with an href is fetched through XmlCache under
 * workDir/cache. Headings are added by the recursive addChildren. mHome must be set by parseMap
 * before inline facets are parsed, because they are created through its facet space.
 */
package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Spectrum;
import com.sellador.SpectrumHeading;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;
import com.sellador.simple.logging.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** a generic sellador.dtd parser. Subclass must provide a createMap(String) method, and call
 * super(URL,File) or super() if it doesn't even implement XmlResourceParser */
public abstract class XmlConverter implements Parser {
	
	public static Hashtable DOCTYPE_TRANSFORMERS = createDoctypeTransformers();
	public static Hashtable createDoctypeTransformers() {
		return new Hashtable();
	}
	public static Hashtable ELEMENT_TRANSFORMERS = createElementTransformers();
	public static Hashtable createElementTransformers() {
		return new Hashtable();
	}

	/**
	 * Called once per parseMap with the root's title attribute, which is the empty string when the
	 * attribute is absent.
	 */
	abstract public Map createMap(String mapTitle) throws DataException, InternalException;
	/**
	 * Inline taxonomies and spectra are created through this map's facet space, so it must be set
	 * before parseTaxonomy or parseSpectrum reach that path.
	 */
	protected Map mHome;  // set in parseMap
	
	/** The docs url is used to locate the XSL directory. */
	protected URL docsUrl;
	
	/** The work directory is used for storing temporary files, like cache. */
	protected File workDir;
	
	/**
	 * Receives every resource element found by parseMap.
	 */
	protected XmlResourceParser rParser;
	protected Document doc;
	
	public XmlConverter() {
		// workDir is assigned after toURL, so if toURL throws, both fields stay null.
		try {
			docsUrl = (new File(".")).toURL();
			workDir = new File(".");
		} catch (MalformedURLException e) {
			if (LogUtil.isLoggingError()) {
				LogUtil.logError("Unexpected toURL() error: "+e);
			}
		}
	}
	/** Sets docsUrl and workDir */
	public XmlConverter(URL _docsUrl, File _workDir) {
		if (LogUtil.isLoggingDebug()) {
			LogUtil.logDebug("Initialized XmlConverter: docsUrl="+_docsUrl.toString()+" ; workDir="+_workDir);
		}
		docsUrl = _docsUrl;
		workDir = _workDir;
	}
	
	public URL getDocsUrl() {
		return docsUrl;
	}
	
	/** called in parse(BufferedReader). Returns a new Document parser 
	 * with an overwritten error handler */
	public DOMParser createDOMParser() throws SAXException {
		// Disables external general and parameter entities and external DTD loading, so parsing
		// reads only the given input.
		DOMParser domParser = new DOMParser();
		domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Recoverable errors are rethrown and abort the parse instead of being ignored;
		// parse(BufferedReader) replaces this handler with its own.
		domParser.setErrorHandler(
				new DefaultHandler() {
					public void error(SAXParseException x) throws SAXParseException {
						throw x;
					}
				});
		return domParser;
	} 


	/**
	 * Counter for generated facet ids, shared by taxonomies and spectra; the first unnamed facet
	 * gets "1", the next "2". The field is reassigned, so the increments lock on this instead.
	 */
	private Integer seq = new Integer(0);

	public Taxonomy parseTaxonomy(Element taxnode) throws IOException, DataException {
		return parseTaxonomy(taxnode, null);
	}
	public Taxonomy parseTaxonomy(Element taxnode, String originalId) throws IOException, DataException {
		// The id comes from originalId, then facetid, then taxid, then the counter, taking the
		// first that is non-empty.
		String id = originalId;
		if (id == null || id.equals("")) {
			id = taxnode.getAttribute("facetid");
			if (id.equals("")) {
				id = taxnode.getAttribute("taxid");
				if (id.equals("")) {
					synchronized(this) {
						seq = new Integer(seq.intValue() + 1);
						id = seq.toString();
					}
				}
			}
		}
		String title = taxnode.getAttribute("title");
		boolean titled = true;
		// titled records whether the title was given, so a taxonomy loaded from an href keeps its
		// own title unless one was given here. With no title and id "3", the title becomes "Facet
		// 3".
		if (title.equals("")) {
			title = "Facet "+id;
			titled = false;
		}
		
		// root head title
		String rootTitle = taxnode.getAttribute("root-heading-title");
		// Falls back from root-heading-title to rootfacet-title to the facet title, which may
		// itself be the generated "Facet id".
		if (rootTitle.equals("")) {
			// maybe it was named according to the xfml DTD
			rootTitle = taxnode.getAttribute("rootfacet-title");
			if (rootTitle.equals("")) {
				rootTitle = title;
			}
		}

		Taxonomy taxonomy;
		TaxonomicHeading rootHead;
		String tdocHref = taxnode.getAttribute("href");
		// With an href the root title is not used; the loaded taxonomy's own root heading is kept.
		if (!tdocHref.equals("")) {
			// taxonomy has an href attribute, which allows
			// one to combine tdocs and the <taxonomy> element in the same document

			taxonomy = loadTaxonomy(tdocHref, id);
			if (titled) {
				// replace the loaded taxonomies' title with this one
				taxonomy.setTitle(title);
			}
			rootHead = (TaxonomicHeading)taxonomy.getRootHeading();
		} else {
			if (LogUtil.isLoggingDebug()) {
				LogUtil.logDebug("Adding facet taxonomy (" +id+", "
						+title+", "
						+rootTitle+")");
			}
			taxonomy = mHome.getFacetSpace().createTaxonomy(
					id, title, rootTitle);
			rootHead = (TaxonomicHeading)taxonomy.getRootHeading();
		}
		// Runs in both branches, so heading children written here are added to a loaded taxonomy
		// as well.
		addChildren(taxnode, rootHead, taxonomy);
		return taxonomy;
	}

	/** returns the taxonomy loaded from the given href */
	public Taxonomy loadTaxonomy(String href, String optionalId) throws IOException, DataException {
		URL url;
		try {
			url = new URL(href);
		} catch (MalformedURLException e) {
			throw new DataException("URL \""+href+"\" is bad: "+e.getMessage());
		}

		// The cached copy lives at workDir/cache/host/path; getDocument reuses it or fetches from
		// the URL.
		XmlCache cache = new XmlCache(url, new File(workDir, "cache"));
		Document doc = cache.getDocument();
		String anchor = url.getRef();  // maybe null
		if (anchor == null) {
			// find the taxonomy under <taxonomy> element
			NodeList taxonomies = doc.getElementsByTagName("taxonomy");
			// Without a fragment the document must hold exactly one taxonomy element; zero or
			// several is an error.
			if (taxonomies.getLength() == 0) {
				throw new IOException(href+" does not contain any 'taxonomy' elements."); 
			} else if (taxonomies.getLength() != 1) {
				throw new IOException(href+" contains multiple taxonomies. Please specify the one you want, using an href like: "+href+"#[taxid]");
			} else {
				// The chosen element goes back through parseTaxonomy, so it may carry its own href
				// and trigger another load.
				return parseTaxonomy((Element)taxonomies.item(0), optionalId);
			}
		} else {
			Element elem = doc.getElementById(anchor);
			if (elem == null) {
				throw new IOException("No taxonomy or heading '"+anchor+"' could be found at "+href);
			}
			return parseTaxonomy(elem, optionalId);
		}
	}

	public Spectrum parseSpectrum(Element snode) throws IOException, DataException {
		return parseSpectrum(snode, null);
	}
	public Spectrum parseSpectrum(Element snode, String originalId)
	throws IOException, DataException {
		String id = originalId;
		// Spectrum ids come from originalId, then facetid, then the shared counter; taxid is not
		// consulted here.
		if (id == null || id.equals("")) {
			id = snode.getAttribute("facetid");
			if (id.equals("")) {
				synchronized(this) {
					seq = new Integer(seq.intValue() + 1);
					id = seq.toString();
				}
			}
		}
		String title = snode.getAttribute("title");
		if (title.equals("")) {
			// null rather than "" signals no title, both to createSpectrum and to the title
			// override after loading.
			title = null;
		}
		Spectrum spectrum;
		String hrefTemp = snode.getAttribute("href");
		if (!hrefTemp.equals("")) {
			spectrum = loadSpectrum(hrefTemp, id);
			if (title != null) {
				// replace the loaded spectrum's title with the present one
				spectrum.setTitle(title);
			}
		} else {
			String rootTitle = snode.getAttribute("root-heading-title");
			if (rootTitle.equals("")) {
				rootTitle = null;
			}
			int min, max;
			try {
				String minstring = snode.getAttribute("minimum");
				// A missing bound takes the Spectrum default; any non-integer bound ends parsing
				// with a DataException naming the spectrum.
				min = minstring.equals("") ? Spectrum.SMALLEST_MINIMUM : Integer.parseInt(minstring);
				String maxstring = snode.getAttribute("maximum");
				max = maxstring.equals("") ? Spectrum.LARGEST_MAXIMUM : Integer.parseInt(maxstring);
			} catch(NumberFormatException e) {
				throw new DataException("Minimum or maximum value in spectrum \""+
						id+"\" is not an integer.");
			}
			if (LogUtil.isLoggingDebug()) {
				LogUtil.logDebug("Adding facet spectrum (" +id+", "
						+title+", "
						+rootTitle+", "
						+min+", "
						+max+")");
			}
			spectrum = mHome.getFacetSpace().createSpectrum(id, title, rootTitle, min, max);
		}
		// True for any non-null spectrum, so title-template applies to loaded and inline spectra
		// alike.
		if (spectrum instanceof Spectrum) {
			final String templ = snode.getAttribute("title-template");
			if (! templ.equals(""))
				spectrum.setTitleTemplate(templ);
		}

		// getElementsByTagName returns range elements at any depth below this one, and they are
		// added even to a spectrum loaded from an href.
		NodeList ranges = snode.getElementsByTagName("range");
		for(int i = 0; i < ranges.getLength(  ); i++)
			parseRange((Element)ranges.item(i), spectrum);

		return spectrum;
	}

	public Spectrum loadSpectrum(String href, String optionalId) throws IOException, DataException {
		URL spectrumURL;
		try {
			spectrumURL = new URL(href);
		} catch(MalformedURLException e) {
			throw new DataException("URL \""+href+"\" is bad: "+e.getMessage());
		}

		XmlCache scache =
			new XmlCache(spectrumURL, new File(workDir, "cache"));
		Document sdoc = scache.getDocument( );
		// Selection rules match loadTaxonomy: the fragment picks an element by ID, otherwise
		// exactly one spectrum element must exist.
		String anchor = spectrumURL.getRef( ); // null if none
		if(anchor == null) {
			// load all the ranges under spectrum element
			NodeList spectra = sdoc.getElementsByTagName("spectrum");
			if(spectra.getLength(  ) == 0) {
				throw new IOException(href+" does not contain any 'spectrum' elements.");
			} else if(spectra.getLength(  ) != 1) {
				throw new IOException(href + " contains multiple spectra. Please specify the one you want, using an href like: "+href+"#[facetid]");
			} else {
				return parseSpectrum((Element)spectra.item(0), optionalId);
			}
		} else {
			Element elem = sdoc.getElementById(anchor);
			if(elem == null)
				throw new IOException("No spectrum '"+anchor+"' could be found at "+href);
			return parseSpectrum(elem, optionalId);
		}
	}

	// parses one <range> element into a heading of the spectrum
	public SpectrumHeading parseRange(Element range, Spectrum spectrum)
	throws DataException {
		 
		// Each range needs a non-empty id; its bounds default the same way as the spectrum's.
		String idstring = range.getAttribute("id");
		if(idstring.equals(""))
			throw new DataException("No ID attribute for range in spectrum \""+
					spectrum.getId()+"\"");
		int min, max;
		try {
			final String minstring = range.getAttribute("minimum");
			min = minstring.equals("") ? Spectrum.SMALLEST_MINIMUM : Integer.parseInt(minstring);
			final String maxstring = range.getAttribute("maximum");
			max = maxstring.equals("") ? Spectrum.LARGEST_MAXIMUM : Integer.parseInt(maxstring);
		} catch(NumberFormatException e) {
			throw new DataException("Minimum or maximum value in range \""+
					idstring+"\" is not an integer.");
		}

		// The title is only set when given, so an untitled range keeps whatever defineHeading
		// assigns.
		SpectrumHeading sr = spectrum.defineHeading(idstring, min, max);
		final String rangetitle = range.getAttribute("title");
		if(!rangetitle.equals(""))
			sr.setTitle(rangetitle);
		return sr;
	}

	public Map parse(BufferedReader in) throws IOException, DataException, InternalException {
		Element root;
		try {
			final DOMParser dp = createDOMParser();
			// Validation is off and this handler replaces the one from createDOMParser: fatal
			// errors and errors abort, warnings are ignored.
			dp.setFeature("http://xml.org/sax/features/validation", false);
			dp.setErrorHandler(new DefaultHandler() {
				public void fatalError(SAXParseException e) throws SAXException { throw e; }
				public void error(SAXParseException e) throws SAXException { throw e; }
				public void warning(SAXParseException e) { }
			});
			dp.parse(new InputSource(in));
			Document doc = dp.getDocument();
			root = doc.getDocumentElement();
			if (LogUtil.isLoggingDebug()) {
				LogUtil.logDebug("Parsing <"+root.getNodeName()+">");
			}
			// An xfml root is rewritten to this format, and parsing continues from the new root.
			if (root.getNodeName().equals("xfml")) {
				try {
					XfmlTransformer xfmlt = new XfmlTransformer(
							new URL(getDocsUrl(), "./xsl/"));
					doc = xfmlt.transform(doc);
					root = doc.getDocumentElement();
				} catch (TransformerException e) {
					throw new InternalException("XSL transform failed: " + e.getMessage());
				}
			}
		} catch (SAXException e) {
			// Parse errors surface as DataException; a bad XSL location surfaces as
			// InternalException.
			throw new DataException( "Malformed XML: "+e.getMessage() );
		} catch (MalformedURLException e) {
			throw new InternalException(e);
		} finally {
			// The reader is closed on success and failure; parseMap then works only on the parsed
			// DOM.
			in.close( );
		}
		parseMap(root);
		return mHome;
	}

	public Map parse(InputStream in) throws IOException, DataException, InternalException {
		// Bytes are decoded as UTF-8 before the parser sees them, so an encoding named in the XML
		// declaration does not change the decoding.
		return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
	}

	public Map parse(String filename)
	throws IOException, DataException, InternalException {
		// The file stream is closed by the finally block of parse(BufferedReader).
		return parse(new FileInputStream(filename));
	}

	public void parseMap(Element root) throws IOException, DataException, InternalException {
		String title = root.getAttribute("title");
		mHome = createMap(title);
		
		// for fully-DTD-compliant facetmaps
		NodeList children = root.getChildNodes();
		// Only direct element children of the root are read as facets, and they are added in
		// document order.
		for (int i=0; i<children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element metanode = (Element)children.item(i);
				if ((metanode.getNodeName().equals("taxonomy"))) {
					Taxonomy tax = parseTaxonomy(metanode);
					mHome.getFacetSpace().addFacet(tax);
				} else if ((metanode.getNodeName().equals("spectrum"))) {
					Spectrum spe = parseSpectrum(metanode);
					mHome.getFacetSpace().addFacet(spe);
				}
			}
		}
				
		// parse resources
		NodeList rlist = root.getElementsByTagName("resources");
		// getElementsByTagName counts resources elements at any depth, so a nested one also breaks
		// the exactly-one rule.
		if (rlist.getLength() != 1) {
			throw new IOException("There must be exactly one \"resources\" element.");
		}
		NodeList resources = ((Element)rlist.item(0)).getElementsByTagName("resource");
		// The deprecated r elements are read only when no resource element exists at all.
		if (resources.getLength() == 0) {
			// if not found, try looking for deprecated '<r>' elements.
			resources = ((Element)rlist.item(0)).getElementsByTagName("r");
		}
		for (int i = 0; i < resources.getLength(); i++) {
			Element resnode = (Element)resources.item(i);
			rParser.parseResource(resnode);  // for the child classes
		}
	}

	// helper function: given a parent node and a taxonomy, this
	//   adds the parent node's heading children into that taxonomy
	//   through recursive calls.
	protected void addChildren(Node parent, TaxonomicHeading parhead, Taxonomy target) throws DataException {
		// Walks direct children only; any element other than facet or heading, and everything
		// below it, is skipped.
		for(Node n = parent.getFirstChild( ); n != null;
		n = n.getNextSibling( ))
			if(n.getNodeType( ) == Node.ELEMENT_NODE &&
					( n.getNodeName( ).equals("facet") ||
							n.getNodeName( ).equals("heading") )) {
				
				// A repeated id is rejected before the heading is created, so the taxonomy is not
				// changed by the duplicate.
				String hid = ((Element)n).getAttribute("id");
				// now test for existence of a heading with id hid in the taxonomy:
				if (target.containsHeading(hid))
					throw new DataException("The heading ID \""+hid+"\" is used more than once in taxonomy \""+target.getTitle()+"\".");
				// otherwise, go ahead and add...
				
				TaxonomicHeading newhead = target.createTaxonomicHeading(((Element)n).getAttribute("id"), ((Element)n).getAttribute("title"));

				// if this has parent attribute
				if (((Element)n).hasAttribute("parent")) {
					// find a heading within the taxonomy that
					// has this id
					TaxonomicHeading ph = target.getTaxonomicHeading(((Element)n)
									.getAttribute("parent"));
					if (ph == null) {
						throw new DataException("The parent heading \""+((Element)n).getAttribute("parent")+"\" requested by heading \""+hid+"\" couldn't be found in taxonomy \""+target.getTitle()+"\".");
					}
					// add the child to the discovered heading
					try {
						// Errors from appendHeadingInto are reported as a DataException about the
						// tree structure.
						target.appendHeadingInto(newhead, ph);
					} catch (IllegalArgumentException e) {
						throw new DataException("Probably bad tree structure: "+e.getMessage());
					}
				} else {
					// add the child to the parent heading
					try {
						target.appendHeadingInto(newhead, parhead);
					} catch (IllegalArgumentException e) {
						throw new DataException("Probably bad tree structure: "+e.getMessage());
					}
				}
				// go down the tree
				addChildren(n, newhead, target);
			}
	}

}
