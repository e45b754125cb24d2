package com.ibm.form.nitro.service.model;

/**
 * Helper for a ITargetOrg object associated with an HttpRequest made by the current request thread.
 * Provides methods for getting the ITargetOrg from the helper instance and other methods for
 * looking up the target org based on HTTP header and Nitro URI path elements.
 * 
 */
public interface ITargetOrgHelper
{

    /**
     * Both spellings of the header are listed, so a lookup that is case-sensitive still finds
     * either one.
     */
    public static final String[] sCOMMUNITY_UID_HTTP_HEADER_KEYS = { "x-lfn-embedded-communityuid", "x-lfn-embedded-communityUid" };

    /**
     * Either query parameter name may carry the community id.
     */
    public static final String[] sCOMMUNITY_UID_QUERY_PARAMETER_KEYS = { "communityUid", "groupId" };

    /**
     * Query parameter name that carries a target org id directly.
     */
    public static final String[] sTARGET_ORG_ID_QUERY_PARAMETER_KEYS = { "targetOrgId" };

    /**
     * Returns the ITargetOrg object for the current request being handled in this request thread.
     * If the request is not set or cannot be determined, this method returns null.
     * 
     * @return
     */
    public ITargetOrg getTargetOrg();
}
