/*
 * Creates ServiceSource root objects that hold this factory and the parser factory given at
 * construction, so roots built through either creation method can serialize themselves with that
 * parser factory.
 */
package com.ibm.form.nitro.source.services;

import com.ibm.form.nitro.service.source.ISourceObjectFactory;
import com.ibm.form.nitro.service.source.ISourceParserFactory;

import java.util.Map;

public class ServiceSourceFactory extends ObjectFactory implements ISourceObjectFactory<ServiceSource> {

    private ISourceParserFactory<ServiceSource> mParserFactory;

    public ServiceSourceFactory(ISourceParserFactory<ServiceSource> pParserFactory, Map<String, Object> pProperties) {
        mParserFactory = pParserFactory;
    }

    /**
     * Create an instance of {@link ServiceDescription }
     *
     */
    @Override
    public ServiceDescription createServiceDescription() {
        // Overrides the inherited factory method so that it returns a ServiceSource, which is
        // wired to the parser factory, instead of a plain ServiceDescription.
        return createRootType();
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceObjectFactory#createRootType()
     */
    @Override
    public ServiceSource createRootType() {
        return new ServiceSource(this, mParserFactory);
    }
}
