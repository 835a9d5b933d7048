package com.sellador.servlet;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.simple.SimpleDelimitedTextParser;
import com.sellador.simple.SimpleXmlConverter;

import java.io.IOException;

import javax.servlet.ServletContext;

/**
 * Builds the map named by the "map" parameter: a ".fct" file with SimpleDelimitedTextParser,
 * anything else with SimpleXmlConverter.
 */
public
class
SimpleSellaDorServlet
	extends
		SellaDorServlet
	{
		public
		Map
		createNewMap(
			ServletContext context
			)
			throws
				InternalException,
				DataException,
				IOException
			{
				// The "map" parameter picks the parser. A missing parameter, or any name not
				// ending in exactly ".fct" (case counts), goes to the XML converter.
				String mapName = getParameter("map");
				if ( mapName != null && mapName.endsWith(".fct") )
				{
					return build(new SimpleDelimitedTextParser(), true);
				}
				return build(new SimpleXmlConverter(docsUrl, workDir), true);
			} // createNewMap
	} // class SimpleSellaDorServlet
