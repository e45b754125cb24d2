package com.ibm.form.nitro.util.thread;

/**
 * Implementation class for performing methods on ThreadUtils.
 */
public interface IThreadUtilsImpl
{
    /**
     * Method to initialize the thread.
     */
    void initThread();

    /**
     * Method to terminate the thread.
     */
    void termThread();

    /**
     * Method that returns the current Thread's session object.
     */
    Object getSession();
}
