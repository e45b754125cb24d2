package com.ibm.form.nitro.service.source;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

/**
 * This interface defined methods for IBM Exchange source parsing and writing. <br>
 * To get the parsing and writing work correctly, use the following method in each bundle:
 * <pre>
 * <code>
 * protected void activate(ComponentContext pContext){
 *       .....
 *       Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
 *       .....       
 * }
 * 
 * protected void deactivate(ComponentContext pContext){
 *       .....
 *       Thread.currentThread().setContextClassLoader(null);
 *       .....       
 * }
 * </code>
 * </pre>
 * <p>
 * You can optionally pass the "readOnly" or "repeatedAccess" constant as a
 * property to the parser methods.
 * 
 * See the Javadoc of the constant for more information.
 */
public interface ISourceParser
{

    /**
     * The cached properties for the IBM Forms source parsing when the forms is
     * readonly or being accessed repeatedly
     */
    static final Map<String, Object> sREADONLY_REPEATEDACCESS =
                                                                              SourceConstants.generateReadonlyRepeatedAccess();

    /**
     * If passed to the thread properties (any method that takes them) the parser
     * will optimize parsing for performance by assuming the form will not be
     * modified. The object should not be "saved" although this must be enforced
     * by the caller.
     */
    public static final String sREAD_ONLY = "readOnly";

    /**
     * If passed to the thread properties (any method that takes them) the parser
     * will optimize parsing for performance by not incrementally serializing
     * document updates. This is useful when the form will be reassigned in its
     * entirety and be accessed many times.
     */
    public static final String sREPEATED_ACCESS = "repeatedAccess";

    /**
     * Validates the source against the latest parser supported by this bundle.
     * This method does parsing only because validation can only be done in
     * certain conditions. It will close the reader upon completion.
     * 
     * @param <T>
     *            the interface type the latest parser supports
     * @param pReader
     *            the buffered reader with the source to validate. It cannot be
     *            null.
     * @param pReturnInterface
     *            the (java-generated source) interface class the latest parser
     *            supports
     * @return true if the source validated correctly; otherwise false.
     * @see ISourceUpgrade
     */
    public <T extends ISource> boolean validateLatest(BufferedReader pReader,
                                                      Class<T> pReturnInterface);

    /**
     * Validates the source against the latest parser supported by this bundle.
     * This method does parsing only because validation can only be done in
     * certain conditions.
     * 
     * @param <T>
     *            the interface type the latest parser supports
     * @param pNamespace
     *            the source namespace; can be null.
     * @param pLocalName
     *            the source local name; can be null.
     * @param pXml
     *            the XML associated with the source. It cannot be null.
     * @param pReturnInterface
     *            the (java-generated source) interface class the latest parser
     *            supports
     * @return true if the source validated correctly; otherwise false.
     * @see ISourceUpgrade
     */
    public <T extends ISource> boolean validateLatest(String pNamespace,
                                                      String pLocalName,
                                                      String pXml,
                                                      Class<T> pReturnInterface);

    /**
     * This method parses the source (after parsing its version information
     * using streams) given the namespace and local name. Based on the
     * namespace and local name, descendents can determine where to get the
     * transform context (source and schema) based on the end version and
     * whether the source has been modified. If the source has not been
     * modified, the parser can just pass through to the unmarshaller from
     * source to dest.
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pSource
     *            the source to parse; cannot be null. This method does not
     *            close the source.
     * @param pNamespace
     *            the source namespace; this is based on the head element of
     *            source
     * @param pLocalName
     *            the parser local name; this is based on the version of source.
     * @param pReturnInterface
     *            the (java-generated source) interface class.
     * @param pProperties
     *            the thread properties (see ThreadProperties).
     * @return an instance of the java-generated source interface.
     */
    public <T extends ISource> T parse(XMLStreamReader pSource,
                                       String pNamespace,
                                       String pLocalName,
                                       String pXml,
                                       Class<T> pReturnInterface,
                                       Map<String, Object> pProperties);

    /**
     * This method parses the input stream as a source.
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pSource
     *            the source to parse; cannot be null. The source contents are
     *            expected to be UTF-8-compliant. This method closes the source.
     * @param pReturnInterface
     *            the (java-generated source) interface class.
     * @param pProperties
     *            the thread properties (see ThreadProperties).
     * @return an instance of the java-generated source interface.
     */
    public <T extends ISource> T parse(InputStream pSource,
                                       Class<T> pReturnInterface,
                                       Map<String, Object> pProperties);

    /**
     * This method parses the BufferedReader as a source. It closes the
     * BufferedReader upon completion of parsing.
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pSource
     *            the source to parse; cannot be null. This method closes the
     *            source.
     * @param pReturnInterface
     *            the (java-generated source) interface class.
     * @param pProperties
     *            the thread properties (see ThreadProperties).
     * @return an instance of the java-generated source interface.
     */
    public <T extends ISource> T parse(BufferedReader pSource,
                                       Class<T> pReturnInterface,
                                       Map<String, Object> pProperties);

    /**
     * This method parses the string as a source.
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pSource
     *            the source to parse; cannot be null.
     * @param pReturnInterface
     *            the (java-generated source) interface class.
     * @param pProperties
     *            the thread properties (see ThreadProperties).
     * @return an instance of the java-generated source interface.
     */
    public <T extends ISource> T parse(String pSource,
                                       Class<T> pReturnInterface,
                                       Map<String, Object> pProperties);

    /**
     * Constructs a new instance of the specified source interface supported for parsing.
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pType
     *            the (java-generated form) source class.
     * @param pProperties
     *            the thread properties (see ThreadProperties).
     * @return an instance of the java-generated source interface.
     */
    public <T extends ISource> T newInstance(Class<T> pType,
                                             Map<String, Object> pProperties);

    /**
     * Return the schema for the most recent version of form to serialize
     * 
     * @param pReturnInterface
     * 
     * @return the schema
     */
    public Schema getLatestSchema(Class<? extends ISource> pReturnInterface);

    /**
     * Serialize the form to a OutputStream. (closing must be done by the caller)
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pForm
     *            the form to be serialized
     * @param outputStream
     *            the OutputStream of the form
     */
    public <T extends ISource> void serialize(T pForm, OutputStream outputStream);

    /**
     * Serialize the form to a Writer. (closing must be done by the caller)
     * 
     * @param <T>
     *            the (java-generated) interface class
     * @param pForm
     *            the form to be serialized
     * @param writer
     *            the Writer of the form
     */
    public <T extends ISource> void serialize(T pForm, Writer writer);
}
