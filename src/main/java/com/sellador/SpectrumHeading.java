/*
 * Declares a heading with an integer minimum and maximum.
 */
package com.sellador;

public
interface SpectrumHeading
	extends
		Heading
	{
		public
		int
		getMinimum(
			);

		public
		int
		getMaximum(
			);

	} // interface SpectrumHeading
