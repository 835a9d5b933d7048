/*
 * Tests SimpleMap end to end through its parsers. Shop maps in XML, XFML and .fct form are built
 * and preprocessed as the servlet does, then browsed through refs and the XML that XmlGenerator
 * writes. A ref joins one heading id per facet with "@", 0 being a root, as in tee@red. Other
 * tests cover the selection options, heading-array selections, a remote taxonomy cached across
 * parses, round trips of written maps and a rejected spectrum element.
 */
package com.sellador.simple;

import static org.junit.Assert.*;

import com.sellador.DataException;
import com.sellador.Heading;
import com.sellador.Map;
import com.sellador.UnknownReferenceException;
import com.sellador.servlet.SellaDorServlet;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleMapTest {
	static final String MAPS = "src/test/resources/maps/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Parses and preprocesses as SellaDorServlet.build does. */
	static Map build(BufferedReader in, Parser parser) throws Exception {
		// The true asks for preprocessing, which fills the mappings that every count rests on.
		return SellaDorServlet.build(in, parser, true);
	}
	static Map build(String file, Parser parser) throws Exception {
		return build(new BufferedReader(new InputStreamReader(new FileInputStream(MAPS + file), "UTF-8")), parser);
	}
	static BufferedReader text(String s) {
		return new BufferedReader(new StringReader(s));
	}
	static String xml(com.sellador.Selection s) throws Exception {
		StringWriter w = new StringWriter();
		new XmlGenerator().outputSelection(s, w);
		return w.toString();
	}
	static String xml(Map m) throws Exception {
		StringWriter w = new StringWriter();
		new XmlGenerator().outputMap(m, w);
		return w.toString();
	}
	/**
	 * Writes each selection as ref=count, such as top@0=3, in the collection's order.
	 */
	static List refs(java.util.Collection selections) {
		List l = new ArrayList();
		for (Object s : selections)
			l.add(((SelectionData)s).getRef() + "=" + ((SelectionData)s).resultCount);
		return l;
	}

	@Test
	public void xmlMapIsBrowsedBySelection() throws Exception {
		Map m = build("shop.xml", new SimpleXmlConverter());
		String root = xml(m.getRootSelection());
		assertTrue(root, root.contains("<results count=\"4\">"));
		assertTrue(root, root.contains("<s ref=\"top@0\" resultcount=\"3\" title=\"Tops\"/>"));
		assertTrue(root, root.contains("<s ref=\"shoe@0\" resultcount=\"1\" title=\"Shoes\"/>"));
		// Subsets of each facet appear at the root: 0@red holds the two red resources, while hat,
		// which has none, is left out.
		assertTrue(root, root.contains("<s ref=\"0@red\" resultcount=\"2\" title=\"Red\"/>"));
		assertFalse(root, root.contains("hat@0"));

		SelectionData tee = (SelectionData)m.getSelection("tee@red");
		// Supersets list outermost first, since fill inserts each parent at the front. Kind goes
		// up from tee through top to root, giving [0@red=2, top@red=1]; red's only parent is the
		// colour root, giving [tee@0=1].
		assertEquals("[0@red=2, top@red=1]", refs(tee.getSuperset(0)).toString());
		assertEquals("[tee@0=1]", refs(tee.getSuperset(1)).toString());
		String teeXml = xml(tee);
		assertTrue(teeXml, teeXml.contains("<results count=\"1\">\n  <resource name=\"Logo tee\"/>"));
		try {
			m.getSelection("nosuch");
			fail();
		} catch (UnknownReferenceException expected) { }
		// The title, written as UTF-8 bytes and parsed from a file path, keeps its accented
		// letter.
		File accented = tmp.newFile("accented.xml");
		Files.write(accented.toPath(), "<sellador title=\"Ros\u00e9\"><resources/></sellador>".getBytes("UTF-8"));
		assertEquals("Ros\u00e9", new SimpleXmlConverter().parse(accented.getPath()).getTitle());

		// With empty selections shown, hat@0 comes back with a count of 0, in heading order.
		m.setShowEmptySelections(true);
		assertEquals("[top@0=3, shoe@0=1, hat@0=0]",
			refs(((SelectionData)m.getRootSelection()).getSubset(0)).toString());
	}

	@Test
	public void selectionRules() throws Exception {
		SimpleMap m = (SimpleMap)build("shop.xml", new SimpleXmlConverter());
		SelectionData top = (SelectionData)m.getSelection("top");
		// All resources include those under top's subheadings, 3 here; direct ones sit on top
		// itself, only Plain top.
		assertEquals(3, m.getAllResources(top).length);
		assertEquals("Plain top", m.getDirectResources(top)[0].getAttribute(com.sellador.Resource.TITLE));
		assertEquals(1, m.getDirectResources(top).length);

		// With autoSelectOnlyChild, fill descends a facet while exactly one subheading is
		// non-empty. From 0@blue, kind walks down to top and then shirt, giving shirt@blue; top
		// stays top@0, as neither facet has a lone non-empty subheading there.
		m.setAutoSelectOnlyChild(true);
		assertEquals("shirt@blue", m.getSelection("0@blue").getRef());
		assertEquals("top@0", m.getSelection("top").getRef());

		// A heading array needs one heading per facet, each of its own facet: the two roots give
		// 0@0, while a one-heading array and a kind root in the second slot both throw.
		Heading kindRoot = m.getFacetSpace().getFacet(0).getRootHeading();
		assertEquals("0@0", m.getSelection(new Heading[] { kindRoot,
			m.getFacetSpace().getFacet(1).getRootHeading() }).getRef());
		Heading[][] bad = { { kindRoot }, { kindRoot, kindRoot } };
		for (int i = 0; i < bad.length; i++)
			try {
				m.getSelection(bad[i]);
				fail("case " + i);
			} catch (DataException expected) { }

		// unpreprocessed (rebuildMap=false), nothing is mapped and nothing counts
		Map raw = SellaDorServlet.build(new BufferedReader(new FileReader(MAPS + "shop.xml")),
			new SimpleXmlConverter(), false);
		assertEquals(0, ((SelectionData)raw.getRootSelection()).resultCount);
	}

	@Test
	public void xfmlMapIsTransformedAndBrowsed() throws Exception {
		// The XFML file is transformed before parsing; the converter gets the web app's WEB-INF
		// folder as a URL and tmp as its work folder.
		Map m = build("shop.xfml", new SimpleXmlConverter(
			new File("src/main/webapp/WEB-INF/").toURI().toURL(), tmp.getRoot()));
		assertEquals("http://localhost/shop.xfml", m.getTitle());
		assertEquals("Colour", m.getFacetSpace().getFacet("colour").getTitle());
		String tee = xml(m.getSelection("tee@red"));
		assertTrue(tee, tee.contains("<s ref=\"top@red\" title=\"Tops\"/>"));
		assertTrue(tee, tee.contains("<resource href=\"http://localhost/tee\" name=\"Logo tee\"/>"));
		assertEquals(2, ((SelectionData)m.getSelection("top")).resultCount);
	}

	@Test
	public void fctMapIsParsedAndBrowsed() throws Exception {
		Map m = build("shop.fct", new SimpleDelimitedTextParser());
		assertEquals("Kind", m.getFacetSpace().getFacet("t1").getTitle());
		String root = xml(m.getRootSelection());
		assertTrue(root, root.contains("<results count=\"3\">"));
		assertTrue(root, root.contains("<s ref=\"top@0\" resultcount=\"2\" title=\"Tops\"/>"));
		assertTrue(root, root.contains("<s ref=\"0@red\" resultcount=\"1\" title=\"Red\"/>"));
	}

	@Test
	public void hrefTaxonomyIsCachedAndRefreshedOnlyWhenChanged() throws Exception {
		final String[] body = { "<taxonomy title=\"Colour\"><heading id=\"red\" title=\"Ros\u00e9\"/></taxonomy>" };
		final List<String> sinces = new ArrayList<String>();
		// Port 0 lets the system pick a free port; the handler records each If-Modified-Since
		// header, "null" when absent.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tax.xml", exchange -> {
			String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
			sinces.add(String.valueOf(since));
			exchange.getResponseHeaders().add("Last-Modified", "Tue, 01 Dec 2026 00:00:00 GMT");
			byte[] b = body[0].getBytes("UTF-8");
			// A request carrying If-Modified-Since gets 304 with no body, length -1; only a plain
			// request gets 200 and the current body.
			exchange.sendResponseHeaders(since != null ? 304 : 200, since != null ? -1 : b.length);
			if (since == null)   exchange.getResponseBody().write(b);
			exchange.close();
		});
		server.start();
		try {
			String map = "<sellador title=\"m\"><taxonomy facetid=\"c\" href=\"http://127.0.0.1:"
				+ server.getAddress().getPort() + "/tax.xml\"/><resources/></sellador>";
			Map first = new SimpleXmlConverter(tmp.getRoot().toURI().toURL(), tmp.getRoot()).parse(text(map));
			assertTrue(first.getFacetSpace().getTaxonomy("c").containsHeading("red"));
			// The first fetch is kept under the work folder's cache, by host and path, wrapped in
			// a cached element.
			File cached = new File(tmp.getRoot(), "cache/127.0.0.1/tax.xml");
			String cachedText = new String(Files.readAllBytes(cached.toPath()), "UTF-8");
			assertTrue(cachedText, cachedText.contains("<cached") && cachedText.contains("Ros\u00e9"));

			body[0] = "<taxonomy title=\"Colour\"><heading id=\"blue\" title=\"Blue\"/></taxonomy>";
			// The second parse sends back the Last-Modified it got, receives 304 and reads the
			// cache, so the blue body is never seen and red keeps its first title.
			Map second = new SimpleXmlConverter(tmp.getRoot().toURI().toURL(), tmp.getRoot()).parse(text(map));
			assertEquals("Ros\u00e9", second.getFacetSpace().getTaxonomy("c").getHeading("red").getTitle());
			assertEquals(2, sinces.size());
			assertEquals("null", sinces.get(0));
			assertEquals("Tue, 01 Dec 2026 00:00:00 GMT", sinces.get(1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void writtenMapsReadBack() throws Exception {
		Map m = build("shop.xml", new SimpleXmlConverter());
		String out = xml(m);
		assertTrue(out, out.contains("<heading id=\"top\" title=\"Tops\">\n   <heading id=\"shirt\""));
		assertTrue(out, out.contains("<resource title=\"Plain top\">\n   <map facetid=\"kind\" heading=\"top\"/>"));
		// Writing, parsing and writing again must give the same XML.
		assertEquals(out, xml(build(text(out), new SimpleXmlConverter())));

		Map fct = build("shop.fct", new SimpleDelimitedTextParser());
		// /dev/shm, where there is one, is another file system than the temporary folder
		File shm = new File("/dev/shm");
		File written = File.createTempFile("resources", ".fct", shm.isDirectory() ? shm : tmp.getRoot());
		written.deleteOnExit();
		// The written resources replace everything after the first "%r" of the source, and the
		// rebuilt map must write the same XML as the original.
		new DelimitedResourceReader((SimpleResourceSpace)fct.getResourceSpace(), fct).write(written, true);
		String source = new String(Files.readAllBytes(new File(MAPS + "shop.fct").toPath()), "UTF-8");
		String again = source.substring(0, source.indexOf("%r")) + "%r\n"
			+ new String(Files.readAllBytes(written.toPath()), "UTF-8");
		assertEquals(xml(fct), xml(build(text(again), new SimpleDelimitedTextParser())));
	}

	@Test
	public void spectrumMapFailsToLoad() throws Exception {
		try {
			// A spectrum element stops parsing with a DataException carrying this message.
			new SimpleXmlConverter().parse(text(
				"<sellador title=\"m\"><spectrum facetid=\"p\" title=\"Price\"/><resources/></sellador>"));
			fail();
		} catch (DataException e) {
			assertEquals("Spectrum structures are not supported.", e.getMessage());
		}
	}
}
