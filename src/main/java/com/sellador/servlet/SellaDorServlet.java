/*
 * Abstract base servlet that builds a sellador map at startup and publishes it in the servlet
 * context for other servlets. init runs doInit, which records the context and the WEB-INF
 * directory, loads the properties file from there, then calls configure. configure checks the work
 * directory, installs the log service, asks the subclass's createNewMap for the map and stores it.
 * Parameters come first from the loaded properties and fall back to context init parameters. build
 * reads the file named by the "map" parameter through a given parser.
 */
package com.sellador.servlet;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.simple.Parser;
import com.sellador.simple.SimpleResourceSpace;
import com.sellador.simple.TransformerPersister;
import com.sellador.simple.logging.Log4jService;
import com.sellador.simple.logging.LogService;
import com.sellador.simple.logging.LogUtil;
import com.sellador.simple.logging.NoLogService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public
abstract
class
SellaDorServlet
	extends
		HttpServlet
	{
		/**
		 * The map is published under this name and also under "sellador".
		 */
		public
		static
		final
		String
		SELLADOR_ATTR = "com.sellador.map";

		protected
		ServletContext
		context;

		/**
		 * Filled by readProps and setParameter. getParameter consults it before context init
		 * parameters, and writeProps saves only this.
		 */
		protected
		Properties
		configProps = new Properties();

		protected
		SimpleResourceSpace
		simpleResourceSpace;

		protected
		File
		workDir;

		protected
		File
		docsDir;

		protected
		URL
		docsUrl;

		protected
		TransformerPersister
		viewPersister;

		/**
		 * Set only after configure publishes the map, so it stays false if any earlier step
		 * throws.
		 */
		protected
		boolean
		configured = false;

		/**
		 * Holds the checked exception that made init fail; it stays null after success or after an
		 * unchecked failure.
		 */
		protected
		Exception
		configException = null;

		public
		boolean
		isConfigured(
			)
			{
				return configured;
			}

		public
		Exception
		getConfigurationException(
			)
			{
				return configException;
			}

		public
		abstract
		Map
		createNewMap(
			ServletContext context
			)
			throws
				InternalException,
				DataException,
				IOException;

		public
		LogService
		createLogService(
			ServletContext context
			)
			throws
				IOException
			{
				String log4jConfigFile = getParameter("log4jConfigFile");
				if ( log4jConfigFile != null )
				{
					// A relative name resolves under WEB-INF through getUrlForDocs, and only the
					// URL's path is handed to the service.
					return new Log4jService(getUrlForDocs(log4jConfigFile).getPath());
				}
				return new NoLogService();
			}

		public
		TransformerPersister
		getViewPersister(
			)
			{
				// Created on first call from the web application's xsl/display folder and reused
				// afterwards.
				if ( viewPersister == null )
				{
					File displayDir = new File(getServletContext().getRealPath("xsl/display"));
					viewPersister = new TransformerPersister(displayDir);
				}
				return viewPersister;
			}

		public
		void
		init(
			)
			throws
				ServletException
			{
				try
				{
					doInit(getServletContext());
				}
				catch (IOException ioe)
				{
					// Stored before wrapping, so getConfigurationException can report the cause
					// after the container rejects the servlet.
					configException = ioe;
					throw new ServletException(ioe);
				}
				catch (DataException de)
				{
					configException = de;
					throw new ServletException(de);
				}
				catch (InternalException ie)
				{
					configException = ie;
					throw new ServletException(ie);
				}
			} // init

		public
		void
		doInit(
			ServletContext context
			) 
			throws
				IOException,
				DataException,
				InternalException
			{
				// Registered first, so the attribute is present even when later configuration
				// throws.
				context.setAttribute("com.sellador.servlet", this);
				// The fallback in getParameter and the lookup in readProps both use this field, so
				// it must be set before they run.
				this.context = context;
				this.docsDir = new File(this.context.getRealPath("/WEB-INF/"));
				// File.toURL ends the URL with a slash when WEB-INF is an existing directory, so
				// relative names resolve inside it rather than beside it.
				this.docsUrl = this.docsDir.toURL();

				try
				{
					readProps();
				}
				catch (IOException ioe)
				{
					// A missing or unreadable properties file is only logged; configuration goes
					// on with context init parameters alone.
					LogUtil.logError(ioe.getMessage());
				}
				configure();
			} // doInit

		public
		void
		configure(
			) 
			throws
				IOException,
				DataException,
				InternalException
			{
				ServletContext context = getServletContext();
				String workDirName = getParameter("workDirectory");
				if ( workDirName == null || workDirName.equals("") )
				{
					throw new DataException("Couldn't find \"workDirectory\", a required parameter.");
				}
				this.workDir = new File(context.getRealPath(workDirName));

				LogUtil.setService(createLogService(context));

				if ( LogUtil.isLoggingInfo() )
				{
					LogUtil.logInfo("Initializing SellaDor application...");
				}

				Map map = createNewMap(context);
				if ( getBooleanParameter("showEmptySelections") )
				{
					map.setShowEmptySelections(true);
				}
				context.setAttribute(SELLADOR_ATTR, map);
				// BrowseXmlServlet reads the map under this second name.
				context.setAttribute("sellador", map);
				configured = true;
			} // configure

		public
		Enumeration
		getParameterNames(
			)
			{
				return configProps.propertyNames();
			}

		public
		String
		getParameter(
			String name
			)
			{
				// Example: with "map" both in the properties file and as an init parameter, the
				// file's value wins; with neither, the result is null.
				String retVal = configProps.getProperty(name);
				if ( retVal == null )
				{
					retVal = context.getInitParameter(name);
				}
				return retVal;
			} // getParameter

		public
		void
		setParameter(
			String name,
			String value
			)
			{
				configProps.setProperty(name, value);
			} // setParameter

		public
		boolean
		getBooleanParameter(
			String name
			)
			{
				// Only the exact string "true" counts; "TRUE", "yes" or a missing parameter all
				// give false.
				return "true".equals(getParameter(name));
			} // getBooleanParameter

		public
		int
		getIntParameter(
			String name
			)
			throws
				DataException
			{
				try
				{
					// A missing parameter reaches parseInt as null and, like "12a", fails with
					// NumberFormatException, which is reported as DataException.
					return Integer.parseInt(getParameter(name));
				}
				catch (NumberFormatException e)
				{
					throw new DataException("\"" + name + "\" param must be an integer.");
				}
			} // getIntParameter

		public
		void
		readProps(
			) 
			throws
				IOException
			{
				String propertiesFile = context.getInitParameter("propertiesFile");
				if ( propertiesFile == null )
				{
					propertiesFile = "configuration.properties";
				}
				InputStream is = new URL(docsUrl, propertiesFile).openStream();
				try
				{
					configProps.load(is);
				}
				finally
				{
					is.close();
				}
			} // readProps

		public
		void
		writeProps(
			String header
			) 
			throws
				IOException
			{
				String propertiesFile = context.getInitParameter("propertiesFile");
				if ( propertiesFile == null )
				{
					propertiesFile = "configuration.properties";
				}
				// Writes to the same default name under WEB-INF that readProps loads, holding
				// configProps only and not the context init parameters.
				FileOutputStream os = new FileOutputStream(new File(docsDir,propertiesFile));
				try
				{
					configProps.store(os, header);
				}
				finally
				{
					os.close();
				}
			} // writeProps

   		public
   		Map
   		build(
   			Parser parser,
   			boolean log
   			)
   			throws
   				InternalException,
   				DataException,
   				IOException
   			{
				String mapName = getParameter("map");
				if ( mapName == null || mapName.equals("") )
				{
					throw new DataException("Couldn't find \"map\", a required parameter.");
				}
				URL mapUrl = getUrlForDocs(mapName);

				// preprocessing is skipped only when "rebuildMap" is explicitly "false"
				String rebuildMapStr = getParameter("rebuildMap");
				// Example: a missing value or "true" gives true, "false" gives false, and "False"
				// still gives true.
				boolean rebuildMap = rebuildMapStr != null && rebuildMapStr.equals("false") ? false : true;

				BufferedReader br = new BufferedReader(new InputStreamReader(mapUrl.openStream(), "UTF-8"));
				if ( LogUtil.isLoggingInfo() )
				{
					LogUtil.logInfo("Reading sellador \"" + mapName + "\" into memory");
				}
				try
				{
					return build(br, parser, rebuildMap);
				}
				finally
				{
					br.close();
				}
   			} // build(Parser,boolean)

		public
		static
		Map
		build(
			BufferedReader reader,
			Parser parser,
			boolean preprocess
			)
			throws
				InternalException,
				DataException,
				IOException
			{
	   			Map map = parser.parse(reader);
	
				if ( preprocess )
				{
					SellaDorServlet.preprocess(map);
				}
	
				// The completion log reads the resource count, so it can throw InternalException
				// after parsing has succeeded.
				if ( LogUtil.isLoggingInfo() )
				{
					LogUtil.logInfo("Completed sellador \"" + map.getTitle() + "\" (" + map.getResourceSpace().getResourceCount() + " resources)");
				}
	
	   			return map;
			} // build(Reader,Parser,boolean)

		public
		static
		void
		preprocess(
			Map map
			)
			throws
				InternalException,
				DataException,
				IOException
			{
				if ( LogUtil.isLoggingInfo() )
				{
					LogUtil.logInfo("Preprocessing sellador \"" + map.getTitle() + "\"");
				}
				map.preprocess();
			} // preprocess

		public
		URL
		getUrlForDocs(
			String filename
			)
			throws
				MalformedURLException
			{
				// Example: "maps/demo.xml" is relative and resolves to WEB-INF/maps/demo.xml,
				// while an absolute path becomes a file URL unchanged.
				File f = new File(filename);
				if ( f.isAbsolute() )
				{
					return f.toURL();
				}
				return new URL(docsUrl, filename);
			} // getUrlForDocs
	} // class SellaDorServlet
