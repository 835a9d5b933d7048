/*
 * Declares a titled node of one facet, with an id, forward and backward headings, and a root flag.
 */
package com.sellador;

import java.util.Enumeration;

public
interface Heading
	{
		public
		String
		getId(
			);

		public
		String
		getTitle(
			);

		public
		void
		setTitle(
			String title
			);

		public
		Facet
		getFacet(
			);

		public
		Enumeration
		getForwardHeadings(
			);

		public
		Enumeration
		getBackwardHeadings(
			);

		public
		boolean
		isRoot(
			);
	} // interface Heading
