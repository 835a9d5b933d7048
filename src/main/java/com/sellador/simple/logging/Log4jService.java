/*
 * Routes LogService calls to one log4j logger named "app", which the constructor configures from a
 * properties file or with basic defaults. The logger's single level is its only state, so the
 * switches are cumulative: enabling a level also enables every severer one, and disabling a level
 * drops output to the next severer level.
 */
package com.sellador.simple.logging;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log4jService implements LogService {
	public Logger logger;

	public Log4jService(String configPath) {
		if (configPath == null) {
			BasicConfigurator.configure();
		} else {
			PropertyConfigurator.configure(configPath);
		}
		logger = Logger.getLogger("app");
		
		// The logger copies the root logger's level, and if that is unset it lets every message
		// through.
		logger.setLevel(Logger.getRootLogger().getLevel());
		if (logger.getLevel() == null)
			logger.setLevel(Level.ALL);
	}

	public void logError(String message) {
		logger.error(message);
	}
	public void logInfo(String message) {
		logger.info(message);
	}
	public void logDebug(String message) {
		logger.debug(message);
	}

	public void setLoggingError(boolean b) {
		// The condition is true when ERROR is suppressed (level FATAL or OFF). For example, at
		// INFO, setLoggingDebug(true) sets DEBUG, while setLoggingInfo(false) sets ERROR and so
		// also stops debug output.
		if (!Level.ERROR.isGreaterOrEqual(logger.getLevel())) {
			if (b)
				logger.setLevel(Level.ERROR);
		} else {
			if (!b)
				logger.setLevel(Level.OFF);
		}
	}
	public void setLoggingInfo(boolean b) {
		if (!Level.INFO.isGreaterOrEqual(logger.getLevel())) {
			if (b)
				logger.setLevel(Level.INFO);
		} else {
			if (!b)
				logger.setLevel(Level.ERROR);
		}
	}
	public void setLoggingDebug(boolean b) {
		if (!Level.DEBUG.isGreaterOrEqual(logger.getLevel())) {
			if (b)
				logger.setLevel(Level.DEBUG);
		} else {
			if (!b)
				logger.setLevel(Level.INFO);
		}
	}

	public boolean isLoggingError() {
		// isEnabledFor also honours the repository-wide threshold, not just this logger's level.
		return logger.isEnabledFor(Level.ERROR);
	}
	public boolean isLoggingInfo() {
		return logger.isInfoEnabled();
	}
	public boolean isLoggingDebug() {
		return logger.isDebugEnabled();
	}
}
