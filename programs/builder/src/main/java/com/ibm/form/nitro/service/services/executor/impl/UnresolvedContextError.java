/*
 * Unchecked Error type, so it can be thrown without throws clauses; it carries an optional
 * message.
 */
package com.ibm.form.nitro.service.services.executor.impl;

public class UnresolvedContextError extends Error {

	private static final long serialVersionUID = -3678156878544442783L;
	
	public UnresolvedContextError() {
		super();
	}


	public UnresolvedContextError(String pMessage) {
		super(pMessage);
	}
}
