package com.ibm.form.api;

/**
 * API for all actions used to instruct interleaved SAX parsing.
 * The IAction interface is only used to perform actions. 
 * Getting results from query type actions is accomplished via
 * follow-on operations (for example calling getResult).
 * 
 */
public interface IAction {

	}
