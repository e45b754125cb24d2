/*
 * Holds the application's runtime configuration in one mutable object, fed by the OSGi
 * ManagedService callback updated() and re-run on demand through refreshConfig(). updateConfig
 * restores single-valued defaults (except on a refresh), merges the incoming properties through
 * ConfigUtils, lets PropertyUtils.updateProperties fill fields reflectively, and then rebuilds
 * parsed helpers from the raw maps those fields hold: whitelists, instrumentation, features, app
 * stats, custom themes and integration settings. Many getters call syncConfigDB() before returning
 * so that an attached ConfigDBSettings can sync first; with none attached that call does nothing.
 * Nested classes carry instrumentation values, service catalog entries and custom themes. toString
 * dumps every qualifying public no-argument getter for the config log.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.service.common.IServerEnvironment;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.icu.util.ULocale;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;

/**
 * Acts as a ManagedService: updated() may be called again at any time with a new dictionary, so
 * every derived field is rebuilt from scratch or from the raw maps on each pass rather than built
 * once.
 */
public class NitroConfig implements ManagedService {
    /**
     * Shared by all instances and by the static theme helpers for config dumps, theme validation
     * errors and the multiple-default warning.
     */
    private static Log sLog = LogFactory.getLog(NitroConfig.class);

    /**
     * toString keeps only getters whose names start with one of these prefixes and strips the
     * prefix to form the property name, e.g. getMaxApps becomes maxApps, hasUserLookup becomes
     * userLookup and isCloud becomes cloud.
     */
    public static final String TO_STRING_PREFIX_GET = "get";
    public static final String TO_STRING_PREFIX_IS = "is";
    public static final String TO_STRING_PREFIX_HAS = "has";

    /**
     * Expected values of mAllowedDirectoryLookups; setAllowedDirectoryLookups stores any string as
     * given without checking it against these three.
     */
    public static final String END_USER_LOOKUPS_NONE = "none";
    public static final String END_USER_LOOKUPS_ALL = "all";
    public static final String END_USER_LOOKUPS_AUTH_ONLY = "auth-only";
    private static final String DEFAULT_END_USER_LOOKUPS = END_USER_LOOKUPS_AUTH_ONLY;
    /**
     * Restored by both the constructor and resetDefaults, so each non-refresh update returns the
     * mode to this value unless the properties set another one.
     */
    private static final String MULTI_TENANCY_MODE_NONE = "none";
    /**
     * Reserved theme ids: isThemeIdValid accepts each of them ignoring case, and
     * updateCustomThemes refuses any custom theme whose id matches one of them ignoring case.
     */
    private static final String[] sBUILT_IN_THEMES = {"enchanted-theme", "flat-blue-theme", "default-theme",
            "dark-blue-theme", "simple-theme", "simple-theme-2"};
    /**
     * Returned by getDefaultTheme when no entry in the custom theme list is flagged as default.
     */
    private static final String sDEFAULT_BUILT_IN_THEME = "enchanted-theme";
    /**
     * These defaults are applied by resetDefaults at the start of every non-refresh update, before
     * the incoming properties can override them.
     */
    private static final int DEFAULT_VIEWRESPONSESMAXIMUMCOUNT = 1000;
    private static final int DEFAULT_MAXIMUMRECORDSTORETRIEVE = 20000;
    private static final int DEFAULT_MAXIMUMRECORDSTORETRIEVEFORCHARTS = 2000;
    private static final int DEFAULT_MAXIMUM_EXCEL_ROWS_TO_IMPORT = 1000;
    private static final int DEFAULT_MAXIMUMCACHEDAPPLICATIONTEMPLATES = 5000;
    /**
     * setMaximumCachedApplicationTemplates raises any value from 1 to 99 to this floor, while zero
     * stays zero and negatives become zero.
     */
    private static final int MINIMUM_CACHEDAPPLICATIONTEMPLATES = 100;
    private static final int DEFAULT_USERINFOCACHEREFRESH = 120;
    /**
     * Public default that resetDefaults restores; any value below MINIMUM_CACHEDUNIDS is raised to
     * that minimum by the setter.
     */
    public static final int DEFAULT_MAXIMUMCACHEDUNIDS = 2048;
    /**
     * setMaximumCachedUnids replaces any smaller request, including zero and negatives, with this
     * value and logs the substitution at debug level.
     */
    private static final int MINIMUM_CACHEDUNIDS = 256;

    private static final int DEFAULT_APPLICATION_SOURCE_CACHE_SIZE = 500;
    private static final boolean DEFAULT_USE_DEPLOY_TXNS = true;
    private static final boolean DEFAULT_DISABLE_PDFBOX_APPEARANCES_UPDATE = false;
    /**
     * Holds until activate reads the bundle header; its leading '0' makes getDocBaseUrl pick the
     * staging documentation URLs.
     */
    private static final String DEFAULT_PRODUCTVERSION = "0.1.0.0";
    private static final boolean DEFAULT_RETURN_ERROR_STACKTRACE = false;

    /**
     * Restored into mHclMXFoundryAppsCacheRefreshMins by resetDefaults; the unit is minutes, as
     * the trailing note says.
     */
    private static final int DEFAULT_MXFOUNDRYAPPSCACHEREFRESHMIN = 60; // minutes

    /**
     * Flag tokens tested by isCloud and isDomino; hasFlag lowercases its argument and updateConfig
     * lowercases the configured flags, so "_CLOUD_" and "_cloud_" in the config both match.
     */
    private static final String FLAG_CLOUD = "_CLOUD_";
    private static final String FLAG_DOMINO = "_DOMINO_";

    public static final boolean DEFAULT_USEDOMINOINTERNETMAIL = true;
    public static final boolean DEFAULT_RETURNUSERIDFORBLANKEMAIL = false;
    public static final boolean DEFAULT_USEEMAILCACHE = true;
    public static final int DEFAULT_MAXIMUMCACHEDEMAILS = 2048;
    public static final int DEFAULT_EMAILCACHEMINUTES = 30;
    public static final boolean DEFAULT_USEUSERGROUPCACHE = true;
    public static final int DEFAULT_MAXIMUMCACHEDUSERGROUPS = 100;
    public static final int DEFAULT_USERGROUPCACHEMINUTES = 15;

    public static final boolean DEFAULT_LINKINTEGRATIONENABLED = false;
    public static final String DEFAULT_LINKPROJECTNAME = "_app_volt";

    public static final boolean DEFAULT_MXINTEGRATIONENABLED = false;

    // minutes
    public static final int DEFAULT_MXFOUNDRY_SERVICEDESCRIPTIONCACHE_REFRESHTIMERMINUTES = 5;

    /**
     * updateConfig assigns one of these two only while mAttachmentDirectory is still null,
     * choosing by whether the os.name system property contains "Windows".
     */
    private static final String DEFAULT_ATTACHMENTDIRECTORY_WIN = "C:/ExampleCo/Leap/Attachments/";
    private static final String DEFAULT_ATTACHMENTDIRECTORY_LIN = "/opt/ExampleCo/Leap/Attachments/";

    public static final boolean DEFAULT_EMAILTRACEENABLED = false;

    /**
     * Used as both key and expected value: when isDomino() is true, updateConfig refreshes
     * reminders only if the merged properties map this key to this same string.
     */
    public static final String VOLT_CONFIG_SETTINGS_EVENT = "VC_SETTINGS_EVENT";

    /**
     * Comma-separated list that the constructor and resetDefaults both put back into
     * mDominoDataServiceExcludeAppsInPath.
     */
    public static final String DEFAULT_DOMINODATASERVICEEXCLUDEAPPSINPATH = "volt,mail,archive";

    private static final boolean DEFAULT_USECSSGRIDLAYOUT = false;

    static final boolean DEFAULT_SECUREJS = true;

    /**
     * Initial value of mBlockAnonAccess, assigned only in the constructor; resetDefaults does not
     * touch mBlockAnonAccess, so a value set by an earlier update stays unless new properties
     * replace it.
     */
    static final String DEFAULT_BLOCK_ANON_ACCESS = "redirect";

    // usable config property
    private static final boolean DEFAULT_ENABLEUSABLEAPPTAGS = false;

    private static final boolean DEFAULT_ENABLE_ADMIN_CONFIG_UI = false;

    private static final boolean DEFAULT_ENABLE_EMAIL_SERVICE = false;

    /**
     * Service id that updateServiceAuthorizationConfig gives the built-in authorization default
     * whenever mEnableEmailService is true.
     */
    private static final String EMAIL_SERVICE_ID = "Send-Email";
    /**
     * Default authorization registered for that service: a "discover" section and an "invoke"
     * section, each with empty group and user arrays and one special entry, "all-authors" for
     * discover and "all-authenticated" for invoke.
     */
    private static final String DEFAULT_EMAIL_SERVICE_AUTHORIZATION_JSON = "{" +
            "\"discover\":{" +
            "\"groups\":[]," +
            "\"special\":[\"all-authors\"]," +
            "\"users\":[]" +
            "}," +
            "\"invoke\":{" +
            "\"groups\":[]," +
            "\"special\":[\"all-authenticated\"]," +
            "\"users\":[]" +
            "}}";

    /**
     * Set to the epoch (new Date(0)) by the constructor and changed only through
     * setConfigDBLastUpdated, which also logs the whole config.
     */
    private Date mConfigDBLastUpdated;
    /**
     * Package-private and filled through setMimeTypeRegistry; nothing in this class reads it.
     */
    MimeTypeRegistry mMimeTypeRegistry;
    /**
     * Kept with a trailing slash by updateConfig; left unchanged when an update carries no
     * serverURI key and set to null when the key is present but empty.
     */
    private URI mURI;
    /**
     * Derived in updateConfig from the farthestESI property: trimmed, defaulted when absent, and
     * null when the trimmed value is empty.
     */
    private String mFarthestESI;
    private String mAdminInfo1;
    private String mAdminInfo2;
    private String mFebAdminUrl;

    /**
     * Package-private raw list settings; the file-type settings sit beside the maximum-size maps
     * below, which the constructor creates and clearComplexConfigHashTables empties.
     */
    String mAppFilesWhiteList;

    @Deprecated
    String mAppFilesBlackList;
    Map<String, String> mAppFilesMaxSize;

    String mAttachmentFilesWhiteList;

    @Deprecated
    String mAttachmentFilesBlackList;
    Map<String, String> mAttachmentFilesMaxSize;

    private int mViewResponsesMaximumCount;
    private int mMaximumRecordsToRetrieve;
    private int mMaximumRecordsToRetrieveForCharts;
    private int mMaximumCachedApplicationTemplates;
    private int mHclMXFoundryAppsCacheRefreshMins;
    /**
     * Each complex setting comes as a pair: a raw map exposed by a plain getter
     * (getInstrumentation, getServicesWhitelist and so on) and a parsed object that updateConfig
     * rebuilds from that map after the reflective update.
     */
    private Instrumentation mInstrumentationObj;
    private Map<String, String> mInstrumentationRawProps;
    private HttpWhiteList mServicesWhitelistObj;
    private Map<String, Object> mServicesWhitelistRawProps;
    private HttpWhiteList mImageDomainWhitelistObj;
    private Map<String, Object> mImageDomainWhitelistRawProps;
    private HttpWhiteList mEmbedDomainWhitelistObj;
    private Map<String, Object> mEmbedDomainWhitelistRawProps;
    private List<CustomTheme> mCustomThemesList;
    private Map<String, Object> mCustomThemeRawProps;
    /**
     * These lists are created once here and never reset by the constructor or resetDefaults;
     * callers receive the live list from the getters.
     */
    private List<String> mRuntimeResources = new ArrayList<String>();
    private List<Map<String, String>> mContentInjections = new ArrayList<Map<String, String>>();
    /**
     * Replaced wholesale through the package-private setters; their public getters call
     * syncConfigDB() before returning the current list.
     */
    private List<ConfigServiceCatalogGroup> mConfigServiceCatalogGroups = new ArrayList<ConfigServiceCatalogGroup>();
    private List<ConfigServiceDescription> mConfigServiceDescriptions = new ArrayList<ConfigServiceDescription>();
    private FileListLookup mFileLookupHandler;
    /**
     * Created here and again in the constructor; updateServiceAuthorizationConfig feeds it the
     * merged properties on every update.
     */
    private ServiceAuthorizationConfig mServiceAuthorizationConfig = new ServiceAuthorizationConfig();
    private boolean mXhtmlDocType;

    private boolean mSkipVerifyUser;

    /**
     * Combined with mHasUserGroups in hasGroupLookup, so group lookup is reported only when both
     * are true; resetDefaults puts it back to true.
     */
    private boolean mUserLookupGroups;
    private int mUserInfoCacheRefresh;
    private String mMultiTenancyMode;
    private boolean mExportDataWithEmails;
    private boolean mProtectSensitiveActions;
    private boolean mAllowHttpOnlyCookiesFromServices;

    private String mDetectBrowser;
    private boolean mIsBluemix;
    private String mBuildStamp;
    private String mSessionTimeout;

    private String mBlockAnonAccess;
    private String mAnonBlockedMsg;

    String mAnonAccessWhiteList;
    String mStorageBaseDirWhiteList;

    private boolean mSavePassword;
    private boolean mLoginIdIsEmail;
    private boolean mHideLogout;
    private boolean mHasUserLookup;
    private boolean mHasUserGroups;
    private boolean mHasUserEmailLookup;
    private boolean mIsDemoMode;
    private boolean mIsIEMediaUseHTML5;
    private boolean mDisabledUseTab;
    private boolean mContinueOnFailedEmailStep;
    /**
     * mFlags is the raw comma-separated string; mFlagsArray holds its lowercased tokens, rebuilt
     * by every updateConfig and null before the first one, when hasFlag returns false because
     * ArrayUtils.contains reports false for a null array.
     */
    private String mFlags;
    private String[] mFlagsArray;
    private int mMaxApps;

    private String mXFrameOptions;
    private String mCSP;
    private String mRuntimeCSP;
    private String mSubscriptionID;
    private List<Map<String, String>> mSampleApps;
    /**
     * Raw comma-separated safe ids and the split form that getSampleAppsSafeIdsList caches on each
     * call.
     */
    private String mSampleAppsSafeIds;
    private String[] mSampleAppsSafeIdsArray;

    /**
     * Base URLs chosen by getDocBaseUrl according to the flags and the product version; only
     * mDocBaseUrl and mDocVoltBaseUrl have setters.
     */
    @Deprecated
    private String mDocCloudBaseUrl = "http://docs-cloud.example/help/topic/LEAPv9/LEAP";
    private String mDocBaseUrl = "https://docs.example/leap-doc/";
    private String mDocStagingBaseUrl =
            "https://docs-staging.example/CWPdoc/leap-mkdocs/next";
    private String mDocVoltBaseUrl = "https://docs.example/leap-doc/dleap/";
    private String mDocVoltStagingBaseUrl =
            "https://docs.example/leap-doc/dleap/1.1.6";
    private String mNotificationsURL;
    private String mNotificationMessage;

    private boolean mShowDraftWithoutConfirmation;

    private boolean mAllowImportFromInternet;

    private boolean mAllowJXpath;

    private int mMaximumExcelRowsToImport;

    private String mRealmID;
    private String mRealmDisplayName;

    /**
     * Read by getGroupRealmID together with mRealmID to build a prefixed group realm id.
     */
    private boolean mUserGroupIsRealm;
    private String mUserGroupRealmIDPrefix;

    private String mEditUsers;
    private String mUseUsers;

    // product supported
    private boolean mApplicationTagsSupported;
    private boolean mHistorySupported;

    // deploy txns
    private boolean mUseTxnsDeployment;

    // Contact lookups
    private String mAllowedDirectoryLookups; // none, auth-only, all

    // cache size for list of unids
    private int mMaximumCachedUnids;

    private int mAppSourceCacheSize;

    private int mMaximumCachedEmails;
    private int mEmailCacheMinutes;
    private boolean mUseEmailCache;
    private boolean mReturnUserIdForEmailWhenBlank;
    private boolean mUseDominoInternetMail;

    private boolean mUseUserGroupsCache;
    private int mMaximumCachedUserGroups;
    private int mUserGroupsCacheMinutes;

    private boolean mHclLinkIntegrationEnabled;
    private String mHclLinkIntegrationServiceCredentialAlias;
    private String mHclLinkIntegrationServerUrl;
    private String mHclLinkIntegrationProjectName;

    /**
     * Created empty in the constructor and updated from mHclMXFoundryAppsRawProps on each
     * updateConfig while that map is non-null.
     */
    private VMXF_IntegServicesSettings
            mHclMXFoundryAppsSettings;
    private Map<String, Object> mHclMXFoundryAppsRawProps;

    /**
     * Null until setConfigDBSettings; while null, syncConfigDB does nothing, getAllConfigValues
     * returns null and handleEnableAdminConfigUI passes properties through untouched.
     */
    private ConfigDBSettings mConfigDBSettings;
    private FeatureSettings mFeatureSettings;
    private Map<String, Object> mFeatureRawProps;

    /**
     * Not created by the constructor: stays null until setRemindersSettings, and the non-isDomino
     * update path skips reminders while it is null.
     */
    private IRemindersSettings mRemindersSettings;
    private Map<String, String> mRemindersRawProps;

    private AppStatsSettings mAppStatsSettings;
    private Map<String, Object> mAppStatsRawProps;

    /**
     * Updated from mGraphApiMemberManagerRawProps only when isDomino() is false;
     * getGraphApiSettings syncs the config DB before returning it.
     */
    private GraphApiMemberManagerSettings mGraphApiSettings;
    private Map<String, Object> mGraphApiMemberManagerRawProps;

    private boolean mIsReauthInNewWindow;
    private boolean mReauthOnFailedRequest;

    private boolean mEmailTraceEnabled;

    private boolean mDisablePdfboxAppearancesUpdate;

    private String mProductVersion;

    private boolean mWriteAttachmentContentToFS;
    private String mAttachmentDirectory;

    private String mDominoDataServiceExcludeAppsInPath;
    private boolean mUseCSSGridLayout;

    private boolean mSecureJS;

    // usable app tags
    private boolean mEnableUsableAppTags;

    /**
     * Both start null; getProductRoleAssignments calls syncConfigDB() before returning the
     * assignments.
     */
    private ProductRoleAssignments mProductRolesAssignments = null;
    private String mRootAdminId = null;

    private boolean mEnableAdminConfigUI;

    private boolean mEnableEmailService;

    private boolean mReturnErrorStacktrace;

    /**
     * Injected collaborators exposed through plain getters; toString leaves out
     * getCredentialsRetriever but calls getServerEnvironment.
     */
    private IServerEnvironment mServerEnvironment;
    private ICredentialsRetriever mCredRetriever;
    private String mMemberManagerType;


    public void setCredentialsRetriever(ICredentialsRetriever pCredRetriever) {
        mCredRetriever = pCredRetriever;
    }

    public void setServerEnvironment(IServerEnvironment pServerEnvironment) {
        mServerEnvironment = pServerEnvironment;
    }

    public ICredentialsRetriever getCredentialsRetriever() {
        return mCredRetriever;
    }

    public IServerEnvironment getServerEnvironment() {
        return mServerEnvironment;
    }

    /**
     * Inner (non-static) class so that update() can read the enclosing config's
     * mInstrumentationRawProps; the field initializers are the values used until a raw key
     * overrides them.
     */
    public class Instrumentation {
        private boolean mEnabled = false;
        private String mAnalyticsSubscriptionID = "s_feb";
        private String mPrimaryCategory = "FEB";
        private String mSiteID = "CLOUDEXCHANGETEST";
        private String mClientID = "unknown";
        private String mScriptURL = "//stats.example/common/stats/ida_sdk.js";
        private String mSubscriptionType = "Paid";

        /**
         * Copies each of the seven known keys only when the raw map holds a non-null value, so a
         * key dropped from the config keeps its last value rather than reverting to the
         * initializer. "enabled" goes through Boolean.parseBoolean, so any text other than "true"
         * in any case gives false.
         */
        private void update() {
            if (mInstrumentationRawProps.get("enabled") != null) {
                setEnabled(Boolean.parseBoolean(mInstrumentationRawProps.get("enabled")));
            }

            if (mInstrumentationRawProps.get("analyticsSubscriptionID") != null) {
                setAnalyticsSubscriptionID(mInstrumentationRawProps.get("analyticsSubscriptionID"));
            }

            if (mInstrumentationRawProps.get("primaryCategory") != null) {
                setPrimaryCategory(mInstrumentationRawProps.get("primaryCategory"));
            }

            if (mInstrumentationRawProps.get("siteID") != null) {
                setSiteID(mInstrumentationRawProps.get("siteID"));
            }

            if (mInstrumentationRawProps.get("clientID") != null) {
                setClientID(mInstrumentationRawProps.get("clientID"));
            }

            if (mInstrumentationRawProps.get("subscriptionType") != null) {
                setSubscriptionType(mInstrumentationRawProps.get("subscriptionType"));
            }

            if (mInstrumentationRawProps.get("scriptURL") != null) {
                setScriptURL(mInstrumentationRawProps.get("scriptURL"));
            }
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public void setEnabled(boolean pEnabled) {
            mEnabled = pEnabled;
        }

        public String getAnalyticsSubscriptionID() {
            return mAnalyticsSubscriptionID;
        }

        public void setAnalyticsSubscriptionID(String pAnalyticsSubscriptionID) {
            mAnalyticsSubscriptionID = pAnalyticsSubscriptionID;
        }

        public String getPrimaryCategory() {
            return mPrimaryCategory;
        }

        public void setPrimaryCategory(String pPrimaryCategory) {
            mPrimaryCategory = pPrimaryCategory;
        }

        public String getSiteID() {
            return mSiteID;
        }

        public void setSiteID(String pSiteID) {
            mSiteID = pSiteID;
        }

        public String getClientID() {
            return mClientID;
        }

        public void setClientID(String pClientID) {
            mClientID = pClientID;
        }

        public String getScriptURL() {
            return mScriptURL;
        }

        public void setScriptURL(String pScriptURL) {
            mScriptURL = pScriptURL;
        }

        public String getSubscriptionType() {
            return mSubscriptionType;
        }

        public void setSubscriptionType(String pSubscriptionType) {
            mSubscriptionType = pSubscriptionType;
        }
    }

    /**
     * Immutable id and name pair built only through newInstance; toString renders it as name(id),
     * e.g. Forms(g1).
     */
    public static class ConfigServiceCatalogGroup {
        private String mId;
        private String mName;

        public static ConfigServiceCatalogGroup newInstance(String pId, String pName) {
            return new ConfigServiceCatalogGroup(pId, pName);
        }

        private ConfigServiceCatalogGroup(String pId, String pName) {
            mId = pId;
            mName = pName;
        }

        public String getId() {
            return this.mId;
        }

        public String getName() {
            return this.mName;
        }

        @Override
        public String toString() {
            return mName + "(" + mId + ")";
        }
    }

    /**
     * Immutable record built only through newInstance, tying a service id and its content to a
     * catalog group id and a format string.
     */
    public static class ConfigServiceDescription {
        private String mCatalogGroupId;
        private String mFormat;
        private String mServiceContent;
        private String mServiceId;

        public static ConfigServiceDescription newInstance(String pCatalogGroupId, String pFormat,
                String pServiceContent,
                String pServiceId) {
            return new ConfigServiceDescription(pCatalogGroupId, pFormat, pServiceContent,
                    pServiceId);
        }

        private ConfigServiceDescription(String pCatalogGroupId, String pFormat,
                String pServiceContent,
                String pServiceId) {
            mCatalogGroupId = pCatalogGroupId;
            mFormat = pFormat;
            mServiceContent = pServiceContent;
            mServiceId = pServiceId;
        }

        public String getCatalogGroupId() {
            return this.mCatalogGroupId;
        }

        public String getFormat() {
            return this.mFormat;
        }

        public String getServiceContent() {
            return this.mServiceContent;
        }

        public String getServiceId() {
            return this.mServiceId;
        }

        @Override
        public String toString() {
            // Renders id, group id and content, e.g. "ServiceId: s1, CatalogGroupId: g1, Content:
            // ..."; the format field is not included.
            StringBuffer sb = new StringBuffer();
            sb.append("ServiceId: ");
            sb.append(mServiceId);
            sb.append(", ");

            sb.append("CatalogGroupId: ");
            sb.append(mCatalogGroupId);
            sb.append(", ");

            sb.append("Content: ");
            sb.append(mServiceContent);

            return sb.toString();
        }
    }

    /**
     * Custom Theme configuration
     *
     */
    public static class CustomTheme {
        /**
         * Keys looked up in each theme's sub-map by updateCustomThemes; the theme id itself comes
         * from the outer map key rather than from the sub-map.
         */
        private static final String IS_DEFAULT = "isDefault";
        private static final String DISPLAY_NAME = "displayName";
        private static final String LOCATION = "location";
        private static final String NL = "nl";

        private String id;
        private boolean mDefault = false;
        private String mDisplayName;
        private String mLocation;
        private Map<String, String> mNL;

        /**
         * Used by updateCustomThemes, which fills the instance through setters and adds it to the
         * list only after all checks pass.
         */
        private CustomTheme() {}

        /**
         * Package-private constructor that sets every field at once, including the localized
         * display names map, which is stored as given.
         */
        CustomTheme(String pId, String pDisplayName, String pLocation, boolean pIsDefault,
                Map<String, String> pLocalizedDisplayNames) {
            id = pId;
            mDisplayName = pDisplayName;
            mLocation = pLocation;
            mDefault = pIsDefault;
            mNL = pLocalizedDisplayNames;
        }

        /**
         * Two themes match when the default flag, id, display name and location are equal and the
         * NL maps are equal, where a null map matches only another null map.
         */
        public boolean equals(CustomTheme other) {
            if (other == null) {
                return false;
            }

            return other.isDefault() == mDefault && getId().equals(other.getId()) &&
                    other.getDisplayName().equals(mDisplayName) &&
                    other.getLocation().equals(mLocation) &&
                    ((mNL == null) ? other.getNL() == null : mNL.equals(other.getNL()));
        }

        public String getId() {
            return id;
        }

        public void setId(String pId) {
            id = pId;
        }

        public boolean isDefault() {
            return mDefault;
        }

        public void setDefault(boolean pDefault) {
            mDefault = pDefault;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String pDisplayName) {
            mDisplayName = pDisplayName;
        }

        public String getLocation() {
            return mLocation;
        }

        public void setLocation(String pLocation) {
            mLocation = pLocation;
        }

        public Map<String, String> getNL() {
            return mNL;
        }

        public void setNL(Map<String, String> pNL) {
            mNL = pNL;
        }

        /**
         * Output covers display name, id and location only, e.g. "Ocean (ocean), Location:
         * .../ocean.css"; the default flag and NL map are left out.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(mDisplayName);
            sb.append(" (");
            sb.append(id);
            sb.append("), Location: ");
            sb.append(mLocation);
            return sb.toString();
        }
    }

    /**
     * Sets the initial state before any properties arrive; many of these values are reapplied by
     * resetDefaults, but fields such as mBlockAnonAccess and the realm strings are set only here.
     */
    public NitroConfig() {
        mConfigDBLastUpdated = new Date(0);
        mAppFilesMaxSize = new HashMap<String, String>();
        mAttachmentFilesMaxSize = new HashMap<String, String>();
        mInstrumentationRawProps = new HashMap<String, String>();
        mInstrumentationObj = new Instrumentation();
        mServicesWhitelistRawProps = new HashMap<String, Object>();
        mImageDomainWhitelistRawProps = new HashMap<String, Object>();
        mCustomThemeRawProps = new HashMap<String, Object>();
        mCustomThemesList = new ArrayList<CustomTheme>();
        mServicesWhitelistObj = new HttpWhiteList();
        mImageDomainWhitelistObj = new HttpWhiteList();
        // image domain white list usage is a little different
        // than embedded domain and services white list
        mImageDomainWhitelistObj.setDefaultGetAction(true);
        mEmbedDomainWhitelistObj = new HttpWhiteList();
        mEmbedDomainWhitelistRawProps = new HashMap<String, Object>();
        // FileListLookup receives this config and is updated right away, so it holds a state built
        // from the unset list fields until updateConfig updates it again.
        mFileLookupHandler = new FileListLookup(this);
        mFileLookupHandler.update();
        mXhtmlDocType = false;
        mSkipVerifyUser = false;
        mHideLogout = false;
        mUserLookupGroups = true;
        mHasUserLookup = true;
        mHasUserGroups = true;
        mHasUserEmailLookup = true;
        mLoginIdIsEmail = false;

        // the none value means Leap is NOT multi-tenant
        mMultiTenancyMode = MULTI_TENANCY_MODE_NONE;
        mExportDataWithEmails = true;
        mProtectSensitiveActions = true;
        mAllowHttpOnlyCookiesFromServices = false;
        mDetectBrowser = "warn";

        mBlockAnonAccess = NitroConfig.DEFAULT_BLOCK_ANON_ACCESS;
        mAnonBlockedMsg = null;
        mSavePassword = false;
        mIsBluemix = false;
        mApplicationTagsSupported = true;
        mHistorySupported = true;
        mUseTxnsDeployment = DEFAULT_USE_DEPLOY_TXNS;
        // Leap will not allow directory lookups for both anon and auth users, unless overridden.
        mAllowedDirectoryLookups = "auth-only";
        mIsDemoMode = false;
        mIsIEMediaUseHTML5 = false;
        mDisabledUseTab = false;
        mContinueOnFailedEmailStep = false;
        mFlags = null;
        mFlagsArray = null;
        mSampleApps = new ArrayList<Map<String, String>>();
        mSampleAppsSafeIds = null;
        mSampleAppsSafeIdsArray = null;
        mNotificationsURL = null;
        mNotificationMessage = null;
        mShowDraftWithoutConfirmation = false;
        mAllowImportFromInternet = false;
        mAllowJXpath = false;
        mIsReauthInNewWindow = false;
        mReauthOnFailedRequest = false;
        // Realm, prefix and user strings start empty rather than null, so getGroupRealmID and
        // showFederatedUsers see blank values until configured.
        mRealmID = "";
        mRealmDisplayName = "";
        mUserGroupRealmIDPrefix = "";
        mEditUsers = "";
        mUseUsers = "";
        mDominoDataServiceExcludeAppsInPath = DEFAULT_DOMINODATASERVICEEXCLUDEAPPSINPATH;
        mHclLinkIntegrationEnabled = DEFAULT_LINKINTEGRATIONENABLED;
        mEmailTraceEnabled = DEFAULT_EMAILTRACEENABLED;
        mHclLinkIntegrationProjectName = DEFAULT_LINKPROJECTNAME;
        // The integration settings objects are created empty here, so updateConfig can call
        // update() on them without null checks.
        mHclMXFoundryAppsSettings = new VMXF_IntegServicesSettings();
        mHclMXFoundryAppsRawProps = new HashMap<String, Object>();
        mAppSourceCacheSize = DEFAULT_APPLICATION_SOURCE_CACHE_SIZE;
        mDisablePdfboxAppearancesUpdate = DEFAULT_DISABLE_PDFBOX_APPEARANCES_UPDATE;

        mConfigDBSettings = null;
        mFeatureSettings = new FeatureSettings();
        mFeatureRawProps = new HashMap<String, Object>();
        mRemindersRawProps = new HashMap<String, String>();
        mAppStatsSettings = new AppStatsSettings();
        mAppStatsRawProps = new HashMap<String, Object>();

        mGraphApiSettings = new GraphApiMemberManagerSettings();
        mGraphApiMemberManagerRawProps = new HashMap<>();

        mUseCSSGridLayout = DEFAULT_USECSSGRIDLAYOUT;

        mSecureJS = DEFAULT_SECUREJS;

        mEnableUsableAppTags = DEFAULT_ENABLEUSABLEAPPTAGS;

        // Replaces the instance made by the field initializer with a fresh one.
        mServiceAuthorizationConfig = new ServiceAuthorizationConfig();
        mEnableAdminConfigUI = DEFAULT_ENABLE_ADMIN_CONFIG_UI;
        mEnableEmailService = DEFAULT_ENABLE_EMAIL_SERVICE;
        mProductVersion = DEFAULT_PRODUCTVERSION;
        mReturnErrorStacktrace = DEFAULT_RETURN_ERROR_STACKTRACE;

        // Null until set by setMemberManagerType or by the reflective property update.
        mMemberManagerType = null;
    }

    /**
     * Activate the Nitro config
     *
     *
     * @param pContext
     */
    public void activate(ComponentContext pContext) {
        // Overwrites the built-in default version with the bundle's Bundle-Version manifest
        // header; getDocBaseUrl later takes up to three dot-separated parts of this value.
        mProductVersion =
                pContext.getBundleContext().getBundle().getHeaders().get("Bundle-Version");
    }

    public void componentModified() {}

    public void setMimeTypeRegistry(MimeTypeRegistry pMimeTypeRegistry) {
        mMimeTypeRegistry = pMimeTypeRegistry;
    }

    /**
     * Gets the raw instrumentation settings.
     *
     * @return the instrumentation data
     */
    @SuppressWarnings("javadoc")
    public Map<String, String> getInstrumentation() {
        // Returns the live raw map, not a copy; changes to it take effect through
        // Instrumentation.update only on the next updateConfig with a non-empty property set.
        return mInstrumentationRawProps;
    }

    @SuppressWarnings("javadoc")
    public Instrumentation getInstrumentationObj() {
        return mInstrumentationObj;
    }

    /**
     * Returns the Map of white list settings.
     *
     * @return a Map of white list settings
     */
    public Map<String, Object> getServicesWhitelist() {
        return mServicesWhitelistRawProps;
    }

    /**
     * Sets a Map of white list settings.
     *
     * @param pServicesWhitelistRawProps
     *            Map
     */
    @SuppressWarnings("javadoc")
    public void setServicesWhitelist(Map<String, Object> pServicesWhitelistRawProps) {
        mServicesWhitelistRawProps = pServicesWhitelistRawProps;
    }

    /**
     * Syncs the config DB first so that a whitelist kept there is current before the parsed object
     * is handed out.
     */
    public HttpWhiteList getServicesWhitelistObj() {
        syncConfigDB();

        return mServicesWhitelistObj;
    }

    /**
     * Package-private replacement hook; updateConfig then calls update() on whatever object is set
     * here.
     */
    void setServicesWhitelistObj(HttpWhiteList pServicesWhitelistObj) {
        mServicesWhitelistObj = pServicesWhitelistObj;
    }

    /**
     * Returns the Map of browsed img domain white list settings.
     *
     * @return a Map of browsed img white list settings
     */
    public Map<String, Object> getImageDomainWhitelist() {
        return mImageDomainWhitelistRawProps;
    }

    /**
     * This whitelist was built with setDefaultGetAction(true) in the constructor, unlike the
     * services and embed whitelists.
     */
    public HttpWhiteList getImageDomainWhitelistObj() {
        syncConfigDB();

        return mImageDomainWhitelistObj;
    }

    void setImageDomainWhitelistObj(HttpWhiteList pImageDomainWhitelistObj) {
        mImageDomainWhitelistObj = pImageDomainWhitelistObj;
    }

    /**
     * Returns the Map of embedded domain white list settings.
     *
     * @return a Map of embedded domain white list settings
     */
    public Map<String, Object> getEmbedDomainWhitelist() {
        return mEmbedDomainWhitelistRawProps;
    }

    public HttpWhiteList getEmbedDomainWhitelistObj() {
        syncConfigDB();

        return mEmbedDomainWhitelistObj;
    }

    void setEmbedDomainWhitelistObj(HttpWhiteList pEmbedDomainWhitelistObj) {
        mEmbedDomainWhitelistObj = pEmbedDomainWhitelistObj;
    }

    public List<ConfigServiceDescription> getConfigServiceDescriptions() {
        syncConfigDB();

        return mConfigServiceDescriptions;
    }

    void setConfigServiceDescriptions(List<ConfigServiceDescription> pConfigServiceDescriptions) {
        mConfigServiceDescriptions = pConfigServiceDescriptions;
    }

    public List<ConfigServiceCatalogGroup> getConfigServiceCatalogGroups() {
        syncConfigDB();

        return mConfigServiceCatalogGroups;
    }

    void setConfigServiceCatalogGroups(List<ConfigServiceCatalogGroup> pConfigServiceCatalogGroups) {
        mConfigServiceCatalogGroups = pConfigServiceCatalogGroups;
    }

    @SuppressWarnings("javadoc")
    public Map<String, Object> getCustomThemes() {
        return mCustomThemeRawProps;
    }

    public List<CustomTheme> getCustomThemesList() {
        return mCustomThemesList;
    }

    /**
     * Private so that only updateCustomThemes swaps the list after it has finished validating
     * every entry.
     */
    private void setCustomThemesList(List<CustomTheme> pCustomThemesList) {
        mCustomThemesList = pCustomThemesList;
    }

    public FileListLookup getFileLookupHandler() {
        return mFileLookupHandler;
    }

    public String getAppFilesWhiteList() {
        return mAppFilesWhiteList;
    }

    public void setAppFilesWhiteList(String pAppFilesWhiteList) {
        mAppFilesWhiteList = pAppFilesWhiteList;
    }

    @Deprecated
    public String getAppFilesBlackList() {
        return mAppFilesBlackList;
    }

    @Deprecated
    public void setAppFilesBlackList(String pAppFilesBlackList) {
        mAppFilesBlackList = pAppFilesBlackList;
    }

    public Map<String, String> getAppFilesMaxSize() {
        return mAppFilesMaxSize;
    }

    @Deprecated
    public String getAttachmentFilesBlackList() {
        return mAttachmentFilesBlackList;
    }

    @Deprecated
    public void setAttachmentFilesBlackList(String pAttachmentFilesBlackList) {
        mAttachmentFilesBlackList = pAttachmentFilesBlackList;
    }

    public String getAttachmentFilesWhiteList() {
        return mAttachmentFilesWhiteList;
    }

    public void setAttachmentFilesWhiteList(String pAttachmentFilesWhiteList) {
        mAttachmentFilesWhiteList = pAttachmentFilesWhiteList;
    }

    public int getViewResponsesMaximumCount() {
        return mViewResponsesMaximumCount;
    }

    public void setViewResponsesMaximumCount(int pViewResponsesMaximumCount) {
        mViewResponsesMaximumCount = pViewResponsesMaximumCount;
    }

    public int getMaximumRecordsToRetrieve() {
        return mMaximumRecordsToRetrieve;
    }

    @SuppressWarnings("javadoc")
    public List<String> getRuntimeResources() {
        return mRuntimeResources;
    }

    @SuppressWarnings("javadoc")
    public List<Map<String, String>> getContentInjections() {
        return mContentInjections;
    }

    public void setMaximumRecordsToRetrieve(int pMaximumRecordsToRetrieve) {
        mMaximumRecordsToRetrieve = pMaximumRecordsToRetrieve;
    }

    public void setMaximumRecordsToRetrieveForCharts(int pMaximumRecordsToRetrieveForCharts) {
        mMaximumRecordsToRetrieveForCharts = pMaximumRecordsToRetrieveForCharts;
    }

    public int getMaximumRecordsToRetrieveForCharts() {
        return mMaximumRecordsToRetrieveForCharts;
    }

    public int getMaximumCachedApplicationTemplates() {
        return mMaximumCachedApplicationTemplates;
    }

    /**
     * Clamps the requested size: negatives become 0, 1 to 99 become 100, and 0 or any value of 100
     * and above is kept; e.g. 50 becomes 100 and -5 becomes 0.
     */
    public void setMaximumCachedApplicationTemplates(int pMaximumCachedApplicationTemplates) {
        if (pMaximumCachedApplicationTemplates < 0) {
            pMaximumCachedApplicationTemplates = 0;
        } else if ((pMaximumCachedApplicationTemplates < MINIMUM_CACHEDAPPLICATIONTEMPLATES) &&
                (pMaximumCachedApplicationTemplates > 0)) {
            pMaximumCachedApplicationTemplates = MINIMUM_CACHEDAPPLICATIONTEMPLATES;
        }

        mMaximumCachedApplicationTemplates = pMaximumCachedApplicationTemplates;
    }

    public Map<String, String> getAttachmentFilesMaxSize() {
        return mAttachmentFilesMaxSize;
    }

    public void setXhtmlDocType(boolean pXhtmlDocType) {
        mXhtmlDocType = pXhtmlDocType;
    }

    public boolean isXhtmlDocType() {
        return mXhtmlDocType;
    }

    public String getXFrameOptions() {
        return mXFrameOptions;
    }

    public void setXFrameOptions(String pXFrameOptions) {
        mXFrameOptions = pXFrameOptions;
    }

    public String getSubscriptionID() {
        return mSubscriptionID;
    }

    public void setSubscriptionID(String pSubscriptionID) {
        mSubscriptionID = pSubscriptionID;
    }

    public int getHclMXFoundryAppsCacheRefreshMins() {
        return mHclMXFoundryAppsCacheRefreshMins;
    }

    public void setHclMXFoundryAppsCacheRefreshMins(int pHclMXFoundryAppsCacheRefreshMins) {
        mHclMXFoundryAppsCacheRefreshMins = pHclMXFoundryAppsCacheRefreshMins;
    }

    /**
     * Derives the CSP from the embed domain whitelist when that is enabled and lists at least one
     * domain, e.g. domains d1 and d2 give "frame-ancestors 'self' d1 d2;". With no such domains
     * the configured mCSP is returned as is, which may be null.
     */
    public String getCSP() {
        String derivedCSP = null;
        String frameAncestors = "";
        // Goes through the getter, so the config DB is synced before the embed domains are read.
        HttpWhiteList embedDomains = getEmbedDomainWhitelistObj();
        if (embedDomains != null && embedDomains.isEnabled()) {
            List<String> domains = embedDomains.getDomains(false);
            if (domains.size() > 0) {
                frameAncestors = "frame-ancestors 'self' ";
                frameAncestors += String.join(" ", domains);
                frameAncestors += ";";
            }
        }
        // Both sources together are refused with IllegalStateException; toString leaves getCSP out
        // of its dump.
        if (StringUtils.isNotBlank(frameAncestors)) {
            if (StringUtils.isNotBlank(mCSP)) {
                throw new IllegalStateException(
                        "Cannot specify both CSP config prop and embed domain whitelist props");
            }
            derivedCSP = frameAncestors;
        } else {
            derivedCSP = mCSP;
        }
        return derivedCSP;
    }

    public void setCSP(String pCSP) {
        mCSP = pCSP;
    }

    @SuppressWarnings("javadoc")
    public boolean isRuntimeStrictCSP() {
        // Strict mode needs a non-blank runtime CSP containing the literal placeholder "{nonce}";
        // any other runtime CSP, or none, gives false.
        return StringUtils.isNotBlank(mRuntimeCSP) && mRuntimeCSP.contains("{nonce}");
    }

    public String getRuntimeCSP() {
        return mRuntimeCSP;
    }

    public void setRuntimeCSP(String pCSP) {
        mRuntimeCSP = pCSP;
    }

    @SuppressWarnings("javadoc")
    public void setSkipVerifyUser(boolean pSkipVerifyUser) {
        mSkipVerifyUser = pSkipVerifyUser;
    }

    @SuppressWarnings("javadoc")
    public boolean isSkipVerifyUser() {
        return mSkipVerifyUser;
    }

    @SuppressWarnings("javadoc")
    public void setHideLogout(boolean pHideLogout) {
        mHideLogout = pHideLogout;
    }

    @SuppressWarnings("javadoc")
    public boolean hideLogout() {
        return mHideLogout;
    }

    @SuppressWarnings("javadoc")
    public void setUserLookup(boolean pHasUserLookup) {
        mHasUserLookup = pHasUserLookup;
    }

    @SuppressWarnings("javadoc")
    public boolean hasUserLookup() {
        return mHasUserLookup;
    }

    @SuppressWarnings("javadoc")
    public void setUserLookupGroups(boolean pUserLookupGroups) {
        mUserLookupGroups = pUserLookupGroups;
    }

    /**
     * Group lookup needs both user groups and group lookup enabled; turning either off reports
     * false.
     */
    @SuppressWarnings("javadoc")
    public boolean hasGroupLookup() {
        return mHasUserGroups && mUserLookupGroups;
    }

    @SuppressWarnings("javadoc")
    public void setUserGroups(boolean pHasUserGroups) {
        mHasUserGroups = pHasUserGroups;
    }

    @SuppressWarnings("javadoc")
    public boolean hasUserGroups() {
        return mHasUserGroups;
    }

    @SuppressWarnings("javadoc")
    public void setUserLookupEmail(boolean pHasUserEmailLookup) {
        mHasUserEmailLookup = pHasUserEmailLookup;
    }

    @SuppressWarnings("javadoc")
    public boolean hasUserEmailLookup() {
        return mHasUserEmailLookup;
    }

    @SuppressWarnings("javadoc")
    public void setUserInfoCacheRefresh(int pMinutes) {
        mUserInfoCacheRefresh = pMinutes;
    }

    @SuppressWarnings("javadoc")
    public int getUserInfoCacheRefresh() {
        return mUserInfoCacheRefresh;
    }

    @SuppressWarnings("javadoc")
    public void setMultiTenancyMode(String pMode) {
        mMultiTenancyMode = pMode;
    }

    @SuppressWarnings("javadoc")
    public String getMultiTenancyMode() {
        return mMultiTenancyMode;
    }

    @SuppressWarnings("javadoc")
    public void setProtectSensitiveActions(boolean pProtectSensitiveActions) {
        mProtectSensitiveActions = pProtectSensitiveActions;
    }

    @SuppressWarnings("javadoc")
    public boolean isProtectSensitiveActions() {
        return mProtectSensitiveActions;
    }

    @SuppressWarnings("javadoc")
    public void setAllowHttpOnlyCookiesFromServices(boolean pAllowHttpOnlyCookiesFromServices) {
        mAllowHttpOnlyCookiesFromServices = pAllowHttpOnlyCookiesFromServices;
    }

    @SuppressWarnings("javadoc")
    public boolean isAllowHttpOnlyCookiesFromServices() {
        return mAllowHttpOnlyCookiesFromServices;
    }

    @SuppressWarnings("javadoc")
    public void setExportDataWithEmails(boolean pExportDataWithEmails) {
        mExportDataWithEmails = pExportDataWithEmails;
    }

    @SuppressWarnings("javadoc")
    public boolean isExportDataWithEmails() {
        return mExportDataWithEmails;
    }

    @SuppressWarnings("javadoc")
    public void setSavePassword(boolean pSavePassword) {
        mSavePassword = pSavePassword;
    }

    public boolean getSavePassword() {
        return mSavePassword;
    }

    @SuppressWarnings("javadoc")
    public void setDetectBrowser(String pDetectBrowser) {
        mDetectBrowser = pDetectBrowser;
    }

    public String getDetectBrowser() {
        return mDetectBrowser;
    }

    public String getBuildStamp() {
        return mBuildStamp;
    }

    public void setBuildStamp(String pBuildStamp) {
        mBuildStamp = pBuildStamp;
    }

    public String getSessionTimeout() {
        return mSessionTimeout;
    }

    public void setSessionTimeout(String pSessionTimeout) {
        mSessionTimeout = pSessionTimeout;
    }

    public String getFlags() {
        return mFlags;
    }

    public void setFlags(String pFlags) {
        mFlags = pFlags;
    }

    /**
     * Lowercases the argument and looks for it among the lowercased tokens built by updateConfig,
     * so the comparison ignores case on both sides.
     */
    public boolean hasFlag(String pFlag) {
        return ArrayUtils.contains(mFlagsArray, pFlag.toLowerCase());
    }

    public boolean isCloud() {
        return hasFlag(NitroConfig.FLAG_CLOUD);
    }

    public boolean isDomino() {
        return hasFlag(NitroConfig.FLAG_DOMINO);
    }

    public void setMaxApps(int maxApps) {
        mMaxApps = maxApps;
    }

    public int getMaxApps() {
        return mMaxApps;
    }

    public URI getServerURI() {
        return mURI;
    }

    public String getFarthestESI() {
        return mFarthestESI;
    }

    /**
     * Syncs the config DB first; updateConfig turns an empty admin info string into null, so
     * callers see null rather than an empty string.
     */
    public String getAdminInfo1() {
        syncConfigDB();

        return mAdminInfo1;
    }

    public String getAdminInfo2() {
        syncConfigDB();

        return mAdminInfo2;
    }

    public void setAdminInfo1(String pAdminInfo1) {
        mAdminInfo1 = pAdminInfo1;
    }

    public void setAdminInfo2(String pAdminInfo2) {
        mAdminInfo2 = pAdminInfo2;
    }

    public Date getConfigDBLastUpdated() {
        return mConfigDBLastUpdated;
    }

    /**
     * Logs the full config dump at config level on every call; the dump calls every listed getter,
     * including those that sync the config DB.
     */
    public void setConfigDBLastUpdated(Date pLastUpdated) {
        mConfigDBLastUpdated = pLastUpdated;
        sLog.config("Config updated:" + this.toString());
    }

    public String getFebAdminUrl() {
        // A non-blank value from ConfigUtils.getFebAdminUrlFromUserProvidedServices takes
        // precedence; otherwise the configured value is returned, which updateConfig turns from
        // null into "".
        String febAdminUrl = ConfigUtils.getFebAdminUrlFromUserProvidedServices();
        return StringUtils.isNotBlank(febAdminUrl) ? febAdminUrl : mFebAdminUrl;
    }

    public void setFebAdminUrl(String febAdminUrl) {
        mFebAdminUrl = febAdminUrl;
    }

    public String getBlockAnonAccess() {
        syncConfigDB();

        return mBlockAnonAccess;
    }

    @SuppressWarnings("javadoc")
    public void setBlockAnonAccess(String pBlockAnonAccess) {
        mBlockAnonAccess = pBlockAnonAccess;
    }

    @SuppressWarnings("javadoc")
    public boolean hasCustomAnonBlockedMsg() {
        // Whitespace-only messages count as absent, so getAnonBlockedMsg falls back to the
        // localized default.
        return (mAnonBlockedMsg != null && mAnonBlockedMsg.trim().length() > 0);
    }

    @SuppressWarnings("javadoc")
    public String getAnonBlockedMsg(ULocale pActualLocale) {
        String msg = mAnonBlockedMsg;
        // Without a custom message, the default message is localized to the given ULocale, or
        // rendered with toStringAsRequest when the locale is null.
        if (!hasCustomAnonBlockedMsg()) {
            msg =
                    (pActualLocale != null)
                            ? Messages.NitroConfig_NON_CLF_DefaultAnonBlockedMsg
                                    .toString(pActualLocale.toLocale())
                            : Messages.NitroConfig_NON_CLF_DefaultAnonBlockedMsg
                                    .toStringAsRequest();
        }
        return msg;
    }

    @SuppressWarnings("javadoc")
    public void setAnonBlockedMsg(String pAnonBlockedMsg) {
        mAnonBlockedMsg = pAnonBlockedMsg;
    }

    public String getAnonAccessWhiteList() {
        return mAnonAccessWhiteList;
    }

    public void setAnonAccessWhiteList(String pAnonAccessWhiteList) {
        mAnonAccessWhiteList = pAnonAccessWhiteList;
    }

    @SuppressWarnings("javadoc")
    public String getStorageBaseDirWhiteList() {
        return mStorageBaseDirWhiteList;
    }

    @SuppressWarnings("javadoc")
    public void setStorageBaseDirWhiteList(String pStorageBaseDirWhiteList) {
        mStorageBaseDirWhiteList = pStorageBaseDirWhiteList;
    }

    public boolean isBluemix() {
        return mIsBluemix;
    }

    public void setBluemix(boolean pIsBluemix) {
        mIsBluemix = pIsBluemix;
    }

    @SuppressWarnings("javadoc")
    public void setLoginIdIsEmail(boolean pLoginIdIsEmail) {
        mLoginIdIsEmail = pLoginIdIsEmail;
    }

    public boolean getLoginIdIsEmail() {
        return mLoginIdIsEmail;
    }

    public boolean isDemoMode() {
        return mIsDemoMode;
    }

    @SuppressWarnings("javadoc")
    public void setIsDemoMode(boolean pIsDemoMode) {
        mIsDemoMode = pIsDemoMode;
    }

    public boolean isIEMediaUseHTML5() {
        return mIsIEMediaUseHTML5;
    }

    @SuppressWarnings("javadoc")
    public void setIsIEMediaUseHTML5(boolean pIsIEMediaUseHTML5) {
        mIsIEMediaUseHTML5 = pIsIEMediaUseHTML5;
    }

    @SuppressWarnings("javadoc")
    public boolean getDisableUseTab() {
        return mDisabledUseTab;
    }

    @SuppressWarnings("javadoc")
    public void setDisableUseTab(boolean pDisableUseTab) {
        mDisabledUseTab = pDisableUseTab;
    }

    public String getProductVersion() {
        return mProductVersion;
    }

    public Globals.Branding getProductBranding() {
        return Globals.getBranding();
    }

    public void setProductVersion(String productVersion) {
        this.mProductVersion = productVersion;
    }

    @SuppressWarnings("javadoc")
    public boolean getContinueOnFailedEmailStep() {
        return mContinueOnFailedEmailStep;
    }

    @SuppressWarnings("javadoc")
    public void setContinueOnFailedEmailStep(boolean pContinueOnFailedEmailStep) {
        mContinueOnFailedEmailStep = pContinueOnFailedEmailStep;
    }

    @SuppressWarnings("javadoc")
    public List<Map<String, String>> getSampleApps() {
        return mSampleApps;
    }

    @SuppressWarnings("javadoc")
    public void setSampleAppsSafeIds(String pSampleAppsSafeIds) {
        mSampleAppsSafeIds = pSampleAppsSafeIds;
    }

    @SuppressWarnings("javadoc")
    public List<String> getSampleAppsSafeIdsList() {
        // Normalizes an empty string to null and returns null in that case, so callers cannot tell
        // an empty setting from an unset one. Otherwise it splits on commas with any whitespace
        // around them, e.g. "a , b,c" gives [a, b, c], and returns a fixed-size list backed by the
        // cached array.
        if (mSampleAppsSafeIds != null && mSampleAppsSafeIds.length() == 0) {
            mSampleAppsSafeIds = null;
        }
        if (mSampleAppsSafeIds != null) {
            mSampleAppsSafeIdsArray = mSampleAppsSafeIds.split("\\s*,\\s*");
            return Arrays.asList(mSampleAppsSafeIdsArray);
        }

        return null;
    }

    /**
     * Build the doc base url with the user specified base url and the product version as the sub
     * topic. Maintain product version in x.y.z format
     */
    @SuppressWarnings("javadoc")
    public String getDocBaseUrl() {
        String versionSeparator = ".";
        String versionSeparatorRegex = "\\.";
        String[] versionComponents = getProductVersion().split(versionSeparatorRegex);
        final int maxVersionComponents = 3;
        int lastComponentNumber =
                (versionComponents.length < maxVersionComponents) ? versionComponents.length
                        : maxVersionComponents;
        String productVersion = "";
        for (int i = 0; i < lastComponentNumber; i++) {
            productVersion = productVersion + versionComponents[i];
            if ((i < lastComponentNumber - 1)) {
                productVersion = productVersion + versionSeparator;
            }
        }

        String baseUrl;
        // The cloud flag takes priority over isDomino(), and this URL has no version appended.
        if (isCloud()) {
            baseUrl = mDocCloudBaseUrl;
        } else if (isDomino()) {
            if (productVersion.charAt(0) == '0') {
                baseUrl = mDocVoltStagingBaseUrl;
            } else {
                baseUrl = mDocVoltBaseUrl + productVersion;
            }
        } else {
            if (productVersion.charAt(0) == '0') {
                baseUrl = mDocStagingBaseUrl;
            } else {
                baseUrl = mDocBaseUrl + productVersion;
            }
        }

        return baseUrl;
    }

    public void setDocBaseUrl(String pDocBaseUrl) {
        mDocBaseUrl = pDocBaseUrl;
    }

    public void setDocVoltBaseUrl(String pDocVoltBaseUrl) {
        mDocVoltBaseUrl = pDocVoltBaseUrl;
    }

    public void setNotificationsURL(String pNotificationsURL) {
        mNotificationsURL = pNotificationsURL;
    }

    public String getNotificationsURL() {
        return mNotificationsURL;
    }

    public void setNotificationMessage(String pNotificationMessage) {
        mNotificationMessage = pNotificationMessage;
    }

    public String getNotificationMessage() {
        return mNotificationMessage;
    }

    public void setShowDraftWithoutConfirmation(boolean pShowDraftWithoutConfirmation) {
        mShowDraftWithoutConfirmation = pShowDraftWithoutConfirmation;
    }

    public boolean getShowDraftWithoutConfirmation() {
        return mShowDraftWithoutConfirmation;
    }

    public void setAllowImportFromInternet(boolean pAllowImportFromInternet) {
        mAllowImportFromInternet = pAllowImportFromInternet;
    }

    public boolean getAllowImportFromInternet() {
        return mAllowImportFromInternet;
    }

    public void setAllowJXpath(boolean pAllowJXpath) {
        mAllowJXpath = pAllowJXpath;
    }

    public boolean getAllowJXpath() {
        return mAllowJXpath;
    }

    public int getMaximumExcelRowsToImport() {
        return mMaximumExcelRowsToImport;
    }

    public void setMaximumExcelRowsToImport(int pMaximumExcelRowsToImport) {
        mMaximumExcelRowsToImport = pMaximumExcelRowsToImport;
    }

    public boolean isReauthInNewWindow() {
        return mIsReauthInNewWindow;
    }

    public void setReauthInNewWindow(boolean pReauthInNewWindow) {
        mIsReauthInNewWindow = pReauthInNewWindow;
    }

    public boolean isReauthOnFailedRequest() {
        return mReauthOnFailedRequest;
    }

    public void setReauthOnFailedRequest(boolean pReauthOnFailedRequest) {
        mReauthOnFailedRequest = pReauthOnFailedRequest;
    }

    public void setRealmID(String pRealmID) {
        mRealmID = pRealmID;
    }

    public String getRealmID() {
        return mRealmID;
    }

    public void setRealmDisplayName(String pRealmDisplayName) {
        mRealmDisplayName = pRealmDisplayName;
    }

    public String getRealmDisplayName() {
        return mRealmDisplayName;
    }

    public boolean isUserGroupIsRealm() {
        return mUserGroupIsRealm;
    }

    public void setUserGroupIsRealm(boolean pUserGroupIsRealm) {
        mUserGroupIsRealm = pUserGroupIsRealm;
    }

    public void setUserGroupRealmIDPrefix(String pUserGroupRealmIDPrefix) {
        mUserGroupRealmIDPrefix = pUserGroupRealmIDPrefix;
    }

    public String getGroupRealmID() {
        // Returns the prefix followed by the realm id only when the group-is-realm flag is on and
        // the realm id is not blank, e.g. prefix "g_" and realm "r1" give "g_r1"; otherwise it
        // returns "".
        return (mUserGroupIsRealm && !StringUtils.isBlank(mRealmID)) ? (mUserGroupRealmIDPrefix + mRealmID)
                : "";
    }

    public void setEditUsers(String pEditUsers) {
        mEditUsers = pEditUsers;
    }

    public String getEditUsers() {
        return mEditUsers;
    }

    public void setUseUsers(String pUseUsers) {
        mUseUsers = pUseUsers;
    }

    public String getUseUsers() {
        return mUseUsers;
    }

    public int getMaximumCachedUnids() {
        return mMaximumCachedUnids;
    }

    public void setMaximumCachedUnids(int pMaximumCachedUnids) {
        // Any value under 256 is replaced by 256 and logged at debug level, e.g. a request of 100
        // is stored as 256.
        if (pMaximumCachedUnids < MINIMUM_CACHEDUNIDS) {
            sLog.debug("setMaximumCachedUnids. Ignoring maximumCachedUnids setting of " +
                    pMaximumCachedUnids + ". Using minimum value of " + MINIMUM_CACHEDUNIDS
                    + " instead.");
            mMaximumCachedUnids = MINIMUM_CACHEDUNIDS;
        } else {
            mMaximumCachedUnids = pMaximumCachedUnids;
        }
    }

    public void setApplicationSourceCacheSize(int pSize) {
        mAppSourceCacheSize = pSize;
    }

    public int getApplicationSourceCacheSize() {
        return mAppSourceCacheSize;
    }


    public void setHclLinkIntegrationEnabled(boolean pEnabled) {
        mHclLinkIntegrationEnabled = pEnabled;
    }

    public boolean getHclLinkIntegrationEnabled() {
        return mHclLinkIntegrationEnabled;
    }

    public void setHclLinkIntegrationServiceCredentialAlias(String pAlias) {
        mHclLinkIntegrationServiceCredentialAlias = pAlias;
    }

    public String getHclLinkIntegrationServiceCredentialAlias() {
        return mHclLinkIntegrationServiceCredentialAlias;
    }

    public void setHclLinkIntegrationServerUrl(String pUrl) {
        mHclLinkIntegrationServerUrl = pUrl;
    }

    public void setHclLinkIntegrationProjectName(String pProjectName) {
        mHclLinkIntegrationProjectName = pProjectName;
    }

    public String getHclLinkIntegrationServerUrl() {
        return mHclLinkIntegrationServerUrl;
    }

    public String getHclLinkIntegrationProjectName() {
        return mHclLinkIntegrationProjectName;
    }

    @SuppressWarnings("javadoc")
    public VMXF_IntegServicesSettings getHclMXFoundrySettings() {
        syncConfigDB();

        return mHclMXFoundryAppsSettings;
    }

    @SuppressWarnings("javadoc")
    public VMXF_IntegServicesConfigEntry getUserTrackingHclMXFoundryApp() {
        // Goes through the getter, so the config DB is synced before the entries are scanned.
        VMXF_IntegServicesSettings mxFoundrySettings = getHclMXFoundrySettings();
        if (mxFoundrySettings == null) {
            return null;
        }
        List<VMXF_IntegServicesConfigEntry> mxConfigEntries = mxFoundrySettings
                .getHCLMXFoundryApps();

        // Returns the first entry in list order that reports itself as the user tracking app; when
        // several do, later ones are never returned, and null comes back when none does.
        for (VMXF_IntegServicesConfigEntry entry : mxConfigEntries) {
            if (entry.isUserTrackingApp()) {
                return entry;
            }
        }
        return null;
    }

    @SuppressWarnings("javadoc")
    public Map<String, Object> getHclMXFoundryApps() {
        return mHclMXFoundryAppsRawProps;
    }


    public Map<String, Object> getGraphApiMemberManager() {
        return mGraphApiMemberManagerRawProps;
    }

    public GraphApiMemberManagerSettings getGraphApiSettings() {
        syncConfigDB();
        return mGraphApiSettings;
    }


    public void setHclMXFoundrySettings(VMXF_IntegServicesSettings pSettings) {
        mHclMXFoundryAppsSettings = pSettings;
    }

    public
            FeatureSettings getFeatureSettings() {
        return mFeatureSettings;
    }


    public IRemindersSettings getRemindersSettings() {
        return mRemindersSettings;
    }


    public void setRemindersSettings(IRemindersSettings pRemindersSettings) {
        mRemindersSettings = pRemindersSettings;
    }


    /**
     * Delegates to the config DB settings with the given offset in seconds; without config DB
     * settings the call has no effect.
     */
    public void syncConfigDB(long pCustomTimeOffsetInSec) {
        if (mConfigDBSettings != null) {
            mConfigDBSettings.syncConfigDB(pCustomTimeOffsetInSec);
        }
    }

    public Map<String, String> getAllConfigValues() {

        // Null signals that no config DB settings are attached, as opposed to an empty result from
        // the config DB.
        return (mConfigDBSettings == null) ? null : mConfigDBSettings.getAllConfigValues();
    }

    public void syncConfigDB() {

        // The no-argument form that the syncing getters use, with the offset defined by
        // ConfigDBSettings.CONFIG_DB_TIME_OFFSET.
        syncConfigDB(ConfigDBSettings.CONFIG_DB_TIME_OFFSET);
    }


    public ConfigDBSettings getConfigDBSettings() {
        return mConfigDBSettings;
    }


    public void setConfigDBSettings(ConfigDBSettings pConfigDBSettings) {
        mConfigDBSettings = pConfigDBSettings;
    }

    public AppStatsSettings getAppStatsSettings() {
        return mAppStatsSettings;
    }

    public boolean isEmailTraceEnabled() {
        return mEmailTraceEnabled;
    }

    public void setEmailTraceEnabled(boolean pEnabled) {
        mEmailTraceEnabled = pEnabled;
    }


    public boolean getDisablePdfboxAppearancesUpdate() {
        return mDisablePdfboxAppearancesUpdate;
    }

    @SuppressWarnings("javadoc")
    public void setDisablePdfboxAppearancesUpdate(boolean pDisable) {
        mDisablePdfboxAppearancesUpdate = pDisable;
    }

    @SuppressWarnings("javadoc")
    public Map<String, Object> getFeature() {
        return mFeatureRawProps;
    }

    @SuppressWarnings("javadoc")
    public Map<String, String> getReminders() {
        return mRemindersRawProps;
    }

    @SuppressWarnings("javadoc")
    public Map<String, Object> getAppStats() {
        return mAppStatsRawProps;
    }

    /**
     * Federated users are shown exactly when a non-blank realm id is configured.
     */
    public boolean showFederatedUsers() {
        if (!StringUtils.isBlank(mRealmID)) {
            return true;
        }
        return false;
    }

    public boolean isWriteAttachmentContentToFS() {
        return mWriteAttachmentContentToFS;
    }

    public void setWriteAttachmentContentToFS(boolean pWriteAttachmentContentToFS) {
        mWriteAttachmentContentToFS = pWriteAttachmentContentToFS;
    }

    public String getAttachmentDirectory() {
        return mAttachmentDirectory;
    }

    @SuppressWarnings("javadoc")
    public void setAttachmentDirectory(String pAttachmentDirectory) {
        mAttachmentDirectory = pAttachmentDirectory;
    }

    /**
     * Safe to call multiple times to allow external updating of the Nitro config.
     *
     * @throws ConfigurationException
     */
    public void refreshConfig() throws ConfigurationException {
        // Passes an empty dictionary with the refresh flag, so resetDefaults is skipped and
        // current values stay, while the derived fields after the reflective update (URI handling,
        // flags, reminders, themes, integration settings) are recomputed.
        updateConfig(new Hashtable<String, Object>(), true);
    }

    /**
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    public void updated(Dictionary pProperties) throws ConfigurationException {
        // ManagedService callback; the refresh flag is false, so single-valued defaults are
        // restored before the new dictionary applies. Under the OSGi contract the dictionary may
        // be null when no configuration exists.
        updateConfig(pProperties, false);
    }

    /**
     * Properties missing from a new dictionary must not keep a value from an earlier update, so
     * each single-valued default is reapplied first. Fields outside this list, such as flags,
     * URLs, realm settings and mBlockAnonAccess, keep their previous values across updates.
     */
    private void resetDefaults() {
        // explicitly reset all single-valued properties that have a default value
        // note: this does not apply to multi-valued properties

        mViewResponsesMaximumCount = DEFAULT_VIEWRESPONSESMAXIMUMCOUNT;
        mMaximumRecordsToRetrieve = DEFAULT_MAXIMUMRECORDSTORETRIEVE;
        mMaximumRecordsToRetrieveForCharts = DEFAULT_MAXIMUMRECORDSTORETRIEVEFORCHARTS;
        mMaximumCachedApplicationTemplates = DEFAULT_MAXIMUMCACHEDAPPLICATIONTEMPLATES;
        mMaximumExcelRowsToImport = DEFAULT_MAXIMUM_EXCEL_ROWS_TO_IMPORT;
        mUserInfoCacheRefresh = DEFAULT_USERINFOCACHEREFRESH;
        mUserLookupGroups = true;
        mMultiTenancyMode = MULTI_TENANCY_MODE_NONE;
        mExportDataWithEmails = true;
        mSavePassword = false;
        mProtectSensitiveActions = true;
        mAllowHttpOnlyCookiesFromServices = false;
        mDetectBrowser = "warn";
        mMaximumCachedUnids = DEFAULT_MAXIMUMCACHEDUNIDS;
        mAppSourceCacheSize = DEFAULT_APPLICATION_SOURCE_CACHE_SIZE;
        mHclMXFoundryAppsCacheRefreshMins = DEFAULT_MXFOUNDRYAPPSCACHEREFRESHMIN;
        mMaximumCachedEmails = DEFAULT_MAXIMUMCACHEDEMAILS;
        mUseEmailCache = DEFAULT_USEEMAILCACHE;
        mReturnUserIdForEmailWhenBlank = DEFAULT_RETURNUSERIDFORBLANKEMAIL;
        mUseDominoInternetMail = DEFAULT_USEDOMINOINTERNETMAIL;
        mEmailCacheMinutes = DEFAULT_EMAILCACHEMINUTES;
        mUseTxnsDeployment = DEFAULT_USE_DEPLOY_TXNS;
        mUseUserGroupsCache = DEFAULT_USEUSERGROUPCACHE;
        mMaximumCachedUserGroups = DEFAULT_MAXIMUMCACHEDUSERGROUPS;
        mUserGroupsCacheMinutes = DEFAULT_USERGROUPCACHEMINUTES;
        mAllowedDirectoryLookups = DEFAULT_END_USER_LOOKUPS;
        mAnonBlockedMsg = null;
        mIsBluemix = false;
        mDisablePdfboxAppearancesUpdate = DEFAULT_DISABLE_PDFBOX_APPEARANCES_UPDATE;
        mHclLinkIntegrationEnabled = DEFAULT_LINKINTEGRATIONENABLED;
        mHclLinkIntegrationProjectName = DEFAULT_LINKPROJECTNAME;
        mEmailTraceEnabled = DEFAULT_EMAILTRACEENABLED;
        mDominoDataServiceExcludeAppsInPath = DEFAULT_DOMINODATASERVICEEXCLUDEAPPSINPATH;
    }

    /**
     * Takes enableAdminConfigUI out of the properties and applies it directly. When the admin
     * config UI is enabled and the config DB is ready, it also removes the keys that
     * ConfigUtils.TopLevelConfigDBProps.filterOutConfigDB filters, so file-based values do not
     * overwrite them.
     */
    private Dictionary handleEnableAdminConfigUI(Dictionary pProperties) {

        // With no config DB settings, or no properties, the dictionary is returned untouched,
        // including any enableAdminConfigUI key it may hold.
        if (mConfigDBSettings == null || pProperties.isEmpty()) {
            return pProperties;
        }

        // Read before removal, so the reflective update that follows never sees the key; a missing
        // key turns the admin config UI off.
        Object enableAdminConfigUIObj = pProperties.get("enableAdminConfigUI");
        pProperties.remove("enableAdminConfigUI");

        // enableAdminConfigUI is taken out of the properties and stored as a boolean
        setEnableAdminConfigUI(
                (enableAdminConfigUIObj == null) ? false : Boolean.parseBoolean(enableAdminConfigUIObj.toString()));


        //
        // Filter out the new cached/resettable config items if the enableAdminConfigUI
        // is enabled and the configDB is initialized.
        //
        if (mEnableAdminConfigUI && mConfigDBSettings.configDBIsReady()) {
            // The filtered dictionary replaces the original reference, and updateConfig carries on
            // with the result.
            pProperties = ConfigUtils.TopLevelConfigDBProps.filterOutConfigDB(pProperties);
        }

        return pProperties;
    }

    /**
     * Feeds the authorization config from the given properties, then registers the built-in email
     * service default when the email service is enabled. updateConfig calls it after the
     * reflective update, so mEnableEmailService already holds this update's value.
     */
    void updateServiceAuthorizationConfig(Dictionary pProperties) {
        // initialize the serviceAuthorization data
        mServiceAuthorizationConfig.update(pProperties);

        if (mEnableEmailService) {
            mServiceAuthorizationConfig.addBuiltInServiceAthorizationDefault(EMAIL_SERVICE_ID,
                    DEFAULT_EMAIL_SERVICE_AUTHORIZATION_JSON);
        }
    }

    /**
     * Update the config with the specified properties.
     *
     * @param pOrigProperties
     * @param pIsRefresh
     */
    @SuppressWarnings("deprecation")
    public void updateConfig(Dictionary pOrigProperties, boolean pIsRefresh) {
        // A refresh keeps current values, while a ManagedService update first restores defaults so
        // that removed properties fall back to them.
        if (pIsRefresh == false) {
            resetDefaults();
        }

        // From here on only the dictionary returned by ConfigUtils.mergeEnvProps is used; the
        // original is consulted again only for its null check in the reminders step.
        Dictionary mergedProperties = ConfigUtils.mergeEnvProps(pOrigProperties,
                "ibm.nitro.NitroConfig");
        // serverURI is removed before the reflective update so it is applied only by the URI
        // handling below, which normalizes it.
        Object serverURIObj = mergedProperties.get("serverURI");
        String serverURI = (serverURIObj == null) ? null : serverURIObj.toString();
        mergedProperties.remove("serverURI");

        // Must run before PropertyUtils.updateProperties so that enableAdminConfigUI and any
        // filtered config DB keys are gone before fields are filled.
        mergedProperties = handleEnableAdminConfigUI(mergedProperties);

        // An empty dictionary skips the reflective update and the rebuild of the helpers below,
        // leaving them in their previous state.
        if (mergedProperties.size() > 0) {
            PropertyUtils.updateProperties(this, mergedProperties, null, null);
            // The helpers are rebuilt only after updateProperties, because they read the raw maps
            // and fields that it has just filled.
            mFileLookupHandler.update();
            mInstrumentationObj.update();
            mServicesWhitelistObj.update(mServicesWhitelistRawProps);
            mImageDomainWhitelistObj.update(mImageDomainWhitelistRawProps);
            mEmbedDomainWhitelistObj.update(mEmbedDomainWhitelistRawProps);
            mFeatureSettings.update(mFeatureRawProps);
            mAppStatsSettings.update(mAppStatsRawProps);
        }

        // initialize the serviceAuthorization data
        updateServiceAuthorizationConfig(mergedProperties);

        try {
            // A null URI (key absent) leaves mURI unchanged, an empty one clears it, and any other
            // value gets a trailing slash, e.g. "h:9080/app" becomes "h:9080/app/".
            if (serverURI != null) {
                if (StringUtils.isEmpty(serverURI)) {
                    mURI = null;
                } else {
                    if (!serverURI.endsWith("/")) {
                        serverURI += "/";
                    }
                    mURI = new URI(serverURI);
                }
            }
        } catch (URISyntaxException ex) {
            // A malformed URI is rethrown as ServicesPlatformException, so the steps after it in
            // this update do not run.
            throw new ServicesPlatformException(ex);
        }

        Object esiObj = mergedProperties.get("farthestESI");
        // An absent key yields a fixed default name, and a value that is blank after trimming
        // becomes null.
        mFarthestESI = (esiObj == null) ? "IBMFormsFSP" : esiObj.toString().trim();
        if (mFarthestESI.length() == 0) {
            mFarthestESI = null;
        }

        // Empty admin info strings are normalized to null so that callers only need to test for
        // null.
        if (mAdminInfo1 != null && mAdminInfo1.length() == 0) {
            mAdminInfo1 = null;
        }

        if (mAdminInfo2 != null && mAdminInfo2.length() == 0) {
            mAdminInfo2 = null;
        }

        if (mFlags != null && mFlags.length() == 0) {
            mFlags = null;
        }

        // Splits the lowercased flags on commas with surrounding whitespace, e.g. "_Cloud_ , X"
        // gives ["_cloud_", "x"]; with no flags the array is empty rather than null, so hasFlag
        // works after any update.
        if (mFlags != null) {
            mFlagsArray = mFlags.toLowerCase().split("\\s*,\\s*");
        } else {
            mFlagsArray = new String[0];
        }

        // Ensures getFebAdminUrl never falls back to null.
        if (mFebAdminUrl == null) {
            mFebAdminUrl = "";
        }

        // When isDomino() is true, reminders are updated only on the settings event described by
        // VOLT_CONFIG_SETTINGS_EVENT; otherwise they are updated whenever a dictionary was passed
        // and reminder settings are attached.
        if (isDomino()) {
            // in Domino, only update the reminders settings on a settings event
            if (VOLT_CONFIG_SETTINGS_EVENT.equals(mergedProperties.get(VOLT_CONFIG_SETTINGS_EVENT))) {
                mRemindersSettings.update(mRemindersRawProps);
            }
        } else if (pOrigProperties != null && mRemindersSettings != null) {
            mRemindersSettings.update(mRemindersRawProps);
        }

        // A default directory is assigned only the first time; resetDefaults does not clear it, so
        // the chosen path persists across updates.
        if (mAttachmentDirectory == null) {
            final boolean isWindows = (System.getProperty("os.name").indexOf("Windows") != -1);
            mAttachmentDirectory = (isWindows) ? DEFAULT_ATTACHMENTDIRECTORY_WIN
                    : DEFAULT_ATTACHMENTDIRECTORY_LIN;
        }

        // Rebuilds the custom theme list from the raw theme map on every pass, including refreshes
        // with no properties.
        updateCustomThemes(this, null);

        if (mHclMXFoundryAppsRawProps != null) {
            mHclMXFoundryAppsSettings.update(mHclMXFoundryAppsRawProps, this);
        }

        // The Graph API member manager settings are skipped entirely when isDomino() is true.
        if (!isDomino() && mGraphApiMemberManagerRawProps != null) {
            mGraphApiSettings.update(mGraphApiMemberManagerRawProps, this);
        }

        // Logs the full dump, which invokes the listed getters, some of them syncing the config
        // DB.
        sLog.config("Config updated:" + this.toString());

    }

    public boolean getApplicationTagsSupported() {
        return mApplicationTagsSupported;
    }

    public void setApplicationTagsSupported(boolean pApplicationTagsSupported) {
        mApplicationTagsSupported = pApplicationTagsSupported;
    }

    public boolean getHistorySupported() {
        return mHistorySupported;
    }

    public void setHistorySupported(boolean pHistorySupported) {
        mHistorySupported = pHistorySupported;
    }

    /**
     * Checks the built-in ids first, then the validated custom theme list, both ignoring case; any
     * other non-empty id is invalid.
     */
    @SuppressWarnings("javadoc")
    public static boolean isThemeIdValid(final String pThemeId, final NitroConfig pNitroConfig) {

        // a null or empty theme id is always valid
        if (pThemeId == null || pThemeId.isEmpty()) {
            return true;
        }

        boolean themeValid = false;
        for (String theme : sBUILT_IN_THEMES) {
            if (pThemeId.equalsIgnoreCase(theme)) {
                themeValid = true;
                break;
            }
        }

        if (!themeValid) {
            // check if the theme id is defined as Custom Theme
            for (CustomTheme customTheme : pNitroConfig.getCustomThemesList()) {
                String themeId = customTheme.getId();
                if (pThemeId.equalsIgnoreCase(themeId)) {
                    themeValid = true;
                    break;
                }
            }
        }

        return themeValid;
    }

    /**
     * Returns the id of the first custom theme flagged as default, which updateCustomThemes
     * guarantees is the only one; otherwise the built-in default.
     */
    @SuppressWarnings("javadoc")
    public static String getDefaultTheme(final NitroConfig pNitroConfig) {

        String defaultTheme = sDEFAULT_BUILT_IN_THEME;

        for (CustomTheme customTheme : pNitroConfig.getCustomThemesList()) {
            if (customTheme.isDefault()) {
                defaultTheme = customTheme.getId();
                break;
            }
        }
        return defaultTheme;
    }

    /**
     * Validate the custom themes and create the mCustomThemesList based on the passed in config props or
     * from the getCustomThemes()
     */
    static void updateCustomThemes(NitroConfig pNitroConfig,
            Map<String, Object> pCustomThemes) {

        // Uses the given map when not null and the config's raw theme map otherwise. Each map
        // entry whose value is itself a map becomes a candidate theme keyed by the entry key;
        // invalid candidates are logged or skipped, and the survivors replace the config's theme
        // list.
        final Map<String, Object> customThemesProps = (pCustomThemes != null) ? pCustomThemes
                : pNitroConfig.getCustomThemes();

        // The existing list is cleared in place and refilled, so a caller still holding it sees it
        // empty during the rebuild and then see the new content.
        List<CustomTheme> customThemesList = pNitroConfig.getCustomThemesList();
        if (customThemesList != null) {
            customThemesList.clear();
        } else {
            customThemesList = new ArrayList<>();
        }

        // Tracks whether a default has already been accepted, so only the first theme marked
        // default in map iteration order keeps the flag.
        boolean hasDefaultTheme = false;

        for (Map.Entry<String, Object> entry : customThemesProps.entrySet()) {
            Object entryValue = entry.getValue();
            if (!(entryValue instanceof Map)) {
                // skip over any non-complex entry in the map, we're looking for the theme subcontent (map)
                continue;
            }

            @SuppressWarnings("rawtypes")
            Map valueMap = (Map) entry.getValue();

            // A fresh theme is built for every candidate; rejected ones are dropped without
            // touching the list.
            CustomTheme ct = new CustomTheme();
            String themeId = entry.getKey();

            boolean themeValid = true;

            // A custom id equal to any built-in id ignoring case is rejected with an error log, so
            // built-in ids cannot be shadowed.
            for (String theme : sBUILT_IN_THEMES) {
                if (themeId.equalsIgnoreCase(theme)) {
                    themeValid = false;
                    break;
                }
            }

            if (!themeValid) {
                sLog.error(Messages.NitroConfig_CLFNI1860E_BadThemeId, themeId);
                // custom theme id is same as built-in theme id
                continue;
            }

            ct.setId(themeId);

            String themeDisplayName = (String) valueMap.get(CustomTheme.DISPLAY_NAME);
            ct.setDisplayName(themeDisplayName);

            // Boolean.parseBoolean treats a missing or non-"true" value as false.
            boolean isDefault = Boolean
                    .parseBoolean((String) valueMap.get(CustomTheme.IS_DEFAULT));
            if (isDefault) {
                // as more than 1 theme can be made as the default, allow one default and the rest must be false
                if (!hasDefaultTheme) {
                    hasDefaultTheme = true;
                    ct.setDefault(true);
                } else {
                    ct.setDefault(false);
                    sLog.warn(Messages.NitroConfig_CLFNI1861W_MultipleDefaultTheme);
                }
            } else {
                ct.setDefault(false);
            }

            // get the NL values, if any are available
            @SuppressWarnings("unchecked")
            Map<String, String> nlMapRaw = (Map) valueMap
                    .get(CustomTheme.NL);
            // Only non-empty localized names are kept, and locale keys are normalized, e.g.
            // "fr-FR" becomes "fr_fr"; an NL map with no usable entries still sets an empty map on
            // the theme.
            if (nlMapRaw != null && !nlMapRaw.isEmpty()) {
                Map<String, String> nlMap = new HashMap<String, String>();
                for (String locale : nlMapRaw.keySet()) {
                    String localeValue = nlMapRaw.get(locale);
                    // only add non-empty entries
                    if (localeValue != null && !localeValue.isEmpty()) {
                        // coming from config props, the locale is e.g. zh-Hant, fr-fr
                        // change it to the underscore form in lower case, e.g. zh_hant, fr_fr
                        locale = locale.replace('-', '_').toLowerCase();
                        nlMap.put(locale, localeValue);
                    }
                }
                ct.setNL(nlMap);
            }

            // A theme with no display name or location is skipped without a log entry, unlike the
            // URL and suffix failures below.
            String location = (String) valueMap.get(CustomTheme.LOCATION);

            // validate location
            if (themeDisplayName == null || themeDisplayName.isEmpty()
                    || location == null || location.isEmpty()) {

                continue;
            }
            try {
                // The URL object is built only to validate the location; a MalformedURLException
                // logs an error and skips the theme.
                new URL(location);
            } catch (MalformedURLException ex) {
                sLog.error(Messages.NitroConfig_CLFNI1859E_BadThemeLocationMalFormedURL,
                        new String[] {location}, ex);
                // location is not a proper URL, continue and skip adding this theme to the list
                continue;
            }
            // The .css suffix check ignores case, so "theme.CSS" passes, while a location with a
            // query string after the suffix fails.
            if (!location.toLowerCase().endsWith(".css")) {
                // if it doesn't end with .css, continue and skip adding this theme to the list
                sLog.error(Messages.NitroConfig_CLFNI1858E_BadThemeLocationCSS, location);
                continue;
            }
            // The location is set only after both checks pass, so a theme added to the list always
            // has a validated location.
            ct.setLocation(location);

            // the complete custom theme is created, add this theme to the list
            customThemesList.add(ct);

            sLog.debug("Custom Theme " + entry.getKey() +
                    ";" + ct.getDisplayName() +
                    ";" + ct.getLocation() +
                    ";" + ct.isDefault());
        }

        // now is the safe time to replace the list, note it could be an empty list
        pNitroConfig.setCustomThemesList(customThemesList);
    }

    @SuppressWarnings("javadoc")
    public int getMaximumCachedEmails() {
        return mMaximumCachedEmails;
    }

    public void setMaximumCachedEmails(int pMaximumCachedEmails) {
        mMaximumCachedEmails = pMaximumCachedEmails;
    }

    @SuppressWarnings("javadoc")
    public int getEmailCacheMinutes() {
        return mEmailCacheMinutes;
    }

    public void setEmailCacheMinutes(int pEmailCacheMinutes) {
        mEmailCacheMinutes = pEmailCacheMinutes;
    }

    @SuppressWarnings("javadoc")
    public boolean isUseEmailCache() {
        return mUseEmailCache;
    }

    @SuppressWarnings("javadoc")
    public void setUseEmailCache(boolean pUseEmailCache) {
        mUseEmailCache = pUseEmailCache;
    }

    @SuppressWarnings("javadoc")
    public boolean isReturnUserIdForEmailWhenBlank() {
        return mReturnUserIdForEmailWhenBlank;
    }

    public void setReturnUserIdForEmailWhenBlank(boolean pReturnUserIdForEmailWhenBlank) {
        mReturnUserIdForEmailWhenBlank = pReturnUserIdForEmailWhenBlank;
    }

    @SuppressWarnings("javadoc")
    public void setUseDominoInternetMail(boolean pUseDominoInternetMail) {
        mUseDominoInternetMail = pUseDominoInternetMail;
    }

    @SuppressWarnings("javadoc")
    public boolean isUseDominoInternetMail() {
        return mUseDominoInternetMail;
    }

    @SuppressWarnings("javadoc")
    public boolean getUseTxnsDeployment() {
        return mUseTxnsDeployment;
    }

    @SuppressWarnings("javadoc")
    public void setUseTxnsDeployment(boolean pUseDeployTxns) {
        mUseTxnsDeployment = pUseDeployTxns;
    }

    /**
     * Returns the stored string as configured; see the END_USER_LOOKUPS constants for the expected
     * values.
     */
    public String getAllowedDirectoryLookups() {

        return mAllowedDirectoryLookups;
    }

    @SuppressWarnings("javadoc")
    public void setAllowedDirectoryLookups(String pEndUserLookups) {
        mAllowedDirectoryLookups = pEndUserLookups;
    }

    @SuppressWarnings("javadoc")
    public boolean isUseUserGroupsCache() {
        return mUseUserGroupsCache;
    }

    @SuppressWarnings("javadoc")
    public void setUseUserGroupsCache(boolean pUseUserGroupsCache) {
        mUseUserGroupsCache = pUseUserGroupsCache;
    }

    @SuppressWarnings("javadoc")
    public int getMaximumCachedUserGroups() {
        return mMaximumCachedUserGroups;
    }

    @SuppressWarnings("javadoc")
    public void setMaximumCachedUserGroups(int pMaximumCachedUserGroups) {
        mMaximumCachedUserGroups = pMaximumCachedUserGroups;
    }

    @SuppressWarnings("javadoc")
    public int getUserGroupsCacheMinutes() {
        return mUserGroupsCacheMinutes;
    }

    @SuppressWarnings("javadoc")
    public void setUserGroupsCacheMinutes(int pUserGroupsCacheMinutes) {
        mUserGroupsCacheMinutes = pUserGroupsCacheMinutes;
    }

    @SuppressWarnings("javadoc")
    public ServiceAuthorizationConfig getServiceAuthorizationConfig() {
        syncConfigDB();

        return mServiceAuthorizationConfig;
    }


    public void setProductRoleAssignments(ProductRoleAssignments pProductRolesAssignments) {
        mProductRolesAssignments = pProductRolesAssignments;
    }

    public ProductRoleAssignments getProductRoleAssignments() {
        syncConfigDB();

        return mProductRolesAssignments;
    }

    @SuppressWarnings("javadoc")
    public String getDominoDataServiceExcludeAppsInPath() {
        return mDominoDataServiceExcludeAppsInPath;
    }

    @SuppressWarnings("javadoc")
    public void setDominoDataServiceExcludeAppsInPath(String pDominoDataServiceExcludeAppsInPath) {
        this.mDominoDataServiceExcludeAppsInPath = pDominoDataServiceExcludeAppsInPath;
    }

    public boolean getUseCSSGridLayout() {
        return mUseCSSGridLayout;
    }

    @SuppressWarnings("javadoc")
    public void setUseCSSGridLayout(boolean pUseCSSGridLayout) {
        mUseCSSGridLayout = pUseCSSGridLayout;
    }

    @SuppressWarnings("javadoc")
    public boolean getEnableUsableAppTags() {
        return mEnableUsableAppTags;
    }

    @SuppressWarnings("javadoc")
    public void setEnableUsableAppTags(boolean pEnableUsableAppTags) {
        mEnableUsableAppTags = pEnableUsableAppTags;
    }

    /**
     * Logs an info message with the new value on every call, including the call from
     * handleEnableAdminConfigUI during each update.
     */
    @SuppressWarnings("javadoc")
    public void setEnableAdminConfigUI(boolean pEnableAdminConfigUI) {
        mEnableAdminConfigUI = pEnableAdminConfigUI;
        sLog.info(Messages.NitroConfig_CLFNI1873I_AdminConfigEnabled,
                String.valueOf(mEnableAdminConfigUI));
    }

    @SuppressWarnings("javadoc")
    public boolean getEnableAdminConfigUI() {
        return mEnableAdminConfigUI;
    }


    /**
     * The UI counts as active only when it is enabled, config DB settings are attached and they
     * report the config DB ready; the same condition lets handleEnableAdminConfigUI filter
     * properties.
     */
    public boolean isAdminConfigUIActive() {
        return mEnableAdminConfigUI && mConfigDBSettings != null &&
                mConfigDBSettings.configDBIsReady();
    }

    public boolean getEnableEmailService() {
        return mEnableEmailService;
    }

    public void setEnableEmailService(boolean pEnableEmailService) {
        mEnableEmailService = pEnableEmailService;
    }


    public boolean setReturnErrorStacktrace() {
        return mReturnErrorStacktrace;
    }

    public String getMemberManagerType() {
        return mMemberManagerType;
    }

    public void setMemberManagerType(String pMemberManagerType) {
        this.mMemberManagerType = pMemberManagerType;
    }

    public boolean isReturnErrorStacktrace() {
        return mReturnErrorStacktrace;
    }

    /**
     * Clears the raw property maps of the complex config properties.
     */
    @SuppressWarnings("javadoc")
    public void clearComplexConfigHashTables() {
        // Empties ten raw maps in place; the reminders and app stats raw maps are left untouched,
        // and the parsed helper objects keep their state until the next updateConfig rebuilds
        // them.
        mAppFilesMaxSize.clear();
        mAttachmentFilesMaxSize.clear();
        mInstrumentationRawProps.clear();
        mServicesWhitelistRawProps.clear();
        mImageDomainWhitelistRawProps.clear();
        mEmbedDomainWhitelistRawProps.clear();
        mCustomThemeRawProps.clear();
        mFeatureRawProps.clear();
        mHclMXFoundryAppsRawProps.clear();
        mGraphApiMemberManagerRawProps.clear();
    }

    @SuppressWarnings("javadoc")
    public void setSecureJS(boolean pSecureJS) {
        mSecureJS = pSecureJS;
    }

    /**
     * Syncs the config DB before reading, so a value kept there is current.
     */
    public boolean getSecureJS() {
        syncConfigDB();

        return mSecureJS;
    }

    public String getRootAdminId() {
        return mRootAdminId;
    }

    public void setRootAdminId(String pRootAdminId) {
        this.mRootAdminId = pRootAdminId;
    }


    @Override
    public String toString() {
        // Builds a sorted name: value dump from the class's own public getters. Getters with
        // parameters, getters outside the get/is/has prefixes and the excluded names do not
        // appear.
        final StringBuffer sb = new StringBuffer();
        sb.append("\n*** Start Current Leap Config Settings ***\n");

        HashMap<String, Method> methodsByPropName = new HashMap<String, Method>();
        TreeMap<String, Method> sortedProperties = new TreeMap<String, Method>();

        // getMethods also returns inherited Object methods, but those such as getClass are final
        // or native, so the exact-PUBLIC modifier test below drops them along with static,
        // synchronized and final methods.
        for (Method method : NitroConfig.class.getMethods()) {
            if ((method.getModifiers() == Modifier.PUBLIC) &&
                    (method.getParameterCount() <= 0) &&
                    !method.getName().equals("getServicesWhitelist") &&
                    !method.getName().equals("getFileLookupHandler") &&
                    !method.getName().equals("getInstrumentationObj") &&
                    !method.getName().equals("getProductBranding") &&
                    !method.getName().equals("getConfigDBSettings") &&
                    !method.getName().equals("getFeatureSettings") &&
                    !method.getName().equals("getEmbedDomainWhitelist") &&
                    !method.getName().equals("getImageDomainWhitelist") &&
                    !method.getName().equals("getFeature") &&
                    !method.getName().equals("getReminders") &&
                    !method.getName().equals("getBluemix") &&
                    !method.getName().equals("getCSP") &&
                    !method.getName().equals("getBuildStamp") &&
                    !method.getName().equals("getFarthestESI") &&
                    !method.getName().equals("getInstrumentation") &&
                    !method.getName().equals("getCustomThemes") &&
                    !method.getName().equals("getHclMXFoundryApps") &&
                    !method.getName().equals("getUserTrackingHclMXFoundryApp") &&
                    !method.getName().equals("getCredentialsRetriever") &&
                    !method.getName().equals("getGraphApiMemberManager") &&

                    (method.getName().startsWith(TO_STRING_PREFIX_GET) ||
                            method.getName().startsWith(TO_STRING_PREFIX_IS) ||
                            method.getName().startsWith(TO_STRING_PREFIX_HAS))) {

                String propertyName = method.getName();
                // get and has both strip three characters and is strips two, and the first
                // remaining letter is lowercased, e.g. getXFrameOptions becomes xFrameOptions.
                if (method.getName().startsWith(TO_STRING_PREFIX_GET) ||
                        method.getName().startsWith(TO_STRING_PREFIX_HAS)) {
                    propertyName = method.getName().substring(3);
                } else if (method.getName().startsWith(TO_STRING_PREFIX_IS)) {
                    propertyName = method.getName().substring(2);
                }
                propertyName = propertyName.substring(0, 1).toLowerCase() +
                        propertyName.substring(1);
                // Keyed by derived name, so two getters mapping to the same name keep only the
                // later one in method order.
                methodsByPropName.put(propertyName, method);
            }
        }
        // The TreeMap orders the dump alphabetically by property name.
        sortedProperties.putAll(methodsByPropName);
        Set<String> keys = sortedProperties.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            String key = (String) keyIter.next();
            Method method = sortedProperties.get(key);
            // Each getter runs against the live config, so syncing getters sync again here;
            // getters that throw are logged and skipped, though their name and ": " have already
            // been appended to the buffer.
            try {
                sb.append(key);
                sb.append(": ");
                sb.append(method.invoke(this));
                sb.append("\n");
            } catch (IllegalAccessException | IllegalArgumentException |
                    InvocationTargetException e) {
                sLog.error("Failed to retrieve value of " + method.getName(), e);
            }
        }

        sb.append("*** End Current Leap Config Settings ***");
        return sb.toString();
    }

}
