/*
 * Guards one provider with the wrapper's own monitor: each of the five delegating methods is
 * synchronized on this instance, so their calls into the wrapped provider run one at a time. Calls
 * made to the provider directly, or through a second wrapper around the same provider, are not
 * covered by this monitor.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;

/**
 * Wraps a {@link ResourceProvider} so that only one thread at a time calls it. It is a
 * {@link SpecificResourceProvider}, so a {@link ResourceProviderGroupImpl} asks it first for the
 * schemes it handles.
 */
public class SynchronizedResourceProviderImpl implements SpecificResourceProvider {

    /**
     * Set once in the constructor and never null, so the methods can delegate without checks.
     */
    private final ResourceProvider provider;

    public SynchronizedResourceProviderImpl( ResourceProvider provider ) {
        // Rejects null at once, so a wrongly built wrapper fails when it is created rather than on
        // its first request.
        if( provider == null ) {
            throw new IllegalArgumentException( "provider" ); //$NON-NLS-1$
        }
        this.provider = provider;
    }

    /**
     * Even this scheme query shares the monitor, so it waits for a running get or put to finish,
     * and a slow provider call delays scheme checks as well.
     */
    public synchronized boolean doesHandleResourceType( String scheme ) throws ResourceSystemError {
        return provider.doesHandleResourceType( scheme );
    }

    public synchronized StoredResource get( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        return provider.get( id, userCredentials );
    }

    public synchronized boolean put( URI id, StoredResource r, int replacePolicy, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError {
        return provider.put( id, r, replacePolicy, userCredentials );
    }

    public synchronized boolean doesExist( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        return provider.doesExist( id, userCredentials );
    }

    public synchronized boolean remove( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        return provider.remove( id, userCredentials );
    }
}
