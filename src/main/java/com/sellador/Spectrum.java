/*
 * Declares a facet over integers whose headings are defined and found by minimum and maximum, with
 * a title template.
 */
package com.sellador;

public
interface Spectrum
	extends
		Facet
	{
		/**
		 * As an int this literal is negative, because its top bit is set.
		 */
		public
		static
		final
		int
		SMALLEST_MINIMUM = 0xBFFFFFFF;

		public
		static
		final
		int
		LARGEST_MAXIMUM = 0x3FFFFFFF;

		public
		SpectrumHeading
		defineHeading(
			String id,
			int min,
			int max
			);

		public
		SpectrumHeading
		getHeading(
			int min,
			int max
			);		

		public
		int
		getDefinedHeadingCount(
			);

		public
		String
		getTitleTemplate(
			);

		public
		void
		setTitleTemplate(
			String titleTemplate
			);

	} // interface Spectrum
