package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.SignatureSystemException;

/**
 * Indicates that an error occurrs while creation of the ZenmeZa security engine.
 * 
 * @see SecurityEngineParser 
 */
public class SecurityEngineCreationException extends SignatureSystemException {
    /**
     * Generated serial ID
     */
    private static final long serialVersionUID = 3301999343862005888L;

    /**
     * Constructs an instance of this class.
     * 
     * @param _message the exception message to be used.
     */
    public SecurityEngineCreationException(final String _message)
    {
        super(_message);
    }

    /**
     * Constructs an instance of this class.
     * 
     * @param _cause the cause exception.
     */
    public SecurityEngineCreationException(final Throwable _cause)
    {
        super(_cause);
    }

    /**
     * Constructs an instance of this class from the given message and the cause.
     * 
     * @param _message the exception message.
     * 
     * @param _cause the cause exception.
     */
    public SecurityEngineCreationException(final String _message, final Throwable _cause)
    {
        super(_message, _cause);
    }

}
