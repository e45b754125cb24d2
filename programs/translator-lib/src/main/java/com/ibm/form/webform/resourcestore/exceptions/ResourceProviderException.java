/*
 * Abstract checked base for the provider exceptions. Its constructors only forward an optional
 * message or cause to Exception.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public abstract class ResourceProviderException
	extends Exception {

    public ResourceProviderException() {
        super();
    }
    
    public ResourceProviderException( String text ) {
        super(text);
    }
    
    public ResourceProviderException( Exception cause ) {
        super( cause );
    }

}
