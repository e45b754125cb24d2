package com.ibm.form.nitro.service.source;

/**
 * This class is a replacement for the JAXB-generated ObjectFactory for the
 * version-specific Forms source. The main intent of this class is to ensure an
 * instance of a given object factory is associated with a single parser
 * thread.
 * 
 * @param <T>
 *            the ISource-derived class
 */
public interface ISourceObjectFactory<T>
{

    /**
     * @return a new instance of the root type object
     */
    public T createRootType();
}
