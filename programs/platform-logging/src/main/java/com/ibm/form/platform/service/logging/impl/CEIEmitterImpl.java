/*
 * Wraps an event emitter obtained from a JNDI-bound EmitterFactory. isReady does the lookup
 * lazily, with the configured name and optional credentials, and caches the result; sendEvent
 * forwards to the cached emitter, and shutdown closes and drops it.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.events.emitter.EmitterFactory;
import com.ibm.form.platform.service.logging.Emitter;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Emitter implementation that forwards logging events to an event emitter
 * looked up through JNDI.
 */
public class CEIEmitterImpl implements Emitter {
    
    private String _jndiName;
    private String _userName;
    private String _password;
    /**
     * Cached emitter; null until an isReady lookup succeeds and again after shutdown.
     */
    private Object _emitter;

    public CEIEmitterImpl() {
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.logging.Emitter#isReady()
     */
    public boolean isReady() {
        if (_emitter != null)
            return true;
        Context context = null;
        try {
            // When the event classes are absent this throws ClassNotFoundException, which the
            // catch below swallows, so isReady returns false instead of failing.
            Class.forName("com.ibm.events.emitter.EmitterFactory"); // Throws the ClassNotFoundException if not
                                                                    // available
            context = new InitialContext();
            EmitterFactory emitterFactory = (EmitterFactory) context.lookup(_jndiName);
            com.ibm.events.emitter.Emitter emitter;
            // A null user name selects the no-argument getEmitter; otherwise the password, which
            // may be null, is passed with it.
            if (_userName != null)
                emitter = emitterFactory.getEmitter(_userName, _password);
            else
                emitter = emitterFactory.getEmitter();

            _emitter = emitter;
        }
        catch(Exception ex) {
            // Only unchecked exceptions propagate; checked ones such as a failed lookup leave
            // _emitter null, so the call returns false and a later call tries again.
            if (ex instanceof java.lang.RuntimeException)
                throw (java.lang.RuntimeException) ex;
        }
        finally {
            // The lookup context is closed on every path, and a failure to close it is ignored.
            if (context != null) {
                try {
                    context.close();
                }
                catch(NamingException ex) {
                }
            }
        }

        if (_emitter != null) {
            return true;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.logging.Emitter#shutdown()
     */
    public void shutdown() {
        if (_emitter != null) {
            try {
                ((com.ibm.events.emitter.Emitter) _emitter).close();
            }
            catch(Exception ex) {
                if (ex instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) ex;
            }
            // An unchecked exception from close propagates before this line and leaves the emitter
            // cached.
            _emitter = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.logging.Emitter#sendEvent(org.eclipse.hyades
     * .logging.events.cbe.CommonBaseEvent)
     */
    public void sendEvent(CommonBaseEvent event) {
        // Expects isReady to have returned true; checked exceptions from the emitter are rethrown
        // wrapped in RuntimeException.
        try {
            ((com.ibm.events.emitter.Emitter) _emitter).sendEvent(event);
        }
        catch(Exception ex) {
            if (ex instanceof java.lang.RuntimeException)
                throw (java.lang.RuntimeException) ex;
            throw new java.lang.RuntimeException(ex);
        }
    }

    /**
     * @return the jndiName
     */
    public String getJndiName() {
        return _jndiName;
    }

    /**
     * @param jndiName the jndiName to set
     */
    public void setJndiName(String jndiName) {
        // Takes effect only at the next lookup, which isReady skips while an emitter is cached.
        _jndiName = jndiName;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        _userName = userName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return _password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        _password = password;
    }

}
