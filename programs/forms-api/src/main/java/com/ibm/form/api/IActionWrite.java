package com.ibm.form.api;

/**
 * This is an interleaved action used by the {@link Document#process(List)}.
 * 
 */
public interface IActionWrite extends IAction {
	}
