/*
 * Static entry point for logging, where every call delegates to one shared LogService that starts
 * as a no-op and can be replaced at any time.
 */
package com.sellador.simple.logging;

public class LogUtil  {
	protected static LogService service = new NoLogService();
	

	public static LogService getService()
	{ return service; }
	
	/**
	 * Null restores the no-op service, so the field never holds null.
	 */
	public static void setService(LogService srv)
	{ if (srv==null) service =  new NoLogService();
	  else service = srv;
	 }
	
	public static void logError(String message)
	{ service.logError(message); }
	
	public static void logInfo(String message)
	{ service.logInfo(message); }
	
	public static void logDebug(String message)
	{ service.logDebug(message); }
	
	public static boolean isLoggingError()
	{ return service.isLoggingError(); }
	
	public static boolean isLoggingInfo()
	{ return service.isLoggingInfo(); }
	
	public static boolean isLoggingDebug()
	{ return service.isLoggingDebug(); }
}
