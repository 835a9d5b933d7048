/*
 * Declares a heading with one parent heading, a child count and enumerable subheadings.
 */
package com.sellador;

import java.util.Enumeration;

public
interface TaxonomicHeading
	extends
		Heading
	{
		public
		TaxonomicHeading
		getParentHeading(
			);

		public
		int
		getChildCount(
			);

		public
		Enumeration
		getSubheadings(
			);
			
	} // interface TaxonomicHeading
