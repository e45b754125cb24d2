/*
 * Checked provider exception whose message is the id string passed to its only constructor.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public class ResourceDoesNotExistException 
	extends ResourceProviderException {

    private static final long serialVersionUID = 6777476760069786428L;

    public ResourceDoesNotExistException( String id ) {
        super( id );
    }

}
