/*
 * Reports an unknown id or reference; handlers catching DataException, as BrowseXmlServlet does,
 * also catch it.
 */
package com.sellador;

public class UnknownReferenceException
	extends
		DataException
	{
		public
		UnknownReferenceException(
			)
			{
			} // UnknownReferenceException

		public
		UnknownReferenceException(
			String message
			)
			{
				super(message);
			} // UnknownReferenceException
	} // class UnknownReferenceException
