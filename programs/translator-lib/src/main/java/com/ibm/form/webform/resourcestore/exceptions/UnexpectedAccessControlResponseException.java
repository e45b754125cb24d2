package com.ibm.form.webform.resourcestore.exceptions;

/**
 * Exception that holds the return value of an access control provider in the form
 * of a string and an integer.
 *
 */
public class UnexpectedAccessControlResponseException
	extends Exception {
    
	private static final long serialVersionUID = 6415927044596707066L;
    
    /**
     * These fields are public and fixed at construction, so callers read them directly; no
     * exception message is set.
     */
    public final String id;
    public final int reason;
    
    /**
     * Constructor
     * @param id the id
     * @param reason the code returned by the access control provider
     */
    public UnexpectedAccessControlResponseException( String id, int reason ) {
        super();
        this.id = id;
        this.reason = reason;
    }

}
