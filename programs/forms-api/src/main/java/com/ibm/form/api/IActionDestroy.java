package com.ibm.form.api;

/**
 * This is an interleaved action used by {@link Document#process(List)}.
 * 
 */
public interface IActionDestroy extends IAction {
	}
