package com.ibm.form.nitro.util.thread;

/**
 * Utility class for opening and terminating a thread.
 */
public class ThreadUtils
{
    /**
     * The default does nothing, and getSession() returns null until setImpl installs a real
     * implementation.
     */
    private static IThreadUtilsImpl sImpl = new IThreadUtilsImpl()
    {
        /**
         * @see com.ibm.form.nitro.util.thread.IThreadUtilsImpl#initThread()
         */
        @Override
        public void initThread()
        {
        }

        /**
         * @see com.ibm.form.nitro.util.thread.IThreadUtilsImpl#termThread()
         */
        @Override
        public void termThread()
        {
        }

        /**
         * @see com.ibm.form.nitro.util.thread.IThreadUtilsImpl#getSession()
         */
        @Override
        public Object getSession()
        {
            return null;
        }
    };

    private ThreadUtils()
    {
    }

    /**
     * Sets the implementation for the ThreadUtils class.
     */
    public static void setImpl(IThreadUtilsImpl pImpl)
    {
        // This replaces the implementation for every thread in the process. Passing null makes
        // every later call throw NullPointerException.
        sImpl = pImpl;
    }

    /**
     * Initializes the thread.
     */
    public static void initThread()
    {
        sImpl.initThread();
    }

    /**
     * Terminates the current thread.
     */
    public static void termThread()
    {
        sImpl.termThread();
    }

    /**
     * Returns the current Thread's session.
     */
    public static Object getSession()
    {
        return sImpl.getSession();
    }

    /**
     * Returns the IThreadUtilsImpl instance.
     */
    public static IThreadUtilsImpl getInstance()
    {
        return sImpl;
    }
}
