/*
 * Declares the registry of facets, which creates taxonomies, spectra and plain facets and finds
 * them by position or id.
 */
package com.sellador;

public
interface FacetSpace
	{
		public
		String
		getVersion(
			);

		public
		Taxonomy
		createTaxonomy(
			String id,
			String title,
			String rootTitle
			)
			throws
				DataException;

		public
		Spectrum
		createSpectrum(
			String id,
			String title,
			String rootTitle,
			int min,
			int max
			)
			throws
				DataException;

		public
		Facet
		createFacet(
			String id,
			String title,
			Heading rootHeading
			)
			throws
				DataException;

		public
		int
		getFacetCount(
			);

		/**
		 * ServletUtil passes the numeric "f" request parameter here; a number out of range raises
		 * ArrayIndexOutOfBoundsException.
		 */
		public
		Facet
		getFacet(
			int facetNumber
			)
			throws
				ArrayIndexOutOfBoundsException;

		public
		Facet
		getFacet(
			String id
			)
			throws
				UnknownReferenceException;

		/**
		 * ServletUtil takes the result as the facet's dimension number within a selection.
		 */
		public
		int
		indexOf(
			Facet f
			);

		public
		Taxonomy
		getTaxonomy(
			String id
			)
			throws
				UnknownReferenceException;

		public
		Spectrum
		getSpectrum(
			String id
			)
			throws
				UnknownReferenceException;

		public
		void
		addFacet(
			Facet f
			)
			;
	} // interface FacetSpace
