/*
 * Gives bad-argument failures their own runtime exception type, so callers can catch them apart
 * from other platform failures. Each constructor passes straight to the matching
 * ServicesPlatformException constructor. As a result, message binding and the stored
 * LocalizedString behave exactly as they do there.
 */
package com.ibm.form.platform.service.framework.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception that should be thrown when a bad argument is detected.
 */
public class ServicesPlatformBadArgException extends ServicesPlatformException {

    private static final long serialVersionUID = -9172470461127483602L;
    
    public ServicesPlatformBadArgException() {
        super();
    }

    public ServicesPlatformBadArgException(Throwable cause) {
        super(cause);
    }

    public ServicesPlatformBadArgException(LocalizedString localizedMessage) {
        super(localizedMessage);
    }

    public ServicesPlatformBadArgException(LocalizedString localizedMessage, Throwable cause) {
        super(localizedMessage, cause);
    }

    /**
     * The parent binds messageBindings in the request locale, so the message text is fixed when
     * the exception is built.
     */
    public ServicesPlatformBadArgException(LocalizedString localizedMessage, Object[] messageBindings) {
        super(localizedMessage, messageBindings);
    }

    public ServicesPlatformBadArgException(LocalizedString localizedMessage,
            Object[] messageBindings, Throwable cause) {
        super(localizedMessage, messageBindings, cause);
    }
}
