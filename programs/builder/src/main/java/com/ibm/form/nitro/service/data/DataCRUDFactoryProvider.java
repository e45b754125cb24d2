package com.ibm.form.nitro.service.data;

import org.osgi.service.component.ComponentContext;

/**
 * Provides access to the CRUD factory implementation.
 */
public class DataCRUDFactoryProvider
{
    /**
     * Statics
     */
    private static DataCRUDFactoryProvider sInstance;               // Set on activation
    /**
     * Static so that setFactory, which can run before activation, has somewhere to keep the
     * factory.
     */
    private static IDataCRUDFactory        sFactory;

    /**
     * State
     */
    private IDataCRUDFactory               mFactory;

    /**
     * Returns null until activate has run.
     */
    public static DataCRUDFactoryProvider getInstance()
    {
        return sInstance;
    }

    public void activate( ComponentContext pCtx )
    {
        sInstance = this;
        // The factory is copied at activation, so a later setFactory does not change mFactory
        // until the next activation.
        sInstance.mFactory = sFactory;
    }

    /**
     * Sets the factory that is handed to the instance on activation.
     */
    public void setFactory( IDataCRUDFactory pFactory )
    {
        sFactory = pFactory;
    }

    public IDataCRUDFactory getFactory()
    {
        return mFactory;
    }
}
