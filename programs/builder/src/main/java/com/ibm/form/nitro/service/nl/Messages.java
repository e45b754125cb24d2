/*
 * Holds the service layer's localized messages as public static LocalizedString fields, together
 * with the set of locales the message bundle supports. All setup happens in one static initializer
 * that runs once, when the class is first used. LocalizedStringUtils.initialize is called first
 * with the bundle base name and this class, and then AvailableLocales scans the same bundle for
 * locales. Callers read the fields directly and call getAvailableLocales; there is no instance,
 * and nothing is reloaded after initialization.
 */
package com.ibm.form.nitro.service.nl;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;
import com.ibm.icu.util.ULocale;

import java.util.HashSet;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the message bundle. Both calls in the static block receive this same value, so
     * the strings and the scanned locales come from one bundle family.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.nitro.service.nl.messages";

    /**
     * None of these fields is assigned in this class. Any value they hold comes from the
     * LocalizedStringUtils.initialize call in the static block, which is handed Messages.class,
     * and a field that call leaves unset stays null.
     */
    public static LocalizedString NitroConfig_NON_CLF_DefaultAnonBlockedMsg;
    public static LocalizedString NitroConfig_NON_CLF_SA_DisabledMsg;
    public static LocalizedString NitroConfig_NON_CLF_SA_NullServiceId;
    public static LocalizedString NitroConfig_NON_CLF_SA_InvalidServiceIdPattern;
    public static LocalizedString NitroConfig_NON_CLF_SA_ShouldBeJSON;
    public static LocalizedString NitroConfig_NON_CLF_SA_ShouldBeJSONByServiceId;
    public static LocalizedString NitroConfig_NON_CLF_SA_RootShouldBeJSON;
    public static LocalizedString NitroConfig_NON_CLF_SA_PrivilegeShouldBeJSON;
    public static LocalizedString NitroConfig_NON_CLF_SA_UNKNOWN_JSON_PARSE_ERROR;
    public static LocalizedString NitroConfig_NON_CLF_MX_FOUNDRY_INCOMPLETE_CONFIG;
    public static LocalizedString NitroConfig_CLFNI1857W_BadDomain;
    public static LocalizedString NitroConfig_CLFNI1858E_BadThemeLocationCSS;
    public static LocalizedString NitroConfig_CLFNI1859E_BadThemeLocationMalFormedURL;
    public static LocalizedString NitroConfig_CLFNI1860E_BadThemeId;
    public static LocalizedString NitroConfig_CLFNI1861W_MultipleDefaultTheme;
    public static LocalizedString RichText_CLFNI1870W_ImageRemoved;
    public static LocalizedString ApplicationStatus_NonExist;
    public static LocalizedString ApplicationStatus_NotSaved;
    public static LocalizedString ApplicationStatus_Saved;
    public static LocalizedString ApplicationStatus_Published;
    public static LocalizedString ApplicationStatus_Compiled;
    public static LocalizedString ApplicationStatus_Running;
    public static LocalizedString ApplicationStatus_OOSCompiled;
    public static LocalizedString ApplicationStatus_Stopped;
    public static LocalizedString AllApplicationDetails_Uid;
    public static LocalizedString AllApplicationDetails_Name;
    public static LocalizedString AllApplicationDetails_CreatedDate;
    public static LocalizedString AllApplicationDetails_LoginId;
    public static LocalizedString AllApplicationDetails_CreatorName;
    public static LocalizedString AllApplicationDetails_CreatorMail;
    public static LocalizedString AllApplicationDetails_DesignUserCount;
    public static LocalizedString AllApplicationDetails_DesignGroupCount;
    public static LocalizedString AllApplicationDetails_LastModified;
    public static LocalizedString AllApplicationDetails_RecordCount;
    public static LocalizedString AllApplicationDetails_AttachmentTotalSize;
    public static LocalizedString AllApplicationDetails_Status;
    public static LocalizedString AllApplicationDetails_FormCount;
    public static LocalizedString AllApplicationDetails_AdminNames;
    public static LocalizedString ConfigDBSettings_CLFNI1871I_ApplyingConfig;
    public static LocalizedString ConfigDBSettings_CLFNI1872W_ConfigDBSettingsNotSetup;
    public static LocalizedString NitroConfig_CLFNI1873I_AdminConfigEnabled;
    public static LocalizedString VMXF_IntegServicesSettings_CLFNI187E_AppKeyOrSecretEmpty;
    public static LocalizedString VMXF_IntegServicesSettings_NON_CLF_DominoEnvContext;
    public static LocalizedString VMXF_IntegServicesSettings_NON_CLF_WASEnvContext;
    public static LocalizedString VMXF_IntegServicesSettings_NON_CLF_LibertyEnvContext;
    public static LocalizedString VMXF_IntegServicesSettings_NON_CLF_KubeEnvContext;
    public static LocalizedString VMXF_IntegServicesSettings_CLFNI188E_CredentialAliasNotFound;
    public static LocalizedString OAuth2Utils_CLFNI189E_RequestFailed;
    public static LocalizedString OAuth2Utils_CLFNI190E_FailedToGetToken;
    public static LocalizedString HttpServiceUtils_CLFNI191E_FailedRequest;

    /**
     * Set once in the static block, after the message fields are initialized. Reading any static
     * member triggers that block first, so callers never see this field before the scan has run.
     */
    private static HashSet<ULocale> sAvailableLocales;

    static {
        // initialize messages for localization
        LocalizedStringUtils.initialize( BUNDLE_NAME, Messages.class);

        // initialize all available supported locales
        sAvailableLocales = AvailableLocales.scanForSupportedLocales( BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; it is used only through its static members.
     */
    private Messages() {
    }

    /**************************************************
     * Get all available locales supported by messages
     * 
     * @return HashSet<ULocale> of all available locales in configured messages
     **************************************************
     */
    public static HashSet<ULocale> getAvailableLocales()
    {
        // Returns the shared set itself, not a copy, so anything a caller adds or removes changes
        // the result for every later caller.
        return sAvailableLocales;
    }

}
