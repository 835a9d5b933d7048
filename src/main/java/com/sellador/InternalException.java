package com.sellador;

//
// Internal errors are thrown when there's a problem with the library that
// client code can't correct.  For instance, if a file that the library
// needs for proper operation cannot be found, that's an "internal error".
// Also, if an IOException is thrown while the library is reading a sellador
// from a stream and the sellador data itself has no fault, that's an
// internal error.  When these errors occur, the underlying exception is
// wrapped in and accessed via the InternalException.
//

public class InternalException
	extends
		Exception
	{
		/**
		 * Null unless the wrapping constructor was used.
		 */
		protected
		Exception exception;

		/**
		 * Returns null for instances built from no argument or from a message.
		 */
		public
		Exception
		getException(
			)
			{
				return exception;
			} // getException

		public
		InternalException(
			)
			{
			} // InternalException()

		public
		InternalException(
			String message
			)
			{
				super(message);
			} // InternalException(String)

		public
		InternalException(
			Exception exception
			)
			{
				// The cause must not be null, since its message is read first; the wrapper's
				// message equals the cause's message.
				super(exception.getMessage());
				this.exception = exception;
			} // InternalException(Exception)
	} // class InternalException
