package com.ibm.form.api;

/**
 * This is an interleaved action used by the{@link Document#process(List)} method.
 * 
 */
public interface IActionHints extends IAction {
	
	/**
	 * These values match IActionGetLiteral ALL, ALL_GLOBALS and ALL_VALUES.
	 */
	public final static int HINTS_ALL = 1;
	public final static int HINTS_ALL_GLOBALS = 2;
	public final static int HINTS_ALL_VALUES = 3;
	}
