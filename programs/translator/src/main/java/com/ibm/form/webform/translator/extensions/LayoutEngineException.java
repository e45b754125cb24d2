package com.ibm.form.webform.translator.extensions;

/**
 * Thrown when no layout engine can be given for the form.
 */
public class LayoutEngineException extends Exception {
    private static final long serialVersionUID = 1L;

    public LayoutEngineException(Throwable cause) {
        super(cause);
    }
}
