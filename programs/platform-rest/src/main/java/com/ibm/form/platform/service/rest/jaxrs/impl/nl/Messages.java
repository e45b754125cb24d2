/*
 * Holds the localized message constants used across the REST runtime, each as a public static
 * LocalizedString field. A static initializer passes the bundle name and this class to
 * LocalizedStringUtils when the class loads, before any field is read. Callers pass these fields
 * to exceptions or compare them with an exception's localized string, as RESTClass.injectContext
 * does for the missing context provider message.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * Its fields are all public, static and non-final, so they are assigned at initialization rather
 * than where they are declared.
 */
public class Messages extends NLS 
{
  /**
   * Base name of the message bundle. It repeats this class's package with messages appended, so
   * keep the two in step if the package moves.
   */
  private static final String BUNDLE_NAME = "com.ibm.form.platform.service.rest.jaxrs.impl.nl.messages";//$NON-NLS-1$

  static { LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class); }

/**
 * Private, so the class serves only as a holder for static fields and cannot be instantiated.
 */
private Messages() {}

  // non-CLF messages
  public static LocalizedString ObjectToHTMLWriter_NON_CLF_ConsumesColumnHeader;
  /**
   * The five headings here name the columns for the HTML writer. Field names follow
   * Owner_Code_Description, with NON_CLF in place of a code.
   */
  public static LocalizedString ObjectToHTMLWriter_NON_CLF_MethodColumnHeader;
  public static LocalizedString ObjectToHTMLWriter_NON_CLF_NameColumnHeader;
  public static LocalizedString ObjectToHTMLWriter_NON_CLF_PathColumnHeader;
  public static LocalizedString ObjectToHTMLWriter_NON_CLF_ProducesColumnHeader;

  /**
   * Numbered codes start at 1400 here and rise by one per field to 1447 at the end of the class,
   * skipping the two NON_CLF fields that follow, so each code appears once.
   */
  public static LocalizedString DojoStoreJSONWriter_CLFNI1400E_UnableToFindWriter;
  public static LocalizedString MapToSimpleObjWriter_NON_CLF_NullKey;
  public static LocalizedString MapToSimpleObjWriter_NON_CLF_NullValue;
  public static LocalizedString RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter;
  public static LocalizedString RESTCacheControlHeaderDelegate_CLFNI1402E_InvalidTermination;
  public static LocalizedString RESTContextAwareHttpHeaders_CLFNI1403E_IllegalOutsideRequest;
  public static LocalizedString RESTImplUtils_CLFNI1404E_NoSupportingTypeForField;
  public static LocalizedString RESTImplUtils_CLFNI1405E_NoSupportingTypeForParameter;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1406E_ExpectedEquals;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1407E_ExpectedMediaType;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1408E_ExpectedSemiColon;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1409E_ExpectedSlash;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1410E_IncompleteEscapedCharacter;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1411E_ParameterKeyWithoutParameterValue;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1413E_UnexpectedEndOfSubType;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1415E_UnsupportedParamKeyCharacter;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1416E_UnsupportedParamValueCharacter;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1417E_UnsupportedSubTypeCharacter;
  public static LocalizedString RESTMediaTypeHeaderDelegate_CLFNI1418E_UnsupportedTypeCharacter;
  /**
   * RESTClass.injectContext compares a thrown exception's localized string with this field by
   * equals and returns false instead of rethrowing. Renaming this field, or reusing it for another
   * failure, changes that behaviour.
   */
  public static LocalizedString RESTMethod_CLFNI1419E_NoContextProviderAvailable;
  public static LocalizedString RESTMethod_CLFNI1420E_NoMessageBodyReaderAvailable;
  public static LocalizedString RESTMethod_CLFNI1421E_UnrecognizedParameterType;
  /**
   * Codes 1422 to 1425 are the only ones here with W instead of E after the number.
   */
  public static LocalizedString RESTProviders_CLFNI1422W_ContextProviderMissingParameterizedType;
  public static LocalizedString RESTProviders_CLFNI1423W_ContextResolverMissingProvider;
  public static LocalizedString RESTProviders_CLFNI1424W_ExceptionMapperMissingParameterizedType;
  public static LocalizedString RESTProviders_CLFNI1425W_ExceptionMapperMissingProvider;
  public static LocalizedString RESTRuntimeDelegate_CLFNI1426E_MandatoryClassParameter;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1427E_ExpectedComma;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1428E_ExpectedDoubleQuote;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1429E_ExpectedEquals;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1430E_NoDeviceCharacters;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1431E_NoPrimaryCharacters;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1432E_NoSecondaryCharacters;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1433E_UnsupportedDeviceCharacter;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1434E_UnsupportedPrimaryCharacter;
  public static LocalizedString RESTSurrogateCapabilityDelegate_CLFNI1435E_UnsupportedSecondaryCharacter;
  public static LocalizedString RESTSurrogateControlDelegate_CLFNI1436E_AdditionInfoNotSupported;
  public static LocalizedString RESTSurrogateControlDelegate_CLFNI1437E_ExpectedCommaEqualsSemiColon;
  public static LocalizedString RESTSurrogateControlDelegate_CLFNI1438E_ExpectedDoubleQuote;
  public static LocalizedString RESTSurrogateControlDelegate_CLFNI1439E_ExpectedNumber;
  public static LocalizedString RESTSurrogateControlDelegate_CLFNI1440E_UnsupportedCharacter;
  public static LocalizedString RESTUriBuilder_CLFNI1441E_ClassHasNoNamedMethod;
  public static LocalizedString RESTUriBuilder_CLFNI1442E_ClassHasNoPathAnnotation;
  public static LocalizedString RESTUriBuilder_CLFNI1443E_InvalidTemplate;
  public static LocalizedString RESTUriBuilder_CLFNI1444E_MethodHasNoPathAnnotation;
  public static LocalizedString RESTStackingURIResolver_CLFNI1445E_Unable_To_Retrieve_ESI_Include;
  public static LocalizedString RESTStackingURIResolver_CLFNI1446E_InvalidApplicationLocation;
  /**
   * This is the last code in the sequence: 48 numbered fields span 1400 to 1447, and the next free
   * number is 1448.
   */
  public static LocalizedString RESTProcessException_CLFNI1447E_Rest_Exception;




}
