/*
 * Holds the localized message texts for the services implementation as public static
 * LocalizedString fields on an NLS subclass, together with the set of locales that have translated
 * message files under one bundle name. When the class is first initialized, its static block
 * passes the bundle name and this class to LocalizedStringUtils.initialize. It then scans the same
 * bundle for supported locales, converts each result to a java.util.Locale and stores them in one
 * shared set. Callers read the message fields directly and get the bundle name or the locale set
 * through the two static accessors. No instance is created, because the only constructor is
 * private and never called.
 */
package com.ibm.form.nitro.service.services.impl.nl;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.stream.Collectors;

import org.eclipse.osgi.util.NLS;

/**
 * Extends the Eclipse OSGi NLS base, following that library's message-class pattern, but the
 * message fields are typed as LocalizedString rather than String and this class never assigns them
 * itself; they receive values only through the initialization call in the static block.
 */
public class Messages extends NLS
{
  /**
   * Base name of the message bundle; the static block uses this one value both to initialize the
   * message fields and to scan for translated files, so changing it changes both together. The
   * trailing marker tells string externalization checks to skip this literal.
   */
  private static final String BUNDLE_NAME = "com.ibm.form.nitro.service.services.impl.nl.messages";//$NON-NLS-1$

  /**
   * Every message field is declared without an initializer and never assigned in this class, so
   * each holds null until the static block's initialization call has run. Being public, static and
   * non-final, they can be written from outside through the class object, and every reader sees
   * the same shared value.
   */
  public static LocalizedString Services_NON_CLF_PagingList_String;
  /**
   * Field names combine a class-style prefix with a message code and a short description. Fields
   * marked NON_CLF carry no code, while the others keep their code verbatim in the name, so
   * renaming a field also changes the name that identifies it.
   */
  public static LocalizedString ServiceDescriptionReader_CLFNI1750E_InvalidValue;
  public static LocalizedString ServiceFileCatalog_CLFNI1751E_ArgumentMayNotBeNull;
  public static LocalizedString ServiceFileCatalog_CLFNI1754E_NoFileExtensions;
  public static LocalizedString ServiceFileCatalogDirectory_CLFNI1755W_FileSystemTimestamp;
  public static LocalizedString ServiceDescriptionBuilderImpl_CLFNI1756E_IdTransportIdAndNameAreRequired;
  public static LocalizedString ServiceParameterBuilderImpl_CLFNI1757E_NullIdOrType;
  public static LocalizedString ServicesEngine_CLFNI1758E_NameNotDefinedForDefaultLocale;
  public static LocalizedString ServicesEngine_CLFNI1759E_DescriptionNotDefinedForDefatulLocale;
  public static LocalizedString ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement;
  public static LocalizedString Value_CLFNI1761E_CannotCreateFrom;
  public static LocalizedString Value_CLFNI1762E_CannotGetFrom;
  public static LocalizedString Value_CLFNI1763E_CannotGetStringValueFrom;
  public static LocalizedString Value_CLFNI1764E_CannotSetTo;
  public static LocalizedString Value_CLFNI1765E_CannotResolveAgainst;
  public static LocalizedString Value_CLFNI1766E_AttemptToReplaceXMLWithMalformedString;
  public static LocalizedString Mapper_CLFNI1767E_InvalidSource;
  public static LocalizedString ServicesService_CLFNI1768E_FailedToConvertServiceOutput;
  public static LocalizedString Value_CLFNI1769E_UnableToParseXPathPredicate;
  public static LocalizedString Value_CLFNI1770E_TargetReferenceReturnsNodeset;
  public static LocalizedString Value_CLFNI1771E_ErrorEvaluatingXPathExpression;
  public static LocalizedString Value_CLFNI1772E_ReferenceDoesNotEvaluateToNodeSet;
  public static LocalizedString ServicesService_CLFNI1773E_FailedToFindServiceDescription;
  public static LocalizedString ServicesService_CLFNI1774E_FailedToFindTransport;
  public static LocalizedString ServicesService_CLFNI1775E_ServiceInvocationFailure;
  public static LocalizedString ServicesService_CLFNI1776E_UnexpectedServiceInput;
  public static LocalizedString ServicesService_CLFNI1777E_FailedToConvertServiceInput;
  public static LocalizedString ValueFactory_CLFNI1778E_CannotCreateValueFromInstance;
  public static LocalizedString LDAPServiceTransport_CLFNI1779E_InvalidURL;
  public static LocalizedString LDAPServiceTransport_CLFNI1780E_InvalidBaseDN;
  public static LocalizedString LDAPServiceTransport_CLFNI1781E_InvalidFilter;
  public static LocalizedString Value_CLFNI1782E_CannotConvertAtoB;
  public static LocalizedString Value_CLFNI1783E_CannotAddNonKeyValuePairToMap;
  public static LocalizedString Value_CLFNI1784E_CannotSetValueOfMapTo;
  public static LocalizedString ServiceFileCatalog_CLFNI1785E_RegisteringServiceDescription;
  public static LocalizedString ServiceFileCatalog_CLFNI1786E_RefreshingListOfServiceDescriptionsInDirectory;
  public static LocalizedString ServiceFileCatalog_CLFNI1787E_RefreshComplete;
  public static LocalizedString ServiceFileCatalog_CLFNI1788E_UnregisteringServiceDescription;
  public static LocalizedString ServiceFileCatalog_CLFNI1789E_UpdatingServiceDescription;
  public static LocalizedString ServiceCredentialsConfigurationBuilder_CLFNI1790E_PropertyMustHaveKey;
  public static LocalizedString ServicesService_CLFNI1791E_FailedToSetResponseHeader;
  public static LocalizedString ServicesService_CLFNI1792E_InvalidServiceInput;
  public static LocalizedString OAuthUtils_CLFNI1793E_TokenRequestFailed;
  public static LocalizedString OAuthCredentialsProviderBase_CLFNI1794E_NoOwnerCreds;
  public static LocalizedString OAuthCredentialsProviderBase_CLFNI1795E_NoTokenURI;
  public static LocalizedString OAuthCredentialsProviderBase_CLFNI1796E_NoClientCreds;
  public static LocalizedString OAuthCredentialsProviderBase_CLFNI1797E_NoAuthURI;

  /**
   * The FormulaService entries follow one pattern: a Name and Desc pair for each operation and for
   * each of its parameters or outputs. The table aggregations Sum, Ave, Max, Min and Count each
   * add an Action entry, which For_Each, Assign and Concat do not have.
   */
  public static LocalizedString FormulaService_NON_CLF_Add_Name;
  public static LocalizedString FormulaService_NON_CLF_Add_Desc;
  public static LocalizedString FormulaService_NON_CLF_Minus_Name;
  public static LocalizedString FormulaService_NON_CLF_Minus_Desc;
  public static LocalizedString FormulaService_NON_CLF_Multiply_Name;
  public static LocalizedString FormulaService_NON_CLF_Multiply_Desc;
  public static LocalizedString FormulaService_NON_CLF_Divide_Name;
  public static LocalizedString FormulaService_NON_CLF_Divide_Desc;
  public static LocalizedString FormulaService_NON_CLF_Power_Name;
  public static LocalizedString FormulaService_NON_CLF_Power_Desc;
  public static LocalizedString FormulaService_NON_CLF_Math_Op1_Name;
  public static LocalizedString FormulaService_NON_CLF_Math_Op1_Desc;
  public static LocalizedString FormulaService_NON_CLF_Math_Op2_Name;
  public static LocalizedString FormulaService_NON_CLF_Math_Op2_Desc;
  public static LocalizedString FormulaService_NON_CLF_Math_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Math_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Action;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Column_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Column_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Sum_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Action;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Column_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Column_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Ave_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Op1_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Op1_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Op2_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_For_Each_Op2_Desc;

  public static LocalizedString FormulaService_NON_CLF_Assign_Name;
  public static LocalizedString FormulaService_NON_CLF_Assign_Desc;
  public static LocalizedString FormulaService_NON_CLF_Assign_Input_Name;
  public static LocalizedString FormulaService_NON_CLF_Assign_Input_Desc;
  public static LocalizedString FormulaService_NON_CLF_Assign_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Assign_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Concat_Name;
  public static LocalizedString FormulaService_NON_CLF_Concat_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Action;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Column_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Column_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Max_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Action;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Column_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Column_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Min_Output_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Action;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Input_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Input_Desc;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Output_Name;
  public static LocalizedString FormulaService_NON_CLF_Table_Count_Output_Desc;

  public static LocalizedString LinkService_NON_CLF_SERVICE_DESC_VERSION_DATE_SUFFIX;
  public static LocalizedString LinkService_CLFNI1794E_UnableToRetreiveAuthToken;
  public static LocalizedString LinkService_CLFNI1795E_UnableToRetreiveLinkActionsForConnection;
  public static LocalizedString LinkService_CLFNI1796E_AuthTokenWasNull;
  public static LocalizedString LinkService_CLFNI1798E_FailedToParseTokenExpiryDate;
  public static LocalizedString LinkService_CLFNI1799E_UnableToRetreiveOpenAPIForLinkAction;

  public static LocalizedString SimpleBearerToken_CLFNI1800E_TokenRequestFailed;
  public static LocalizedString SimpleBearerToken_CLFNI1801E_FailedToParseTokenExpiry;

  public static LocalizedString DirectoryService_CLFNI1802E_UserNotUniquelyDefined;

  public static LocalizedString EmailService_Result_CLFNI1803E_NoTarget;
  public static LocalizedString EmailService_Result_CLFNI1804E_NoBody;
  public static LocalizedString EmailService_Result_CLFNI1805E_Failed;
  public static LocalizedString EmailService_CLFNI1806E_Failed_To_Load_Service_Description;

  public static LocalizedString AdminCatalogService_NON_CLF_Feature_Not_Enabled;
  public static LocalizedString AdminCatalogService_NON_CLF_No_Change_In_Settings;
  public static LocalizedString AdminCatalogService_NON_CLF_No_Config_Settings;
  public static LocalizedString AdminCatalogService_NON_CLF_Register_Catalog;
  public static LocalizedString AdminCatalogService_NON_CLF_Remove_Catalog;
  
  public static LocalizedString VMXF_IntegServicesCatalogManager_CLFNI1807E_FailedToLoadAppConfigDetails;
  public static LocalizedString VMXF_IntegServicesCatalogManager_CLFNI1808E_FailedToRegisterFoundryServiceAsCatalog;
  public static LocalizedString VMXF_IntegServicesCatalogManager_CLFNI1809E_FailedToRefreshFoundryServiceCatalogs;
  public static LocalizedString VMXF_IntegServicesCatalogManager_NON_CLF_RegisteredFoundryServiceAsCatalog;
  public static LocalizedString VMXF_IntegServicesCatalogManager_NON_CLF_UnregisterFoundryServiceAsCatalog;
  public static LocalizedString VMXF_IntegServicesCatalog_NON_CLF_FoundryIntegrationNotEnabled;
  public static LocalizedString VMXF_IntegServicesCatalog_CLFNI1810E_FailedToRetrieveFoundryServiceDefinition;
  public static LocalizedString VMXF_IntegServicesCatalog_CLFNI1811E_FailedToRetrieveFoundryServiceCatalog;
  public static LocalizedString VMXF_IntegServicesCatalog_CLFNI1812E_AppKeyOrSecretNotDefined;
  public static LocalizedString VMXF_IntegServicesCatalog_CLFNI1813E_FailedToRetrieveEnvironmentId;
  public static LocalizedString MXAuthToken_CLFNI1814E_FailedToRetrieveFoundryAuthToken;
  public static LocalizedString VMXF_IntegServicesCatalogManager_CLFNI1815E_InvalidServiceUrl;
  public static LocalizedString MXAuthToken_CLFNI1816E_FailedTokenRequest;

  
  /**
   * Assigned once in the static block and never reassigned afterwards. Because it is a HashSet,
   * each locale appears at most once; for example, if two scan results both convert to Locale fr,
   * the set keeps a single fr entry.
   */
  private static HashSet<Locale> sAvailableLocales;

  /**
   * Runs exactly once, when the class is first initialized, which in Java happens on the first
   * read of any message field or the first call to either static method. The initialize call comes
   * before the locale scan, so by the time sAvailableLocales is set, the message fields have
   * already been handed to the initializer. If either call throws, initialization fails with
   * ExceptionInInitializerError, and every later use of Messages raises NoClassDefFoundError.
   */
  static
  {
    // Receives the class object rather than an instance, so anything done to the fields acts on
    // the static members above and is visible to every caller at once. The next statement reuses
    // the same bundle name and class to scan for supported locales, maps each result through
    // toLocale and collects the results into a new HashSet.
    LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);

    // build the set of available locales
    sAvailableLocales = AvailableLocales.scanForSupportedLocales(BUNDLE_NAME, Messages.class)
      .stream().map(locale -> locale.toLocale())
      .collect(Collectors.toCollection(HashSet<Locale>::new));
  }
  
  /**
   * Private and empty, so the class serves only as a holder of static members and cannot be
   * instantiated from outside.
   */
  private Messages()
  {
  }
  
  /**
   * Get the message bundle name
   *
   * @return the name of the message bundle
   */
  public static final String getBundleName()
  {
    // Returns the same constant the static block used, so a caller that loads the bundle itself
    // resolves the same files that back the message fields. Calling this method also triggers
    // class initialization if it has not happened yet, so the fields are initialized as a side
    // effect of the first call.
    return BUNDLE_NAME;
  }

  /**
   * Return the list of available locales as defined by the list of translated message files in the bundle
   * 
   * @return list of available locales
   */
  public static HashSet<Locale> getAvailableLocales()
  {
    // Returns the shared set itself rather than a copy, so a caller that adds or removes entries
    // changes the result for every later caller. The contents are fixed when the class is
    // initialized and do not reflect translated files added to the bundle afterwards.
    return sAvailableLocales;
  }
}
