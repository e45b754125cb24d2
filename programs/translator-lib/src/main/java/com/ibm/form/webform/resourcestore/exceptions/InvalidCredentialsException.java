/*
 * Message-less checked exception the provider group catches to try the next provider.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public class InvalidCredentialsException 
	extends ResourceProviderException {

	private static final long serialVersionUID = -6149181551164628546L;
    
}
