/*
 * Publishes an Emitter service whose readiness depends on a tracked IsolationManager and a working
 * CEIEmitterImpl delegate. On each isReady it opens a class passthrough for the event classes,
 * copies its JNDI name and credentials into the delegate and asks the delegate to connect; if that
 * fails it withdraws the passthrough. Events are forwarded to the delegate unchanged.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.isolation.IsolationManager;
import com.ibm.form.platform.service.logging.Emitter;
import com.ibm.form.platform.service.osgi.AbstractTrackingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * OSGi managed service that emits logging events through a CEIEmitterImpl delegate.
 */
public class CEIEmitterImplOSGi extends AbstractTrackingService implements ManagedService, Emitter {
    
    private IsolationManager _isolationManager;
    /**
     * True while the passthrough for _classList is registered with the isolation manager, so it is
     * added once and removed only after a failed delegate lookup.
     */
    private boolean _addedToFirewall;
    private Collection<String> _classList;
    private String _jndiName;
    private String _userName;
    private String _password;
    private CEIEmitterImpl _emitterDelegate;

    public CEIEmitterImplOSGi() {
        // Sets the inherited registration list to the Emitter interface, the name
        // EmitterManagerOSGi tracks.
        _registerClasses = new Class[]{ Emitter.class };
        _classList = new ArrayList<String>();
        // Regular expression matching class names in com.ibm.events and its subpackages.
        _classList.add("com\\.ibm\\.events\\..*");
        
        _emitterDelegate = new CEIEmitterImpl();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void updated(@SuppressWarnings("rawtypes") Dictionary properties) throws ConfigurationException {
        super.updated(properties);
        
        // Trackers are registered only when configuration properties are present; an
        // IsolationManager is tracked under the name isolationManager before the registration step
        // is closed.
        if (properties != null) {
            monitoredTracker(IsolationManager.class, null, "isolationManager");
            finishedRegisteringTrackers();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.form.platform.service.osgi.AbstractTrackingService#isReady()
     */
    @Override
    protected boolean isReady() {
        if (!super.isReady()) {
            return false;
        }

        // The passthrough goes in before the delegate lookup, which loads the event classes.
        if (!_addedToFirewall) {
            _isolationManager.addRegexClassPassthrough(_classList);
            _addedToFirewall = true;
        }
        
        // Copied on every call, so setter changes reach the delegate here; the delegate reads them
        // only while it has no emitter cached.
        _emitterDelegate.setJndiName(_jndiName);
        _emitterDelegate.setUserName(_userName);
        _emitterDelegate.setPassword(_password);
        
        if (_emitterDelegate.isReady()) {
            return true;
        }

        // On failure the passthrough is withdrawn and the flag cleared, so the next isReady adds
        // it again before retrying.
        _isolationManager.removeRegexClassPassthrough(_classList);
        _addedToFirewall = false;

        return false;
    }

    protected void shutdown() {
        // Closes the delegate's emitter and releases the delegate reference.
        if (_emitterDelegate != null) {
            _emitterDelegate.shutdown();
            _emitterDelegate = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.logging.Emitter#sendEvent(org.eclipse.hyades.logging.events
     * .cbe.CommonBaseEvent)
     */
    public void sendEvent(CommonBaseEvent event) {
        // Forward the event to the delegate emitter
        _emitterDelegate.sendEvent(event);
    }

    /**
     * @return the isolationManager
     */
    public IsolationManager getIsolationManager() {
        return _isolationManager;
    }

    /**
     * @param isolationManager the isolationManager to set
     */
    public void setIsolationManager(IsolationManager isolationManager) {
        _isolationManager = isolationManager;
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
