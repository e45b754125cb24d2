/*
 * Unchecked platform exception that carries either a plain message or a LocalizedString.
 * Constructors that take a LocalizedString resolve it to text at once in the request locale,
 * through toString or LocalizedStringFormat.bind. They also keep the object itself, so
 * getLocalizedString can render it again in another locale.
 */
package com.ibm.form.platform.service.framework.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

public class ServicesPlatformException extends RuntimeException {

    private static final long serialVersionUID = 3688778000490588056L;
    
    private LocalizedString _localizedString;
    
    public ServicesPlatformException() {
        super();
    }

    public ServicesPlatformException(Throwable cause) {
        super(cause);
    }

    public ServicesPlatformException(String message) {
        super(message);
    }

    public ServicesPlatformException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * The pattern is filled through MessageFormat in the request locale; null or empty bindings
     * leave it unchanged. No LocalizedString is stored on this path.
     */
    public ServicesPlatformException(String messageBundleString, Object[] messageBindings) {
        super(LocalizedStringFormat.bind(messageBundleString, messageBindings));
    }
    
    public ServicesPlatformException(String messageBundleString, Object[] messageBindings,
            Throwable cause){
        
        super(LocalizedStringFormat.bind(messageBundleString, messageBindings), cause);
    }
    
    public ServicesPlatformException(LocalizedString localizedMessage) {
        // localizedMessage must not be null, because toString is called on it before it is stored.
        super(localizedMessage.toString());
        _localizedString = localizedMessage; 
    }   

    public ServicesPlatformException(LocalizedString localizedMessage, Object[] messageBindings) {
        super(LocalizedStringFormat.bind(localizedMessage, messageBindings));
        _localizedString = localizedMessage;
    }
    
    public ServicesPlatformException(LocalizedString localizedMessage, Throwable cause) {
        super(localizedMessage.toString(), cause);
        _localizedString = localizedMessage;
    }
    
    public ServicesPlatformException(LocalizedString localizedMessage, Object[] messageBindings, Throwable cause) {
        super(LocalizedStringFormat.bind(localizedMessage, messageBindings), cause);
        _localizedString = localizedMessage;
    }
    
    /**
     * Returns null for exceptions built from a plain String, from a cause alone, or with no
     * arguments.
     */
    public LocalizedString getLocalizedString() {
        return _localizedString;
    }
}
