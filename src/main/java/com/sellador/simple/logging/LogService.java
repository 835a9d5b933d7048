/*
 * Contract for logging back ends: three message calls, each paired with a switch and a query of
 * whether that severity is enabled.
 */
package com.sellador.simple.logging;

public interface LogService {
	
	public void logError(String message);
	public void logInfo(String message);
	public void logDebug(String message);
	
	public void setLoggingError(boolean enable);
	public void setLoggingInfo(boolean enable);
	public void setLoggingDebug(boolean enable);
	
	public boolean isLoggingError();
	public boolean isLoggingInfo();
	public boolean isLoggingDebug();
	
}
