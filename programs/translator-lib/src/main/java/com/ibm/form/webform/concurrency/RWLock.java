package com.ibm.form.webform.concurrency;

/**
 * A interface that represents a multiple reader, single writer lock.
 */
public interface RWLock
{
    /**
     * Acquires a read lock.
     *
     * In order to prevent writer starvation, acquires will block if there is a writer in the lock
     * queue which is ahead of the acquirer.
     */
    public void acquireReadLock();


    /**
     * Acquires an exclusive write lock. Code which attempts to acquire a write lock will block until all the
     * readers and writers which are ahead of it in the lock queue have released their locks.
     */
    public void acquireWriteLock();


    /*
     * Releases a lock.
     */
    public void releaseLock();
}
