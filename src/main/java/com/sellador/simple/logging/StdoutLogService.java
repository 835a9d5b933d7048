/*
 * Prints each message to standard output with a severity prefix, such as "INFO: text".
 */
package com.sellador.simple.logging;

import java.io.PrintStream;

public class StdoutLogService implements LogService {
	protected PrintStream o = System.out;
	/**
	 * All three levels start enabled, and each flag is independent of the others.
	 */
	protected boolean error = true;
	protected boolean info = true;
	protected boolean debug = true;
	
	public void setLoggingError(boolean e)
	{ this.error = e; } 
	
	public void setLoggingDebug(boolean e)
	{ this.debug = e; } 
	
	public void setLoggingInfo(boolean e)
	{ this.info = e; } 
	
	public boolean isLoggingError()
	{ return this.error; } 
	
	public boolean isLoggingDebug()
	{ return this.debug; } 
	
	public boolean isLoggingInfo()
	{ return this.info; }
	
	
	/**
	 * The log methods print whether or not the matching flag is set, so filtering depends on
	 * callers checking isLogging* first.
	 */
	public void logError(String message)
	{ o.println("ERROR: "+message); }
	
	public void logInfo(String message)
	{ o.println("INFO: "+message); }

	public void logDebug(String message)
	{ o.println("DEBUG: "+message); }
	
	
}
