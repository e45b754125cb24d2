package com.ibm.form.webform.translator.extensions;

/**
 * Thrown when a custom action cannot be found or fails.
 */
public class ActionHandlerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ActionHandlerException(String message) {
        super(message);
    }

    public ActionHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
