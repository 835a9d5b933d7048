/*
 * Discards every message, ignores every switch and reports every level as off; LogUtil uses it by
 * default and whenever it is given null.
 */
package com.sellador.simple.logging;

public class NoLogService implements LogService { 
	public void logError(String message) { }
	public void logInfo(String message) { }
	public void logDebug(String message) { }
	public void setLoggingError(boolean e) { }
	public void setLoggingInfo(boolean e) { }
	public void setLoggingDebug(boolean e) { }
	public boolean isLoggingError() { return false; }
	public boolean isLoggingInfo() { return false; }
	public boolean isLoggingDebug() { return false; }
}
