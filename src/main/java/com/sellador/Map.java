/*
 * Declares a built sellador: a titled model that joins a facet space and a resource space, maps
 * resources to headings, and answers selections with their resources. SellaDorServlet parses it
 * and may preprocess it. It reads the title and resource count for logging and sets the
 * empty-selection option. ServletUtil gets selections from it, either the root selection or one
 * found by reference.
 */
package com.sellador;

public 
interface Map
	{
		public
		String
		getTitle(
			);

		public
		String
		getInfo(
			);

		public
		FacetSpace
		getFacetSpace(
			);

		public
		ResourceSpace
		getResourceSpace(
			);

		/**
		 * SellaDorServlet calls this after parsing unless "rebuildMap" is exactly "false".
		 */
		public
		void
		preprocess(
			) 
			throws 
				InternalException,
				DataException;

		public 
		void
		doStartMap(
			)
			throws 
				InternalException;

		public
		void
		map(
			Resource resource,
			Heading heading
			)
			throws
				DataException,
				InternalException;

		public
		void
		doEndMap(
			)
			throws
				InternalException;

		public
		Resource[]
		getDirectResources(
			Selection selection
			)
			throws
				DataException,
				InternalException;

		public
		Resource[]
		getAllResources(
			Selection selection
			)
			throws
				DataException, 
				InternalException;

		/**
		 * Used when a request carries no "s" parameter.
		 */
		public
		Selection
		getRootSelection(
			)
			throws
				InternalException;

		/**
		 * ServletUtil passes the request's "s" parameter here. An unresolvable reference is
		 * reported as UnknownReferenceException, which handlers for DataException also receive.
		 */
		public
		Selection
		getSelection(
			String ref
			)
			throws
				InternalException,
				UnknownReferenceException;

		public
		Selection
		getSelection(
			Heading headings[]
			)
			throws
				DataException;

		public
		void
		map(
			Resource resource
			)
			throws
				DataException,
				InternalException;

		public
		void
		map(
			Resource resources[]
			)
			throws
				DataException,
				InternalException;

		public
		int
		countAllResources(
			Selection selection
			)
			throws
				InternalException;

		public
		boolean
		getAutoSelectOnlyChild();

		public
		boolean
		getShowEmptySelections();

		public
		void
		setAutoSelectOnlyChild(
			boolean autoSelectOnlyChild
			);

		/**
		 * SellaDorServlet turns this on only when its "showEmptySelections" parameter is exactly
		 * "true".
		 */
		public
		void
		setShowEmptySelections(
			boolean showEmptySelections
			);
		
	} // interface Map
