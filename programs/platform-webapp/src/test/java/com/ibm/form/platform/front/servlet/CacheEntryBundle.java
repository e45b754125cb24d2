package com.ibm.form.platform.front.servlet;

import com.ibm.form.platform.service.cache.CacheService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * An integrator's bundle for the extension folder: on start it puts the entry
 * "greeting" = "hello" into the cache named "rest".
 */
public class CacheEntryBundle implements BundleActivator
{
    public void start(BundleContext context) throws Exception
    {
        ServiceReference[] refs = context.getServiceReferences(CacheService.class.getName(), "(cache.name=rest)");
        ((CacheService) context.getService(refs[0])).put("greeting", "hello");
    }

    public void stop(BundleContext context)
    {
    }
}
