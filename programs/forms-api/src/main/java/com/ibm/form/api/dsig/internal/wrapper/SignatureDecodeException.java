package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.SignatureSystemException;

/**
 * Signature decode error occurrs.
 */
public class SignatureDecodeException extends SignatureSystemException {
    
    /**
     * Generated serial ID.
     */
    private static final long serialVersionUID = 8036897397156132443L;

    /**
     * see {@link SignatureSystemException}
     */
    public SignatureDecodeException(final String _message) {
        super(_message);
    }

    /**
     * see {@link SignatureSystemException}
     */
    public SignatureDecodeException(final String _message, final Throwable _cause) {
        super(_message, _cause);
    }
}
