/*
 * Starts SimpleSellaDorServlet on mock servlet contexts and checks what it publishes: the map
 * under the "sellador" attribute, its configuration and its logging service. One test browses the
 * real web app's map through BrowseXmlServlet. The others build a web app in a temporary folder to
 * show how configuration.properties, context parameters and bad settings are handled.
 */
package com.sellador.servlet;

import static org.junit.Assert.*;

import com.sellador.DataException;
import com.sellador.Map;
import com.sellador.simple.SelectionData;
import com.sellador.simple.XmlGenerator;
import com.sellador.simple.logging.Log4jService;
import com.sellador.simple.logging.LogUtil;
import com.sellador.simple.logging.NoLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.log4j.Level;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;

public class SellaDorServletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shares ctx with the servlet under test, so the map published there is what gets browsed;
	 * each call checks that the reply is text/xml, errors included.
	 */
	static String browse(MockServletContext ctx, String method, String name, String value) throws Exception {
		BrowseXmlServlet browse = new BrowseXmlServlet();
		browse.init(new MockServletConfig(ctx, "browse"));
		MockHttpServletRequest request = new MockHttpServletRequest(ctx, method, "/browse");
		if (name != null)   request.addParameter(name, value);
		MockHttpServletResponse response = new MockHttpServletResponse();
		browse.service(request, response);
		assertEquals("text/xml", response.getContentType());
		return response.getContentAsString();
	}

	@Test
	public void webAppPublishesItsMapAndBrowsesIt() throws Exception {
		MockServletContext ctx = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		new SimpleSellaDorServlet().init(new MockServletConfig(ctx, "sellador"));
		Map map = (Map)ctx.getAttribute("sellador");
		assertEquals("Wines", map.getTitle());
		assertSame(map, ctx.getAttribute(SellaDorServlet.SELLADOR_ATTR));
		// LogUtil's service is static, so this check rests on the init above; the tmp web apps of
		// later tests give NoLogService.
		assertTrue(LogUtil.getService() instanceof Log4jService);

		String root = browse(ctx, "GET", null, null);
		// Subsets carry a resultcount: heading fr in the first facet, with the second facet still
		// at root 0, holds 4 resources.
		assertTrue(root, root.contains("<s ref=\"fr@0\" resultcount=\"4\" title=\"France\"/>"));
		String white = browse(ctx, "POST", "s", "fr@white");
		// From fr@white the first facet's superset climbs to root, giving 0@white, which is
		// written without a resultcount.
		assertTrue(white, white.contains("<s ref=\"0@white\" title=\"All regions\"/>"));
		assertTrue(white, white.contains("<results count=\"2\">"));
		assertTrue(browse(ctx, "GET", "s", "nosuch").contains("<error>"));
		assertTrue(browse(ctx, "GET", "f", "x").contains("<error>"));
		// A DataException without a message yields an error element with no child nodes once
		// normalizeDocument has dropped empty text.
		Document error = new XmlGenerator().documentOf(new DataException());
		error.normalizeDocument();
		assertFalse(error.getDocumentElement().hasChildNodes());
	}

	/** A servlet started on a web app in tmp, with these properties (none if null). */
	SellaDorServlet start(String props, String... initParams) throws Exception {
		File webInf = new File(tmp.getRoot(), "WEB-INF");
		webInf.mkdirs();
		Files.copy(new File("src/test/resources/maps/shop.fct").toPath(), new File(webInf, "m.fct").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		if (props != null)
			try (FileWriter w = new FileWriter(new File(webInf, "configuration.properties"))) {
				w.write(props);
			}
		MockServletContext ctx = new MockServletContext("file:" + tmp.getRoot().getPath(), new DefaultResourceLoader());
		for (int i = 0; i < initParams.length; i += 2)
			ctx.addInitParameter(initParams[i], initParams[i + 1]);
		SellaDorServlet servlet = new SimpleSellaDorServlet();
		// Init may throw on a bad configuration; the servlet must then report itself unconfigured,
		// and it is still returned so its configuration exception can be read.
		try {
			servlet.init(new MockServletConfig(ctx));
		} catch (ServletException e) {
			assertFalse(servlet.isConfigured());
		}
		return servlet;
	}
	static int rootCount(SellaDorServlet s) throws Exception {
		return ((SelectionData)((Map)s.getServletContext().getAttribute("sellador")).getRootSelection()).resultCount;
	}

	@Test
	public void missingWorkDirectoryOrMapIsKeptAsConfigurationException() throws Exception {
		assertTrue(start("map=m.fct\n").getConfigurationException() instanceof DataException);
		assertTrue(start("workDirectory=w\nmap=\n").getConfigurationException() instanceof DataException);
	}

	@Test
	public void propertiesFileWinsOverContextParams() throws Exception {
		// The file's map=m.fct wins over the context's nosuch.xml, or the servlet would not be
		// configured. Its showEmptySelections=TRUE comes out false, and rebuildMap=false leaves
		// the root count at 0.
		SellaDorServlet s = start("workDirectory=w\nmap=m.fct\nshowEmptySelections=TRUE\nrebuildMap=false\n",
			"map", "nosuch.xml", "showEmptySelections", "true");
		assertTrue(s.isConfigured());
		assertFalse(((Map)s.getServletContext().getAttribute("sellador")).getShowEmptySelections());
		assertEquals(0, rootCount(s));

		s.setParameter("map", "other.fct");
		s.writeProps("written");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "WEB-INF/configuration.properties"))) {
			p.load(in);
		}
		assertEquals("other.fct", p.getProperty("map"));
	}

	@Test
	public void contextParamsServeWithoutPropertiesFile() throws Exception {
		// Without the file, the context parameters apply: empty selections show, the map is
		// rebuilt so the root holds 3, and the accented title reaches the browse XML intact.
		SellaDorServlet s = start(null, "workDirectory", "w", "map", "m.fct", "showEmptySelections", "true");
		assertTrue(s.isConfigured());
		assertTrue(((Map)s.getServletContext().getAttribute("sellador")).getShowEmptySelections());
		assertEquals(3, rootCount(s));
		assertTrue(browse((MockServletContext)s.getServletContext(), "GET", null, null).contains("Bottine \u00e0 lacets"));
		assertTrue(LogUtil.getService() instanceof NoLogService);
	}

	@Test
	public void log4jServiceStepsItsThreshold() {
		// Turning a level off raises the threshold past it: from DEBUG, info off gives ERROR, then
		// error off gives OFF. Once debug is on, turning info on keeps DEBUG.
		Log4jService log = new Log4jService("src/main/webapp/WEB-INF/log4j.properties");
		log.logger.setLevel(Level.DEBUG);
		log.setLoggingInfo(false);
		assertEquals(Level.ERROR, log.logger.getLevel());
		log.setLoggingError(false);
		assertEquals(Level.OFF, log.logger.getLevel());
		log.setLoggingInfo(true);
		assertTrue(log.isLoggingInfo() && !log.isLoggingDebug());
		log.setLoggingDebug(true);
		log.setLoggingInfo(true);
		assertEquals(Level.DEBUG, log.logger.getLevel());
	}
}
