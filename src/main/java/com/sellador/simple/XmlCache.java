package com.sellador.simple;

import com.sellador.simple.logging.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.transform.TransformerException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Reads an XML file at some URL, optionally transforms it, and caches it locally. */

public class XmlCache {

	protected URL sourceURL = null;
	protected File localCopy; // fully-qualified File object for local cached version
	protected URI uri;
	protected Transformer transformer = null;
	/**
	 * Shared by every refresh call; each parse replaces the document the parser held before.
	 */
	protected DOMParser domParser = createParser( );
	protected boolean refreshed = false;
	protected Document document = null;

	/** used for loading a document when a source URL is not known */
	public XmlCache(File localCopy, Transformer transformer) {
		this.localCopy = localCopy;
		setTransformer(transformer);
	}

	/* Constructors */
	public XmlCache(URL url, File cacheDir) {
		sourceURL = url;
		localCopy = getLocalCopyFile(url, cacheDir);
	}
	public XmlCache(URL url, File cacheDir, Transformer t)
	{ this(url, cacheDir); setTransformer(t); }

	/** given a URL and a cache directory, returns the local copy we'll use */
	public File getLocalCopyFile(URL url, File cacheDir) {
		File hostdir;
		if (cacheDir == null) {
			hostdir = new File(url.getHost());
		} else {
			hostdir = new File(cacheDir, url.getHost());
		}
		return new File(hostdir, url.getPath( ));
	}

	public void setTransformer(Transformer t)
	{ transformer = t; }

	/** returns a DOM parser that does not resolve external entities */
	private static DOMParser createParser( ) {
		// External general and parameter entities and the external DTD are not fetched, so parsing
		// reads only the given input.
		DOMParser parser = new DOMParser( );
		try {
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch(SAXException e) {
			throw new IllegalStateException("Cannot configure XML parser: " + e.getMessage( ));
		}
		return parser;
	}

	// call this after the constructor and get the XML document as a DOM Document
	public Document getDocument( ) throws IOException {
		// Loads at most once; later calls return the same document without checking the source
		// again.
		if (document == null)
			loadRemoteDocument( );
		return document;
	}

	// this will be true only if loadRemoteDocument() was called AND it made a noncached HTTP request
	public boolean wasRefreshed( ) {
		return refreshed;
	}

	// tells it to use the local copy, which should exist. The source URL is then found inside it
	public void seed(File seedfile) throws IOException {
		// A seed file with no <cached> marker is used as is; otherwise its marker's source URL
		// replaces any URL given to the constructor.
		localCopy = seedfile;
		loadRemoteDocument( );
	}

	/** if we have a local copy without a <cached> marker, then the remote URL is not used. 
	 *  If there IS a source URL and a local copy, then it will load only if necessary. 
	 */
	public void loadRemoteDocument( ) throws IOException {
		URLConnection conn;

		// If the local copy exists, try to get a document from the web server only if the local
		// copy is older than the web copy. 
		if (localCopy.exists( )) {
			// A fresh parser per local read, so the shared domParser is left for refresh.
			DOMParser localDomParser = createParser( );
			InputStream cin = new FileInputStream(localCopy);
			try {
				localDomParser.parse(new InputSource(cin));
			} catch(SAXException e) {
				throw new IOException("Malformed XML in cached file " + localCopy.getPath(  ) + ": "+e.getMessage(  ));
			} finally {
				cin.close( );
			}
			Document cfile = localDomParser.getDocument( );
			// get the <cached> marker elements
			NodeList markers = cfile.getElementsByTagName("cached");
			if (markers.getLength(  ) == 0) {
				// no <cached/> marker: use the file as it is.
				document = cfile;
				return;
			}
			// refresh appends its marker at the end of the document element, so the last marker is
			// the one written most recently.
			Element marker = (Element)markers.item(markers.getLength(  ) - 1);
			// find the source URL recorded in the marker
			URL thisSourceUrl = new URL(marker.getAttribute("source"));
			if (sourceURL != null) {
				// we are expecting the info from a specific URL.
				if (! sourceURL.equals(thisSourceUrl)) {
					LogUtil.logError( "XmlCache: source of "+localCopy+" is specified by file to be "
							+thisSourceUrl+" but application is requesting "+sourceURL);
				}
			}
			// After a mismatch is logged, the URL recorded in the file still wins.
			sourceURL = thisSourceUrl;
			// If the source document has changed since the timestamp, we can rerequest
			long last_loaded = Long.parseLong(marker.getAttribute("timestamp"));
			conn = sourceURL.openConnection( );
			// Non-HTTP sources get no conditional request, so they are always reloaded below.
			if (! (conn instanceof HttpURLConnection)) {
				LogUtil.logInfo( "URLConnection not HTTP -- is instead "+
						conn.getClass( ).getName( ));
			} else {
				// The stored value is the source's Last-Modified time in milliseconds; a stored 0
				// sends no If-Modified-Since header, so the document is fetched again.
				conn.setIfModifiedSince(last_loaded);
				conn.connect( );
				int status = ((HttpURLConnection)conn).getResponseCode();
				if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
					// in this case, the HTTP request has been fulfilled by the cache: it has
					// determined that the version at loadtime has not changed since the last load.
					document = cfile;
					return;
				}
			}
		} else {
			// else, no local copy, so we'll make one
			if (sourceURL == null) {
				throw new java.io.FileNotFoundException(localCopy.toString() + " not found and no source URL provided");
			}
			conn = sourceURL.openConnection( );
			conn.connect( );
		}
		// Reached for a missing local copy, a non-HTTP source, or any HTTP status other than 304;
		// an HTTP error status fails in getInputStream with an IOException.
		refresh(conn, localCopy);
	}


	protected void refresh(URLConnection conn, File localCopy) throws IOException {
		if (LogUtil.isLoggingInfo( ))
			LogUtil.logInfo("Loading remote file "+conn.getURL().toString());
		Document polldoc;
		InputStream in = conn.getInputStream( );
		try {
			domParser.parse(new InputSource(in));
		} catch(SAXException e) {
			throw new IOException("Malformed XML in document at "+
					conn.getURL(  ).toString(  ) + ": "+e.getMessage(  ));
		} finally {
			in.close( );
		}

		Document newdoc = domParser.getDocument( );
		try {
			// Only freshly fetched documents are transformed; the cached file already holds the
			// transformed result and is read back as is.
			polldoc = (transformer == null ? newdoc : transformer.transform(newdoc));
		} catch(TransformerException e) {
			throw new IOException("XSL transform failed: " + e.getMessage( ));
		}
		// add in a <cached> marker element to indicate that this file
		//   was cached from the given source URI.
		Element marker = polldoc.createElement("cached");
		marker.setAttribute("source", conn.getURL( ).toExternalForm( ));
		// getLastModified gives 0 when the server sends no Last-Modified header.
		marker.setAttribute("timestamp", String.valueOf(conn.getLastModified( )));
		polldoc.getDocumentElement( ).appendChild(marker);

		// Creates the host and path directories from getLocalCopyFile before the file is opened.
		localCopy.getParentFile( ).mkdirs( );
		// write a serialized version (as XML) of the document
		OutputFormat format = new OutputFormat("xml", "UTF-8", true);
		format.setIndent(1);
		FileOutputStream out = new FileOutputStream(localCopy);
		try {
			new XMLSerializer(out, format).serialize(polldoc);
		} finally {
			out.close( );
		}

		// save the document for reading now
		document = polldoc;

		// Set only after the file is written, so a failed fetch, transform or write leaves it
		// false.
		refreshed = true;
	}



	// An implementation of this interface must be provided to install a Transformer.
	public interface Transformer {
		Document transform(Document doc) throws TransformerException;
	}
}
