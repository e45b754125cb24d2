/*
 * Installs the REST runtime delegate as the process-wide JAX-RS RuntimeDelegate when the bundle
 * starts, then starts the writer activator and then the reader activator against the same bundle
 * context. Stop shuts the writers down first and then the readers, skipping any that were never
 * created.
 */
package com.ibm.form.platform.pipes.rest.jaxrs;

import com.ibm.form.platform.service.rest.jaxrs.impl.RESTRuntimeDelegateImpl;
import com.ibm.form.platform.service.rest.jaxrs.readers.ReadersActivator;
import com.ibm.form.platform.service.rest.jaxrs.writers.WritersActivator;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    private ReadersActivator _readersActivator;
    private WritersActivator _writersActivator;

    public void start(BundleContext pContext) throws Exception {
        // The delegate is set before either activator starts, so anything they register can
        // already reach the runtime delegate.
        RuntimeDelegate.setInstance(new RESTRuntimeDelegateImpl());

        _writersActivator = new WritersActivator();
        _writersActivator.start(pContext);
        _readersActivator = new ReadersActivator();
        _readersActivator.start(pContext);
    }

    public void stop(BundleContext bundleContext) throws Exception {
        // The null checks cover a stop after start failed partway, e.g. when the writer activator
        // threw and the reader activator was never built.
        if (_writersActivator != null)
            _writersActivator.stop(bundleContext);

        if (_readersActivator != null)
            _readersActivator.stop(bundleContext);
    }

}
