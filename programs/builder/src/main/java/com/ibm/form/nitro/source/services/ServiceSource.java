package com.ibm.form.nitro.source.services;

import com.ibm.form.nitro.service.source.ISource;
import com.ibm.form.nitro.service.source.ISourceParserFactory;

import java.io.StringWriter;

import javax.xml.bind.ValidationEvent;

/**
 * An instance of the source model. Implements {@link ISource} in order to participate in upgrades/parsing with {@link ISource}, {@link ISourceParserFactory} and
 * {@link ServiceSourceFactory}
 */
public class ServiceSource extends ServiceDescription implements ISource {

    /** Factory responsible for creating this instance */
    private ServiceSourceFactory mObjectFactory;

    /** Parser and serializer factory */
    private ISourceParserFactory<ServiceSource> mParserFactory;

    /** Validation errors */
    private ValidationEvent[] mValidationEvents;

    /**
     * Each instance keeps the factory that created it and the parser factory used by toString.
     */
    public ServiceSource(ServiceSourceFactory pObjectFactory, ISourceParserFactory<ServiceSource> pParserFactory) {
        mObjectFactory = pObjectFactory;
        mParserFactory = pParserFactory;
    }

    /**
     * @return the {@link #mObjectFactory}
     */
    public ServiceSourceFactory getObjectFactory() {
        return mObjectFactory;
    }

    /**
     * @return the {@link #mParserFactory}
     */
    @Override
    public ISourceParserFactory<ServiceSource> getParserFactory() {
        return mParserFactory;
    }

    /**
     * Serialize us to String using the parser factory.
     *
     * @return the serialized String
     */
    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        // Serializes the whole document through the parser factory, so string concatenation or
        // logging of this object costs a full serialization.
        mParserFactory.serialize(this, sw);
        return sw.toString();
    }

    /**
     * Should this instance be considered schema valid? We're valid unless validation errors were recorded
     *
     * @return the schema validity
     */
    @Override
    public boolean isSchemaValid() {
        // Both null (never set) and an empty array count as valid.
        return (mValidationEvents == null) ? true : (mValidationEvents.length == 0);
    }

    /**
     * Set the validation errors on the object
     *
     * @param pEvents
     *            the events
     */
    @Override
    public void setValidationErrors(ValidationEvent[] pEvents) {
        // Stores the given array reference as is; a later isSchemaValid reflects its length.
        mValidationEvents = pEvents;
    }

    /**
     * Get all validation errors
     *
     * @return the errors, or null if none were set.
     */
    @Override
    public ValidationEvent[] getValidationErrors() {
        // Returns null if setValidationErrors was never called.
        return mValidationEvents;
    }
}
