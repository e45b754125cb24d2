/*
 * Declares a logger whose methods mirror java.util.logging.Logger: a level check, log and logp
 * calls with one parameter, a parameter array or a Throwable, entry, exit and throw tracing, and
 * one method group per standard level. It extends BaseLog, so the same object also carries per-key
 * thread context. Log joins it with CBELog and ACLLog, and LogFactory.getJULLog returns a full Log
 * seen through this narrower type.
 */
package com.ibm.form.platform.service.logging;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.logging.Level;

public interface JULLog extends BaseLog {
	/**
	 * Testing isLoggable first lets callers skip building costly messages or parameter arrays.
	 */
	boolean isLoggable(Level level);
	void log(Level level, String msg);
	void log(Level level, String msg, Object param1);
	void log(Level level, String msg, Object[] params);
	void log(Level level, String msg, Throwable thrown);
	void logp(Level level, String sourceClass, String sourceMethod, String msg);
	void logp(Level level, String sourceClass, String sourceMethod, String msg, Object param1);
	void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params);
	void logp(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown);

	/**
	 * Overloads without sourceClass and sourceMethod leave those names to the implementation.
	 */
	void entering();
	void entering(String sourceClass, String sourceMethod);
	void entering(String sourceClass, String sourceMethod, Object param1);
	void entering(Object param1);
	void entering(String sourceClass, String sourceMethod, Object[] params);
	void entering(Object[] params);
	void exiting(String sourceClass, String sourceMethod);
	void exiting();
	void exiting(String sourceClass, String sourceMethod, Object result);
	void exiting(Object result);
	void throwing(String sourceClass, String sourceMethod, Throwable thrown);
	void throwing(Throwable thrown);
	
	/**
	 * Each level from severe down to finest has the same four overloads: a plain String or a
	 * LocalizedString, each with or without a String array of inserts.
	 */
	void severe(String msg);
	void severe(String msg, String[] inserts);
	void severe(LocalizedString msg);
	void severe(LocalizedString msg, String[] inserts);
	
	void warning(String msg);
	void warning(String msg, String[] inserts);
	void warning(LocalizedString msg);
	void warning(LocalizedString msg, String[] inserts);

	void info(String msg);
	void info(String msg, String[] inserts);
	void info(LocalizedString msg);
	void info(LocalizedString msg, String[] inserts);

	void config(String msg);
	void config(String msg, String[] inserts);
	void config(LocalizedString msg);
	void config(LocalizedString msg, String[] inserts);

	void fine(String msg);
	void fine(String msg, String[] inserts);
	void fine(LocalizedString msg);
	void fine(LocalizedString msg, String[] inserts);

	void finer(String msg);
	void finer(String msg, String[] inserts);
	void finer(LocalizedString msg);
	void finer(LocalizedString msg, String[] inserts);

	void finest(String msg);
	void finest(String msg, String[] inserts);
	void finest(LocalizedString msg);
	void finest(LocalizedString msg, String[] inserts);

	Level getLevel();
	/**
	 * setLevel declares SecurityException, as java.util.logging.Logger.setLevel does.
	 */
	void setLevel(Level newLevel) throws SecurityException;
}
