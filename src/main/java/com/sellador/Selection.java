/*
 * Declares one point in the map: a heading for each dimension, convertible to and from a reference
 * string. It gives counts and arrays of matched and contained resources, and enumerations of
 * forward and backward selections along a dimension. ServletUtil uses a facet's position in the
 * facet space as its dimension number.
 */
package com.sellador;

import java.util.Enumeration;

public
interface Selection
	{
		public
		Map
		getMap(
			);

		public
		int
		getDimensionCount(
			);

		public
		boolean
		isMasterRoot(
			);

		public
		String
		getRef(
			);

		public
		void
		decodeRef(
			String ref
			)
			throws
				UnknownReferenceException;

		public
		Heading
		getHeading(
			int dimensionNumber
			)
			throws
				ArrayIndexOutOfBoundsException;

		/**
		 * ServletUtil calls this with a spectrum heading built from the bounds it read at that
		 * spectrum's dimension.
		 */
		public
		void
		setHeading(
			Heading heading
			)
			throws
				IllegalArgumentException;

		public
		boolean
		containsAnyResources(
			)
			throws
				InternalException;

		public
		boolean
		matchesAnyResources(
			)
			throws
				InternalException;

		public
		int
		getMatchedResourceCount(
			)
			throws
				InternalException;

		public
		int
		getContainedResourceCount(
			)
			throws
				InternalException;

		public
		Resource[]
		getMatchedResources(
			)
			throws
				InternalException;

		public
		Resource[]
		getContainedResources(
			)
			throws
				InternalException;

		public
		Enumeration
		getForwardSelections(
			int dimensionNumber
			)
			throws
				InternalException,
				ArrayIndexOutOfBoundsException;

		public
		Enumeration
		getBackwardSelections(
			int dimensionNumber
			)
			throws
				InternalException,
				ArrayIndexOutOfBoundsException;
	} // interface Selection
