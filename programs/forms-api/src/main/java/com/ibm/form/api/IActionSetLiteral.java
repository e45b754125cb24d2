package com.ibm.form.api;

/**
 * This is an interleaved action used by the
 * {@link Document#process(List)} method.
 * <p/>
 * Sets a new value for an XFDL literal.
 * 
 */
public interface IActionSetLiteral extends IAction {
	}
