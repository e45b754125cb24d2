package com.ibm.form.nitro.service.source;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.startup.IntegratorStartup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.osgi.framework.Version;
import org.xml.sax.SAXException;

/**
 * JAXB parser and serializer for one schema version of an ISource type. The constructor only
 * stores names and classes. The context, schema and version are set in activate, so parse,
 * newInstance's callers, serialize and the getters depend on activate having run first.
 */
public abstract class AbstractSourceParserFactory<T extends ISource>
                                                  implements ISourceParserFactory<T>
{

    protected static Log sLog = LogFactory.getLog(AbstractSourceParserFactory.class);

    /**
     * Ensure that we use the Sun JAXB implementation. We try several strategies.
     * First, try to use context implementations known to be from Sun - If we
     * haven't found a Sun API, try a brute-force approach of instantiating the
     * com.sun.xml.bind.v2.ContextFactory class (we do away with JAXB discovery
     * mechanisms and go with first-get/first-served approach).
     */
    private static final List<String> PREFERRED_JAXB_CONTEXT_IMPLS =
                                                                                              Arrays.asList("com.sun.xml.internal.bind.v2.runtime.JAXBContextImpl",
                                                                                                            "com.sun.xml.bind.v2.runtime.JAXBContextImpl");

    /**
     * The class name of the Sun JAXB Context Factory implementation class
     */
    private static final String PREFERRED_JAXB_FACTORY_IMPL =
                                                                                            "com.sun.xml.bind.v2.ContextFactory";

    /**
     * A colon-separated list of packages used to lookup the JAXBContext
     */
    private final String mJAXBPackages;

    /**
     * The base path of the versioned schema resources.
     */
    private final String mSchemaVersionBase;

    /**
     * The name of the schema file.
     */
    private final String mSchemaFileName;

    /**
     * The JAXB root class
     */
    private final Class mRootJAXBClass;

    /**
     * The implementation class of the ISource
     */
    private final Class<T> mRootClass;

    /**
     * The root type qualified name.
     */
    private final QName mJAXBRootQName;

    /**
     * The instantiated JAXBContext
     */
    private volatile JAXBContext mContext;

    /**
     * The schema
     */
    private volatile Schema mSchema;

    /**
     * The version of the schema supported by this parser
     */
    private volatile Version mVersion;

    /**
     * Constructs the parser which will use the JAXB classes generated during
     * the build. The ObjectFactory implements the
     * {@link ISourceObjectFactory#createRootType()}
     * 
     * @param pJAXBPackages
     *            the JAXB package where to search for the JAXB factory
     * @param pSchemaVersionBase
     *            the base path of the versioned schema resources
     * @param pSchemaFileName
     *            the schema file name
     * @param pJAXBRootClass
     *            the JAXB root class
     * @param pRootClass
     *            the implementation class of the parsed object
     * @param pJAXBRootQName
     *            the root type qualified-name providing the namespace and local
     *            part
     */
    public AbstractSourceParserFactory(final String pJAXBPackages,
                                       final String pSchemaVersionBase,
                                       final String pSchemaFileName,
                                       final Class pJAXBRootClass,
                                       final Class<T> pRootClass,
                                       final QName pJAXBRootQName)
    {

        mJAXBPackages = pJAXBPackages;
        mSchemaVersionBase = pSchemaVersionBase;
        mSchemaFileName = pSchemaFileName;
        mRootJAXBClass = pJAXBRootClass;
        mJAXBRootQName = pJAXBRootQName;
        mRootClass = pRootClass;
    }

    public void activate(final Map<String, Object> pProperties)
    {

        /*
         * The version is retrieved from the Component properties; one parser
         * is expected per schema version.
         */
        final String versionStr = (String) pProperties.get("version");
        mVersion = new Version(versionStr);

        /*
         * Try to get the JAXBContext using the normal approach
         */
        JAXBContext defaultJAXBContext = null;
        // This is kept rather than thrown, so it is raised only if the reflective factory below
        // also fails and no default context exists.
        Throwable defaultJAXBException = null;
        // getClass() is the concrete subclass, so its bundle's loader is the one asked to resolve
        // mJAXBPackages.
        try
        {
            // intentionally use the classloader of this class
            defaultJAXBContext = JAXBContext.newInstance(mJAXBPackages, getClass().getClassLoader());
        }
        catch (final Throwable ex)
        {
            // not quite ready to throw this yet.
            // we might be able to recover if we get a supported implementation
            // from the create factory call
            defaultJAXBException = ex;
            sLog.debug("Could not instantiate default JAXBContext", defaultJAXBException);
        }

        // A default context is accepted only when its class name is in the preferred list. A null
        // context or any other implementation goes through the reflective factory first.
        if (defaultJAXBContext == null
            || !PREFERRED_JAXB_CONTEXT_IMPLS.contains(defaultJAXBContext.getClass().getName()))
        {
            /*
             * This isn't a Sun JAXB implementation, try to get the Sun JAXB
             * Context using the factory approach directly. If that fails, the
             * default context is used if there is one; otherwise either a
             * ServicesPlatformException or the defaultJAXBException is thrown.
             */

            sLog.debug("Unexpected JAXB impl found: "
                       + (defaultJAXBContext == null ? "null"
                                                    : defaultJAXBContext.getClass().getName())
                       + ". Attempting brute force instantiation of JAXBContext with factory \""
                       + PREFERRED_JAXB_FACTORY_IMPL
                       + "\"");
            try
            {
                // Loaded by name, so there is no compile-time dependency on this class. A missing
                // class or method lands in the catch below.
                final Class cls = Class.forName(PREFERRED_JAXB_FACTORY_IMPL);
                final Method m =
                                            cls.getMethod("createContext",
                                                          new Class[]
                                                          {
                                                           String.class,
                                                           ClassLoader.class,
                                                           Map.class
                                                          });
                // createContext is invoked as a static method (null target) with an empty property
                // map.
                mContext =
                           (JAXBContext) m.invoke(null, new Object[]
                           {
                            mJAXBPackages,
                            getClass().getClassLoader(),
                            new HashMap()
                           });
            }
            catch (final Exception ex)
            {
                // this is not fatal yet...
                // OK, now we can throw the ones we caught earlier.
                // we might be able to recover if we got a supported
                // implementation
                // from the create factory call
                sLog.debug("Could not instantiate JAXBContext with factory \""
                           + PREFERRED_JAXB_FACTORY_IMPL
                           + "\"", ex);

                // Failure order: the original default-lookup exception wins; the generic message
                // is used only when there was none.
                if (defaultJAXBContext == null)
                {
                    if (defaultJAXBException != null)
                    {
                        throw new ServicesPlatformException(defaultJAXBException);
                    }
                    throw new ServicesPlatformException("no JAXB impl found");
                }

                // we had a default that will work.
                // we can also log that we are going with the default impl
                sLog.debug("Reverting to default JAXB impl: "
                           + defaultJAXBContext.getClass().getName());
                // The reflective factory failed but a default context exists, so it is used even
                // though it is not a preferred implementation.
                mContext = defaultJAXBContext;

            }
        }
        else
        {
            // we found what looks like a supported JAXBContext impl. use it!
            sLog.debug("Using default JAXB impl: " + defaultJAXBContext.getClass().getName());
            mContext = defaultJAXBContext;
        }

        // build parser schema with the context class loader of the startup
        // bundle, restoring the previous one afterwards
        final ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        try
        {
            // The startup bundle's loader is the context loader only while the SchemaFactory is
            // found and the schema is built. The finally block restores the caller's loader even
            // when building throws.
            Thread.currentThread().setContextClassLoader(IntegratorStartup.class.getClassLoader());
            final SchemaFactory schemaFactory =
                                                      SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // Path example: base "/schemas", version "3.1", file "form.xsd" gives
            // "/schemas/v3/form.xsd". The resource is resolved through this abstract class, not
            // the subclass.
            final InputStream resource =
                                               AbstractSourceParserFactory.class.getResourceAsStream(mSchemaVersionBase
                                                                                                     + "/v"
                                                                                                     + mVersion.getMajor()
                                                                                                     + "/"
                                                                                                     + mSchemaFileName);
            final Source schemaFile = new StreamSource(resource);
            try
            {
                try
                {
                    mSchema = schemaFactory.newSchema(schemaFile);
                }
                finally
                {
                    if (resource != null)
                    {
                        resource.close();
                    }
                }
            }
            catch (final SAXException ex)
            {
                throw new ServicesPlatformException(ex);
            }
            catch (final IOException ex)
            {
                throw new ServicesPlatformException(ex);
            }
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(ccl);
        }
    }

    /**
     * @param pProperties the properties to pass to the factory
     * @return the JAXB source factory to use to parse a document.
     */
    protected abstract ISourceObjectFactory<T> createSourceObjectFactory(Map<String, Object> pProperties);

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#parse(
     *      XMLStreamReader, Map)
     */
    public T parse(final XMLStreamReader pStreamReader, Map<String, Object> pProperties)
    {

        // Null becomes an immutable empty map, so object factories must not write to the
        // properties.
        if (pProperties == null)
            pProperties = Collections.emptyMap();

        try
        {
            // A new Unmarshaller is made per call because Unmarshaller instances are not
            // thread-safe, while the shared JAXBContext is.
            final Unmarshaller unmarshaller = mContext.createUnmarshaller();
            
            // A fresh object factory per parse receives this call's properties.
            ISourceObjectFactory<T> objectFactory = createSourceObjectFactory(pProperties);
            
            try
            {
                // The property name depends on whether the context came from the JDK-internal or
                // the standalone implementation. If both names are rejected, the PropertyException
                // ends up wrapped by the outer catch.
                unmarshaller.setProperty("com.sun.xml.internal.bind.ObjectFactory", objectFactory);
            }
            catch (PropertyException ex)
            {
                // fallback to the "external" version
                unmarshaller.setProperty("com.sun.xml.bind.ObjectFactory", objectFactory);
            }
            
            unmarshaller.setSchema(mSchema);
            // The collector lets non-fatal schema violations be gathered while unmarshalling
            // continues. A fatal error still stops it.
            final ValidationEventCollector eventCollector = new ValidationEventCollector();
            unmarshaller.setEventHandler(eventCollector);
            // Unmarshalling by declared type means the root element's name is not used to pick the
            // class.
            final JAXBElement jaxbElement = unmarshaller.unmarshal(pStreamReader, mRootJAXBClass);
            // Unchecked: relies on the object factory building the root as a T.
            final T source = (T) jaxbElement.getValue();

            // set it, even if it is an empty list/array
            source.setValidationErrors(eventCollector.getEvents());

            return source;
        }
        catch (final JAXBException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#newInstance(Map)
     */
    public T newInstance(Map<String, Object> pProperties)
    {

        if (pProperties == null)
            pProperties = Collections.emptyMap();

        return createSourceObjectFactory(pProperties).createRootType();
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#serialize(ISource, java.io.OutputStream)
     */
    public void serialize(final T pObject, final OutputStream pStream)
    {

        try
        {
            final Marshaller marshaller = mContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The wrapper supplies the root element name and namespace from mJAXBRootQName.
            marshaller
                       .marshal(new JAXBElement(mJAXBRootQName, mRootJAXBClass, pObject), pStream);
        }
        catch (final JAXBException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#serialize(com.ibm.form.nitro.service.source.ISource, java.io.Writer)
     */
    public void serialize(final T pObject, final Writer pWriter)
    {

        try
        {
            final Marshaller marshaller = mContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller
                       .marshal(new JAXBElement(mJAXBRootQName, mRootJAXBClass, pObject), pWriter);
        }
        catch (final JAXBException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#getLocalName()
     */
    public String getLocalName()
    {

        // Only the local part of the root name is returned; the namespace is dropped.
        return mJAXBRootQName.getLocalPart();
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#getSourceClass()
     */
    public Class<T> getSourceClass()
    {

        return mRootClass;
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#getSchema()
     */
    public Schema getSchema()
    {

        return mSchema;
    }

    /**
     * @see com.ibm.form.nitro.service.source.ISourceParserFactory#getVersion()
     */
    public Version getVersion()
    {

        return mVersion;
    }

}
