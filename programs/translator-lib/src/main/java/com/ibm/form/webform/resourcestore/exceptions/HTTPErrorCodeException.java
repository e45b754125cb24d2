/*
 * Checked exception pairing a message with an HTTP error code, read back through getErrorCode. The
 * no-argument constructor stores -1 as the code.
 */
package com.ibm.form.webform.resourcestore.exceptions;

public class HTTPErrorCodeException extends Exception {

    
    private static final long serialVersionUID = 5849296807916046833L;
    private final int          theErrorCode;
    
    public HTTPErrorCodeException(){
        super();
        this.theErrorCode = -1;
    }
    
    public HTTPErrorCodeException( String message , int httpErrorCode ){
        super(message);
        this.theErrorCode = httpErrorCode;
    }
    
    public int getErrorCode() {
        return theErrorCode;
    }
    
    
}
