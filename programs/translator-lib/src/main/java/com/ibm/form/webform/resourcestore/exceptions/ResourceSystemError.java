package com.ibm.form.webform.resourcestore.exceptions;

/**
 * Indicates a ResourceProvider specific failure that
 * could be traced back to the underlying technology (e.g. 
 * JDBC, JNDI, HTTP errors ...). 
 *
 */
public class ResourceSystemError 
	extends ResourceProviderException {

	private static final long serialVersionUID = 7975898854851383862L;
    
    /**
     * Keeps the underlying technology failure as the cause, so its stack trace is preserved.
     */
    public ResourceSystemError( Exception cause ) {
        super( cause );
    }
    
    public ResourceSystemError( String message ) {
        super( message );
    }
}
