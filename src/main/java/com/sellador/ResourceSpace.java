package com.sellador;

import java.util.Collection;

public
interface ResourceSpace
	{
		/**
		 * SellaDorServlet reads this count when logging a completed build, so it can raise
		 * InternalException there.
		 */
		public
		int
		getResourceCount(
			)
			throws
				InternalException;

		public
		Resource
		getById(
			int id
			)
			throws
				InternalException;

		public
		Collection
		getAll(
			)
			throws
				InternalException;
	} // interface ResourceSpace
