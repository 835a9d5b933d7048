/*
 * Builds a SimpleMap for XmlConverter and sets rParser to a resource parser bound to that map and
 * its SimpleResourceSpace, so parsed resources land there.
 */
package com.sellador.simple;

import com.sellador.Map;

import java.io.File;
import java.net.URL;

/** XmlConverter that builds a SimpleMap. */

public class SimpleXmlConverter extends XmlConverter {
	public SimpleXmlConverter() {
		super();
	}
	public SimpleXmlConverter(URL docsUrl, File workDir) {
		super(docsUrl, workDir);
	}
	public Map createMap(String mapTitle) {
		SimpleMap map = new SimpleMap(mapTitle);
		rParser = new XmlSimpleResourceParser(
					(SimpleResourceSpace)map.getResourceSpace(), map);
		return map;
	}
}
