package com.ibm.form.nitro.service.tenancy;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IOrgExternalProvider;
import com.ibm.form.nitro.service.model.IOrgPathProvider;
import com.ibm.form.nitro.service.model.IOrgProvider;
import com.ibm.form.nitro.service.model.ITargetOrg;
import com.ibm.form.nitro.service.model.ITargetOrgHelper;
import com.ibm.form.nitro.service.model.ITargetOrgHelperProvider;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.nl.Messages;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Response;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("deprecation")
public class OrgUtils {

    private static final Log sLog = LogFactory.getLog(OrgUtils.class);

    /** Multi-tenancy mode: no tenants are distinguished. */
    public static final String MULTI_TENANCY_MODE_NONE = "none";
    /** Multi-tenancy mode: strict. */
    public static final String MULTI_TENANCY_MODE_STRICT = "strict";
    /** Multi-tenancy mode: SmartCloud. */
    public static final String MULTI_TENANCY_MODE_SMARTCLOUD = "smartcloud";
    /** Multi-tenancy mode: visitor (anonymous users). */
    public static final String MULTI_TENANCY_MODE_VISITOR = "visitor";

    /**
     * String whose placeholder org value "org" in secure and anonymous service paths is replaced by the current org value.
     */
    public static class OrgUpgradeString {

        private String text = null;

        public OrgUpgradeString(String pStr) {
            this.text = pStr;
        }

        @Override
        public String toString() {
            if (text == null || text.isEmpty()) {
                return text;
            }

            // The org is resolved every time toString runs rather than once in the constructor, so
            // the same instance reflects whichever org belongs to the calling thread.
            final IOrg org = internalGetOrg();

            String orgValue = org.getOrgValue();
            if (orgValue == null || orgValue.isEmpty() || "org".equals(orgValue)) {
                return text;
            }

            String newStr = text;

            // for secure services, replace the fake org value with the real
            if (text.indexOf("/secure/org") != -1) {
                // String.replace changes every occurrence, so "/forms/secure/org/app" with org
                // value "acme" becomes "/forms/secure/acme/app".
                newStr = text.replace("/secure/org", "/secure/" + orgValue);
            }

            // for anonymous services, replace the fake org value with the real
            if (newStr.indexOf("/anon/org") != -1) {
                newStr = newStr.replace("/anon/org", "/anon/" + orgValue);
            }

            return newStr;
        }
    }

    /**
     * Return true if the org provider reports multi-tenancy for SmartCloud; false if no provider is set.
     */
    public static boolean isMultiTenancyForSmartCloud() {
        return OrgProviderProvider.instance == null ? false : OrgProviderProvider.instance.isMultiTenancyForSmartCloud();
    }

    /**
     * Determine if the server is using visitor mode; false if no provider is set.
     */
    public static boolean isVisitorMode() {
        return OrgProviderProvider.instance == null ? false : OrgProviderProvider.instance.isVisitorMode();
    }

    /**
     * Factory method for IOrg instances.
     *
     * @param userLoginId
     * @param orgValueInPath
     * @param createIfMissing
     * @return the org, or null if the provider type is not supported
     * @throws NullPointerException
     *             if the value the provider needs (user's loginId or org value in path) is null or empty
     */
    public static IOrg establishOrg(final String userLoginId, final String orgValueInPath, boolean createIfMissing) throws NullPointerException, ServicesPlatformException {
        IOrg org = null;
        // Unlike the mode checks above, this assumes a provider instance is set.
        IOrgProvider orgProvider = OrgProviderProvider.instance.getOrgProvider();
        if (orgProvider instanceof IOrgExternalProvider) {
            // The login id is checked before the guest comparison, so a null or empty id raises
            // the NullPointerException and never reaches the 403.
            if (userLoginId == null || userLoginId.isEmpty()) {// check to prevent null derefs
                throw new NullPointerException(Messages.OrgUtils_CLFNI1855E_UserLoginIdIsNullOrEmpty.toString());
            }
            // return a 403 if the anonymous user attempts to log in to NITRO
            if ((userLoginId != null) && (userLoginId.equals("Anonymous Guest User"))) {
                throw new WebApplicationException(Response.Status.FORBIDDEN);
            }

            // The org model is consulted first; the external provider is only asked, and may
            // create the org, when the model has no org for this login id.
            org = OrgProviderProvider.instance.getOrgModel().findOrgByUniqueUserLoginId(userLoginId);
            if (org == null) {
                org = ((IOrgExternalProvider) orgProvider).getOrg(userLoginId, createIfMissing);
            }
        } else if (orgProvider instanceof IOrgPathProvider) {
            if (orgValueInPath == null || orgValueInPath.isEmpty()) {// check to prevent null derefs
                throw new NullPointerException(Messages.OrgUtils_CLFNI1856E_OrgValueIsNullOrEmpty.toString());
            }

            org = ((IOrgPathProvider) orgProvider).getOrg(orgValueInPath, createIfMissing);
        }

        // This stays null when the provider is neither an external nor a path provider.
        return org;
    }

    /**
     * Factory method for IOrg instances, creating the org if it is missing.
     *
     * @param userLoginId
     * @param orgValueInPath
     * @throws NullPointerException
     */
    public static IOrg establishOrg(final String userLoginId, final String orgValueInPath) throws NullPointerException, ServicesPlatformException {
        return establishOrg(userLoginId, orgValueInPath, true);
    }

    /**
     * Factory method for IOrg instances. This is a convenience method that derives the user id and org value from the current request.
     *
     * @see #findAndEstablishOrg(String, String, boolean)
     */
    public static IOrg findAndEstablishOrg(boolean createIfMissing) throws NullPointerException, ServicesPlatformException {
        return findAndEstablishOrg(null, null, createIfMissing);
    }

    /**
     * Factory method for IOrg instances. If unspecified, the user login id and org value are derived from the current request.
     *
     * @param userLoginId
     * @param orgValueInPath
     * @param createIfMissing
     *            If true and IOrg data does not exist locally, it will be created. Otherwise, null will be returned.
     * @throws NullPointerException
     *             if the value the provider needs is null or empty and the request cannot supply one
     */
    public static IOrg findAndEstablishOrg(String userLoginId, String orgValueInPath, boolean createIfMissing) throws NullPointerException, ServicesPlatformException {
        // retrieve the org info from the current request
        Request request = ThreadLocalStorage.getThreadLocal("request", Request.class);
        if (userLoginId == null || userLoginId.isEmpty()) {
            // A user principal on the thread takes priority over the user name carried by the
            // request.
            Principal principal = ThreadLocalStorage.getThreadLocal("userPrincipal", Principal.class);
            if (principal != null) {
                userLoginId = principal.getName();
            } else if (request != null) {
                userLoginId = request.getUserName();
            }
        }
        if (orgValueInPath == null || orgValueInPath.isEmpty()) {
            if (request != null) {
                // get the request path
                String pathInfo = request.getPathInfo();
                if ((pathInfo != null) && (!pathInfo.isEmpty())) {
                    // get the org for secure services
                    String keyword = "/secure/";
                    // "/secure/" is looked for before "/anon/", so a path containing both takes
                    // its org from the secure segment.
                    int keywordPath = pathInfo.indexOf(keyword);
                    if (keywordPath < 0) {
                        // get the org for anonymous services
                        keyword = "/anon/";
                        keywordPath = pathInfo.indexOf(keyword);
                    }
                    if (keywordPath >= 0) {
                        int nextPath = pathInfo.indexOf("/", (keywordPath + keyword.length()));
                        if (nextPath < 0) {
                            nextPath = pathInfo.length();
                        }
                        // The org value is the segment between the keyword and the next slash, so
                        // "/forms/secure/acme/app" gives "acme". A path ending right after the
                        // org, such as "/forms/secure/acme", takes the rest of the path as the
                        // org value.
                        orgValueInPath = pathInfo.substring(keywordPath + keyword.length(), nextPath);
                    }
                }
            }
        }

        // establish the org from the resolved values
        return OrgUtils.establishOrg(userLoginId, orgValueInPath, createIfMissing);
    }

    /**
     * This is null when no current user is stored on the thread; the result is not cached.
     */
    public static IOrg getCurrentOrg() {
        IUser currentUser = ThreadLocalStorage.getThreadLocal("NitroCurrentUser", IUser.class);
        return currentUser != null ? currentUser.getOrg() : null;
    }

    /**
     * This never returns null, because fallbackToDefault is true and the final fallback is always
     * assigned.
     */
    public static IOrg internalGetOrg() {
        return internalGetOrg(null, null, true);
    }

    public static IOrg internalGetOrg(String userLoginId, String orgValueInPath, boolean fallbackToDefault) {
        IOrg org = OrgUtils.getCurrentOrg();
        if (org != null) {
            return org;
        }

        // Lookups made here pass createIfMissing as false, so resolving the current org never
        // creates one. Any failure, including a missing login id or org value, is swallowed and
        // treated as "not found".
        try {
            org = findAndEstablishOrg(userLoginId, orgValueInPath, false);
        } catch (Exception e) {
            // ignore
        }
        if (org == null && fallbackToDefault) {
            try {
                // The first fallback is the stored org with id "1", which is also not created if
                // missing.
                org = OrgProviderProvider.instance.getOrgModel().getOrgById("1", false);
            } catch (Exception e) {
                // ignore
            }

            if (org == null) {
                org = new IOrg() {

                    @Override
                    public String getOrgValue() {
                        return "org";
                    }

                    @Override
                    public void setOrgValue(String orgValue) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public String getOrgId() {
                        return "1";
                    }

                    @Override
                    public void setOrgId(String orgId) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public String getExtId() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void setExtId(String extId) {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        }
        return org;
    }

    /**
     * Return the target organization pinned to the current request.
     *
     * @return null if no target org is pinned
     * @see #pinTargetOrg(ITargetOrg)
     */
    public static ITargetOrg pickTargetOrg() {
        // the org pinned to the current thread, if any
        ITargetOrg targetOrg = ThreadLocalStorage.getThreadLocal("target_org", ITargetOrg.class);
        if (targetOrg != null) {
            return targetOrg;
        }

        return null;
    }

    /**
     * Pin target organization to current request until the request completes. The object pinned to the current request is returned by {@link #pickTargetOrg()}.
     * <p>
     * Passing null has no effect.
     *
     * @param targetOrg
     *
     * @see #pickTargetOrg()
     */
    public static void pinTargetOrg(ITargetOrg targetOrg) {
        if (targetOrg != null) {
            // The value is registered with ON_REQUEST_COMPLETE so that it lasts only until the
            // current request completes.
            ThreadLocalStorage.setThreadLocal("target_org", targetOrg, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
        }
    }

    /**
     * Translate HTTP headers and query parameters from a Request into a target organization. Community headers are checked first, then community unique id query
     * parameters, then target org id query parameters.
     * <p>
     * The HTTP request keys are defined in {@link ITargetOrgHelper}.
     *
     * @param request
     * @param targetOrgHelperProvider
     * @return null if no target org could be found
     *
     * @see #pickTargetOrg()
     */
    public static ITargetOrg findTargetOrg(ITargetOrgHelperProvider targetOrgHelperProvider, Request request) {
        // Both branches assign false, so none of the trace calls below run.
        boolean MULTI_TENANCY_LOG_REQUIRED;
        if (sLog.isTraceEnabled()) {
            MULTI_TENANCY_LOG_REQUIRED = false;
        } else {
            MULTI_TENANCY_LOG_REQUIRED = false;
        }

        if (targetOrgHelperProvider == null) {
            if (MULTI_TENANCY_LOG_REQUIRED) {
                sLog.trace(Messages.OrgUtils_NON_CLF_NullHelper_StopFind);
            }
            return null;
        }

        ITargetOrgHelper targetOrgHelper;
        ITargetOrg targetOrg;

        // Look for HTTP headers containing the community identifier.
        for (String key : ITargetOrgHelper.sCOMMUNITY_UID_HTTP_HEADER_KEYS) {
            // The request is only dereferenced after the provider check, so it must not be null
            // whenever a provider is given.
            targetOrgHelper = targetOrgHelperProvider.getHelperByCommunityHeader(request.getRequestHeaders(), key);
            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingHeader, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingHeader, key);
                }
            }
        }

        // Get the community id passed as a query parameter.
        for (String key : ITargetOrgHelper.sCOMMUNITY_UID_QUERY_PARAMETER_KEYS) {
            targetOrgHelper = targetOrgHelperProvider.getHelperByCommunityQueryParameter(request.getQueryString(), key);
            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingQuery, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingQuery, key);
                }
            }
        }

        // Get the target organization id passed as a query parameter.
        for (String key : ITargetOrgHelper.sTARGET_ORG_ID_QUERY_PARAMETER_KEYS) {
            targetOrgHelper = targetOrgHelperProvider.getHelperByTargetOrgQueryParameter(request.getQueryString(), key);
            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingQuery, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingQuery, key);
                }
            }
        }

        return null;
    }

    /**
     * Variant of {@link #findTargetOrg(ITargetOrgHelperProvider, Request)} for a servlet request.
     *
     * @param request
     * @param targetOrgHelperProvider
     * @return null if no target org could be found
     */
    public static ITargetOrg findTargetOrg(ITargetOrgHelperProvider targetOrgHelperProvider, HttpServletRequest request) {
        boolean MULTI_TENANCY_LOG_REQUIRED;
        if (sLog.isDebugEnabled()) {
            MULTI_TENANCY_LOG_REQUIRED = false;
        } else {
            MULTI_TENANCY_LOG_REQUIRED = false;
        }

        if (targetOrgHelperProvider == null) {
            if (MULTI_TENANCY_LOG_REQUIRED) {
                sLog.trace(Messages.OrgUtils_NON_CLF_NullHelper_StopFind);
            }
            return null;
        }

        ITargetOrgHelper targetOrgHelper;
        ITargetOrg targetOrg;

        // look for a community from the community headers, if one exists
        for (String key : ITargetOrgHelper.sCOMMUNITY_UID_HTTP_HEADER_KEYS) {
            targetOrgHelper = null;
            // get the community unique id from the header
            String communityUid = request.getHeader(key);
            // Missing or empty headers are skipped. The value is trimmed before lookup, so " abc "
            // and "abc" find the same community.
            if (communityUid != null && !communityUid.isEmpty()) {
                // generate the target org helper if a community uid is found
                targetOrgHelper = targetOrgHelperProvider.getHelperByCommunity(communityUid.trim());
            }

            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingHeader, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingHeader, key);
                }
            }
        }

        // Get the community id passed as a query parameter.
        for (String key : ITargetOrgHelper.sCOMMUNITY_UID_QUERY_PARAMETER_KEYS) {
            targetOrgHelper = targetOrgHelperProvider.getHelperByCommunityQueryParameter(request.getQueryString(), key);
            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingQuery, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingQuery, key);
                }
            }
        }

        // Get the target organization id passed as a query parameter.
        for (String key : ITargetOrgHelper.sTARGET_ORG_ID_QUERY_PARAMETER_KEYS) {
            targetOrgHelper = targetOrgHelperProvider.getHelperByTargetOrgQueryParameter(request.getQueryString(), key);
            if (targetOrgHelper != null) {
                targetOrg = targetOrgHelper.getTargetOrg();
                if (targetOrg != null) {
                    if (MULTI_TENANCY_LOG_REQUIRED) {
                        sLog.trace(Messages.OrgUtils_NON_CLF_FoundTargetOrgUsingQuery, targetOrg.getOrgId(), key);
                    }
                    return targetOrg;
                } else if (MULTI_TENANCY_LOG_REQUIRED) {
                    sLog.trace(Messages.OrgUtils_NON_CLF_TargetOrgNotFoundUsingQuery, key);
                }
            }
        }

        return null;
    }
}
