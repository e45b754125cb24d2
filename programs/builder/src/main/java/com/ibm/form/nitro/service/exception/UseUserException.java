/*
 * A NitroException subtype that keeps its own reference to the message bindings, so
 * getLocalizedMessage(Locale) can render the message in a locale the caller chooses. Only the four
 * constructors that take an Object[] store it; the others leave mMessageBindings null, and the
 * message then comes back as the bare localized pattern.
 */
package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.util.Locale;

/**
 * Exception thrown when an error occurs looking up or accessing a user.
 */
public class UseUserException extends NitroException {
    
    private static final long serialVersionUID = -8485858662718769235L;
    
    /**
     * This is the caller's array itself, not a copy, so later changes to its elements show up in
     * any message rendered afterwards.
     */
    private Object[] mMessageBindings;
    
    public UseUserException() {
        super();
    }
    
    public UseUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings, Throwable pCause) {
        super(pLocalizedMsg,pMsgBindings,pCause);
        
        mMessageBindings = pMsgBindings;
    }
    
    public UseUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings) {
        super(pLocalizedMsg,pMsgBindings);
        
        mMessageBindings = pMsgBindings;
    }
    
    public UseUserException(LocalizedString pLocalizedMsg, Throwable pCause) {
        super(pLocalizedMsg, pCause);
    }
    
    public UseUserException(LocalizedString pLocalizedMsg) {
        super(pLocalizedMsg);
    }
    
    public UseUserException(String pMsg, Object[] pMsgBindings, Throwable pCause) {
        super(pMsg,pMsgBindings,pCause);
        
        mMessageBindings = pMsgBindings;
    }
    
    public UseUserException(String pMsg, Object[] pMsgBindings) {
        super(pMsg,pMsgBindings);
        
        mMessageBindings = pMsgBindings;
    }
    
    public UseUserException(String pMsg, Throwable pCause) {
        super(pMsg, pCause);
    }
    
    public UseUserException(String pMsg) {
        super(pMsg);
    }
    
    public UseUserException(Throwable pCause) {
        super(pCause);
    }
    
    /**
     * Example: built with (LocalizedString, Throwable), mMessageBindings is null and the result is
     * just the pattern for pLocale; built with a bindings array, the pattern and the bindings are
     * passed to LocalizedStringFormat.bind and its result is returned.
     */
    public String getLocalizedMessage(Locale pLocale) {
        
        String pattern = getLocalizedString().toString(pLocale);
        return ( (mMessageBindings==null) ? pattern : LocalizedStringFormat.bind(pattern, mMessageBindings) );
    }
    
}
