package com.ibm.form.webform.concurrency;

import com.ibm.form.webform.resources.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>An ordered multiple reader, single writer lock.</p>
 *
 * <p> In order to prevent writer starvation, the order readers acquire the lock in depends on the
 * sequence in which readers and writers requested the lock. If readers and writers are interleaved in
 * the queue of readers waiting for the lock, acquires will operate like multiple reader,
 * single writer locks.</p>
 *
 * <p> On the other hand, if the queue of threads waiting for the lock contains contiguous readers, the
 * order in which the readers acquire the lock might not correspond with the order in which the reader
 * acquired the lock.</p>
 */
public class RWLockImpl implements RWLock
{
    static final int READER = 0;
    static final int WRITER = 1;

    /**
     * One queue entry per thread. nAcquisitions counts nested acquires by that thread, and the
     * entry leaves the queue only when the count drops back to zero.
     */
    private class Waiter 
    {
        private final Thread waitingThread;
        private final int waiterType;
        private int nAcquisitions;
    
        public Waiter (int waiterType)
        {
            this.waitingThread = Thread.currentThread();
            this.waiterType = waiterType;
            this.nAcquisitions = 0;
        }
    
        public int getWaiterType() { return waiterType; }
        public Thread getWaitingThread() { return waitingThread; }
        public int getNAcquisitions() { return nAcquisitions; }
        public void incrementNAcquisitions() { nAcquisitions += 1; }
        public void decrementNAcquisitions() { nAcquisitions -= 1; }
    }

    /**
     * Lock queue in request order. A reader holds the lock while no writer is ahead of it; a
     * writer holds it only at index 0.
     */
    private List waiters;
    /**
     * Count of WRITER entries in waiters. It lets getFirstWriterIndex skip the scan when no writer
     * is queued.
     */
    int nWriters;

    public RWLockImpl()
    {
        waiters = new ArrayList();
        nWriters = 0;
    }

    /**
     * Acquires a read lock.
     *
     * In order to prevent writer starvation, acquires will block if there is a writer in the lock
     * queue which is ahead of the acquirer.
     */
    public synchronized void acquireReadLock()
    {
        Waiter me = findMe();
        // A thread already in the queue, as reader or writer, does not wait again. It only counts
        // one more acquisition.
        if (me == null)
        {
            me = new Waiter(READER);
            waiters.add(me);

            int firstWriterIndex = getFirstWriterIndex();

            // Integer.MAX_VALUE means no writer is queued, so the reader proceeds at once.
            // Interrupts are swallowed and the wait continues.
            while (firstWriterIndex != Integer.MAX_VALUE && getMyIndex() > firstWriterIndex)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e) {}

                // Indexes shift as other entries are removed, so the first writer's position is
                // found again after every wake-up.
                firstWriterIndex = getFirstWriterIndex();
            }
        }

        me.incrementNAcquisitions();
    }


    /**
     * Acquires an exclusive write lock. Code which attempts to acquire a write lock will block until all the
     * readers and writers which are ahead of it in the lock queue have released their locks.
     */
    public synchronized void acquireWriteLock()
    {
        Waiter me = findMe();
        if (me == null)
        {
            me = new Waiter(WRITER);
            waiters.add(me);
            nWriters += 1;

            Waiter firstWaiter = (Waiter) waiters.get(0);
            // Reaching the head of the queue means every earlier reader and writer has released.
            while (!firstWaiter.getWaitingThread().equals(me.getWaitingThread()))
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e) {}

                firstWaiter = (Waiter) waiters.get(0);
            }
        }
        else if (me.getWaiterType() == READER)
        {
            throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
        }

        me.incrementNAcquisitions();
    }


    /*
     * Releases a lock.
     */
    public synchronized void releaseLock()
    {
        int myIndex = getMyIndex();

        /* If this thread doesn't own the lock throw an IllegalStateException. */
        if (myIndex == -1 || myIndex > getFirstWriterIndex())
        {
            throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
        }

        Waiter me = (Waiter) waiters.get(myIndex);
        me.decrementNAcquisitions();

        // The entry stays queued until the last nested release. notifyAll is needed because
        // readers and writers wait on the same monitor for different conditions.
        if (me.getNAcquisitions() == 0)
        {
            waiters.remove(myIndex);

            if (me.getWaiterType() == WRITER)
            {
                nWriters -= 1;
            }

            /*
             * Notify everybody that the lock state has changed.
             */
            notifyAll();
        }
    }


    /*
     * Utility method which checks the lock state for consistency. It throws IllegalStateException if the
     * lock status is inconsistent.
     */
    synchronized void validateState()
    {
        // Rule checked: no entry behind the first writer may hold any acquisitions.
        int firstWriterIndex = getFirstWriterIndex();
        if (firstWriterIndex != Integer.MAX_VALUE)
        {
            for (int i = firstWriterIndex + 1; i < waiters.size(); i++)
            {
               Waiter w = (Waiter) waiters.get(i);
               if (w.getNAcquisitions() > 0)
               {
                   throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
               }
            }
        }
    }


    /**
     * Returns Integer.MAX_VALUE when no writer is queued, so "index > first writer" is false for
     * every entry.
     */
    private int getFirstWriterIndex()
    {
        if (nWriters > 0)
        {
            for (int i = 0; i < waiters.size(); i++)
            {
               Waiter w = (Waiter) waiters.get(i);
               if (w.getWaiterType() == WRITER)
               {
                   return i;
               }
            }
        }

        return Integer.MAX_VALUE;
    }


    /* Gets the index of the Waiter corresponding to this thread in the waiters List. */
    private int getMyIndex ()
    {
        Thread me = Thread.currentThread ();
        for (int i = 0; i < waiters.size(); i++)
        {
            Waiter w = (Waiter) waiters.get (i);
            if (w.getWaitingThread().equals(me))
            {
                return i;
            }
        }

        return -1;
    }


    /* Returns the Waiter corresponding to this thread. */
    private Waiter findMe() 
    {
        int myIndex = getMyIndex();
        return myIndex >= 0 ? (Waiter) waiters.get(myIndex) : null;
    }
}
