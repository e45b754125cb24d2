package com.ibm.form.nitro.service.source;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.osgi.framework.Version;

/**
 * <code>ISourceParserFactory</code> is a factory for Forms source.
 * 
 * 
 * @param <T>
 *            the ISource-derived class
 */
public interface ISourceParserFactory<T extends ISource>
{

    /**
     * @return retrieves the local name for the source
     */
    public String getLocalName();

    /**
     * @return the ISource-derived class
     */
    public Class<T> getSourceClass();

    /**
     * Parses the source using JAXB binding.
     * 
     * @param pSource
     *            the JAXP-normalized stream of the source. The JAXP API
     *            supports normalization from many different sources (i.e.
     *            Stream, SAX, DOM/DocumentFragment, File) to a normalized
     *            XMLStreamReader. Only certain types of normalized XMLStreamReader are supported by JAXB.
     * @param pProperties
     *            the properties to pass to the model object factory and
     *            eventually the thread.
     * @return the instance of the versioned source form class.
     */
    public T parse(XMLStreamReader pSource, Map<String, Object> pProperties);

    /**
     * Instantiates a new ISource form instance associated with this ISourceParserFactory.
     * 
     * @param pProperties
     *            the properties to pass to the model object factory and
     *            eventually the thread.
     * @return the new instance
     */
    public T newInstance(Map<String, Object> pProperties);

    /**
     * Serialize the form to a OutputStream. (closing must be done by the caller)
     * 
     * @param pObject
     *            the form to be serialized
     * @param outputStream
     *            the OutputStream of the form
     */
    public void serialize(T pObject, OutputStream outputStream);

    /**
     * Serialize the form to a Writer. (closing must be done by the caller)
     * 
     * @param pObject
     *            the form to be serialized
     * @param writer
     *            the Writer of the form
     */
    public void serialize(T pObject, Writer writer);

    /**
     * @return the schema that will be used with this parser
     */
    public Schema getSchema();

    /**
     * @return the version of the schema that this parser supports
     */
    public Version getVersion();
}
