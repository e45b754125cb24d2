/*
 * Message-less exception declared by put; the provider group passes it through uncaught.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public class ResourceExistsException
	extends ResourceProviderException {

	private static final long serialVersionUID = 1914546102532653072L;

}
