/*
 * Message-less exception the provider group throws when no member handles the URI scheme.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public class UnhandledResourceTypeException 
	extends ResourceProviderException {

	private static final long serialVersionUID = 1114414349677865368L;
    
}
