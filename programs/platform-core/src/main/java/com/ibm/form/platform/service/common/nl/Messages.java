/*
 * Holds the package's localized message texts as static fields. The fields receive their values
 * once, when the class is initialized, from the resource bundle named below. Callers such as
 * ClassUtils and JarUtils read fields like ClassUtils_CannotCreateError directly and pass them to
 * LocalizedStringFormat for binding.
 */
package com.ibm.form.platform.service.common.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    /**
     * This base name is passed, together with Messages.class, to LocalizedStringUtils.initialize
     * in the static block. Changing it changes which bundle all of the fields below are loaded
     * from.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.platform.service.common.nl.messages";//$NON-NLS-1$
    /**
     * The message fields are public, static and non-final because the initializer call assigns
     * their values after declaration. Adding a message means adding a field here; the resource
     * files are not shown here.
     */
    public static LocalizedString ClassUtils_CannotCreateError;
    public static LocalizedString ClassUtils_CannotLoadError;
    public static LocalizedString DocumentHelper_NoNamespaceDefinedForPrefix;
    public static LocalizedString DocumentHelper_UnableToDeterminePrefix;
    public static LocalizedString FileUtils_FailedToListContentsError;
    public static LocalizedString HttpClient_CommunicationWithServerError;
    public static LocalizedString HttpClient_FatalProtocolError;
    public static LocalizedString HttpClient_MethodFailedError;
    public static LocalizedString HttpClient_UnknownHostError;
    public static LocalizedString HttpClient_SendError;
    public static LocalizedString HttpClient_UnableToConnectToServer;
    public static LocalizedString HttpClient_UnabletoFindServer;
    public static LocalizedString HttpCommand_MalformedURL;
    public static LocalizedString HttpCommand_PortOutOfRange;
    public static LocalizedString JarUtils_NotADirError;
    public static LocalizedString JarUtils_ProcessingFileMsg;
    public static LocalizedString LibraryLoader_CannotLoadLibError;
    public static LocalizedString NameUtils_NameMustBePlural;
    public static LocalizedString NameUtils_NameMustBeSingular;
    public static LocalizedString PathCodec_InvalidEncoding;
    public static LocalizedString PathCodec_ObjectsCannotBeDecoded;

    public static LocalizedString PathCodec_ObjectsCannotBeEncoded;
    public static LocalizedString PropertyUtils_CannotFindSubstituteError;
    public static LocalizedString PropertyUtils_NoEndDelimiterError;
    public static LocalizedString PropertyUtils_NoWriteMethodError;
    public static LocalizedString PropertyUtils_PropertyDoesntContainAnEndingNumber;
    public static LocalizedString PropertyUtils_PropertyDoesntContainAValidEndingNumber;
    public static LocalizedString PropertyUtils_UnableToFindAccessibleMethod;
    public static LocalizedString Version_InvalidVersionString;
    
    public static LocalizedString StreamUtils_InvalidContentParam;

    public static LocalizedString DOMUtil_ErrorParsingXML;
    

    /**
     * Runs once, on the first use of Messages, so the fields are filled in before any caller can
     * read them through this class.
     */
    static
    {
        // initialize resource bundle
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor prevents instances from being created; the class is used only
     * through its static fields.
     */
    private Messages()
    {
    }
}
