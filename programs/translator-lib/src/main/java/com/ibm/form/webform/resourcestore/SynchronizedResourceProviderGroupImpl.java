/*
 * Every call is passed to a private ResourceProviderGroupImpl while this instance's RWLock is
 * held, and each method frees the lock in a finally block, so an exception from the inner group
 * still releases it. Because the resource calls hold only the read lock, the lock protects the
 * provider list and does not order requests for the same resource.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.concurrency.RWLock;
import com.ibm.form.webform.concurrency.RWLockImpl;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;

/**
 * A {@link ResourceProviderGroupImpl} that many threads may use at once: requests share a read
 * lock on the group's providers, while adding or removing a provider takes the write lock, so the
 * provider list never changes under a running request.
 */
public class SynchronizedResourceProviderGroupImpl implements ResourceProviderGroup {

    /**
     * Only this class can reach the inner group, because the field is private and never returned,
     * so every use of the provider list goes through the lock below.
     */
    private final ResourceProviderGroup group = new ResourceProviderGroupImpl();

    /**
     * A single lock per group instance, and the same releaseLock call ends both the read holds and
     * the write holds taken in this class.
     */
    private final RWLock lock = new RWLockImpl();

    public SynchronizedResourceProviderGroupImpl() {
        super();
    }

    public void addResourceProvider( ResourceProvider p ) {
        // An exclusive hold, so no request can be walking the provider list while a provider is
        // added.
        lock.acquireWriteLock();
        try {
            group.addResourceProvider( p );
        } finally {
            lock.releaseLock();
        }
    }

    public void removeResourceProvider( ResourceProvider p ) {
        // Same write hold as for adding, so a provider cannot be taken out of the list while a
        // request that started earlier is still using it.
        lock.acquireWriteLock();
        try {
            group.removeResourceProvider( p );
        } finally {
            lock.releaseLock();
        }
    }

    public ResourceProvider getProvider( String scheme ) throws ResourceSystemError {
        // The read hold ends when this method returns, so the caller can still use the returned
        // provider after a later removeResourceProvider has taken it out of the group.
        lock.acquireReadLock();
        try {
            return group.getProvider( scheme );
        } finally {
            lock.releaseLock();
        }
    }

    public boolean doesHandleResourceType( String scheme ) throws ResourceSystemError {
        lock.acquireReadLock();
        try {
            return group.doesHandleResourceType( scheme );
        } finally {
            lock.releaseLock();
        }
    }

    public StoredResource get( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        lock.acquireReadLock();
        try {
            return group.get( id, userCredentials );
        } finally {
            lock.releaseLock();
        }
    }

    public boolean put( URI id, StoredResource r, int replacePolicy, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError {
        // A read hold and not a write hold, so two puts to the same id can run at once; ordering
        // them is left to the provider itself, for example a SynchronizedResourceProviderImpl.
        lock.acquireReadLock();
        try {
            return group.put( id, r, replacePolicy, userCredentials );
        } finally {
            lock.releaseLock();
        }
    }

    public boolean doesExist( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        lock.acquireReadLock();
        try {
            return group.doesExist( id, userCredentials );
        } finally {
            lock.releaseLock();
        }
    }

    public boolean remove( URI id, ResourceAccessCredentials userCredentials )
            throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
        lock.acquireReadLock();
        try {
            return group.remove( id, userCredentials );
        } finally {
            lock.releaseLock();
        }
    }
}
