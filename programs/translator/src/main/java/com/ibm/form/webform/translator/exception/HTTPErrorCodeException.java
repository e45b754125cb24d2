/*
 * Checked exception that carries an HTTP status code with its message; the_HTTPErrorCode stays -1
 * when the no-argument constructor is used.
 */
package com.ibm.form.webform.translator.exception;

public class HTTPErrorCodeException extends Exception {
    private static final long serialVersionUID = 5540580136107544436L;
    public int the_HTTPErrorCode = -1;

    public HTTPErrorCodeException() {
        super();
    }

    public HTTPErrorCodeException(String message, int HTTPErrorCode) {
        super(message);
        this.the_HTTPErrorCode = HTTPErrorCode;
    }

}
