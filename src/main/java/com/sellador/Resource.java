/*
 * Declares an item with an integer id, indexed headings and string attributes stored under object
 * keys.
 */
package com.sellador;

public
interface Resource
	{

		/**
		 * Each key is a distinct plain object, equal only to itself.
		 */
		public
		static
		final
		Object
		LOCATION = new Object();

		public
		static
		final
		Object
		TITLE = new Object();

		public
		int
		getId(
			);

		public
		Heading
		getHeading(
			int n
			);

		public
		void
		setHeading(
			Heading heading
			)
			throws
				DataException;

		public
		int
		getHeadingCount(
			);

		public
		String
		getAttribute(
			Object key
			);

		public
		void
		setAttribute(
			Object key,
			String value
			);
			
	} // interface Resource
