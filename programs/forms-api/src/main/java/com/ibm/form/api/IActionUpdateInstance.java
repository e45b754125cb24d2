package com.ibm.form.api;

/**
 * This is an interleaved action used by {@link Document#process(List)}.
 * Functionally, the incoming value is set into the instance.
 * 
 */
public interface IActionUpdateInstance extends IAction {

	}
