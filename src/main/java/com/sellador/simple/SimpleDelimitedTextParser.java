package com.sellador.simple;

import com.sellador.Map;

/** DelimitedTextParser that builds a SimpleMap.
  *  A ".fct" file has no title, so the map's is empty.
  */

public class SimpleDelimitedTextParser extends DelimitedTextParser {
	public Map createMap() {
		SimpleMap map = new SimpleMap("");
		// Points rSpace at this map's own resource space before the map is handed back.
		rSpace = (SimpleResourceSpace)map.getResourceSpace();
		return map;
	}
}
