package com.sellador;

//
// Data errors are thrown when client code (i.e. code that's using an
// implementation of the library) passes invalid data into the library.
// These exceptions can also be raised when the data being read from the
// sellador contains data errors.
//

public class DataException
	extends
		Exception
	{
		/**
		 * Leaves the message null; prefer the message form where the cause should be readable.
		 */
		public
		DataException(
			)
			{
			} // DataException

		public
		DataException(
			String message
			)
			{
				super(message);
			} // DataException
	} // class DataException
