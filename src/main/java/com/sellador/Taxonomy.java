/*
 * Declares a facet whose headings form a tree. Headings are created from an id and title, placed
 * under a parent by appending or by inserting at an index, and found by id.
 */
package com.sellador;

public
interface Taxonomy
	extends
		Facet
	{
		public
		Heading
		getHeading(
			String id
			)
			throws
				UnknownReferenceException;

		public
		TaxonomicHeading
		getTaxonomicHeading(
			String id
			)
			throws
				UnknownReferenceException;

		/**
		 * Answers for an id with a boolean instead of the exception that getHeading throws.
		 */
		public
		boolean
		containsHeading(
			String id
			);

		public
		int
		getHeadingCount(
			);

		public
		TaxonomicHeading
		createTaxonomicHeading(
			String id, 
			String title
			);

		public
		void
		appendHeadingInto(
			TaxonomicHeading heading,
			TaxonomicHeading parent
			)
			throws
				IllegalArgumentException;

		public
		void
		insertHeadingInto(
			TaxonomicHeading heading,
			TaxonomicHeading parent,
			int index
			)
			throws
				IllegalArgumentException;
	} // interface Taxonomy
