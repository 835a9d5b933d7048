/*
 * Declares a titled dimension, identified by id, with one root heading and lookup of its headings
 * by id.
 */
package com.sellador;

public
interface Facet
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
		Heading
		getHeading(
			String id
			)
			throws
				UnknownReferenceException;

		public
		Heading
		getRootHeading(
			);

		public
		void
		doAddToFacetSpace(
			);

	} // interface Facet
