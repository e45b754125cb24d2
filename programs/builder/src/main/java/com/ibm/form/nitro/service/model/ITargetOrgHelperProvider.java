package com.ibm.form.nitro.service.model;

import java.util.Map;

/**
 * Provides ITargetOrgHelper instances that look up the target org based on community,
 * HTTP header, query parameter or application.
 * 
 */
public interface ITargetOrgHelperProvider
{

    /**
     * Returns a ITargetOrgHelper instance bound to get the ITargetOrg object for the specified
     * COMMUNITY_UID community ID. If the COMMUNITY_UID cannot be determined, this method returns
     * null.
     * 
     * @param pCommunityId
     * @return
     */
    public ITargetOrgHelper getHelperByCommunity( String pCommunityId );

    /**
     * Returns a ITargetOrgHelper instance bound to get the ITargetOrg object for the specified
     * COMMUNITY_UID http header. If the COMMUNITY_UID header cannot be determined, this method
     * returns null.
     * 
     * @param pHeaders
     * @param pContextPath
     * @return
     */
    public ITargetOrgHelper getHelperByCommunityHeader( Map pHeaders,
            String pContextPath );

    /**
     * Returns a ITargetOrgHelper instance bound to get the ITargetOrg object for the specified
     * COMMUNITY_UID uri path element. If the COMMUNITY_UID path element cannot be determined, this
     * method returns null.
     * 
     * @param pRequestPath
     * @param pContextPath
     * @return
     */
    public ITargetOrgHelper getHelperByCommunityQueryParameter( String pRequestPath,
            String pContextPath );

    /**
     * Like the community lookups, but keyed by a target org query parameter value (see
     * sTARGET_ORG_ID_QUERY_PARAMETER_KEYS in ITargetOrgHelper). pContextPath is passed along with
     * it, as in the other request-based lookups.
     */
    public ITargetOrgHelper getHelperByTargetOrgQueryParameter( String pTargetOrgQueryParameter,
            String pContextPath );

    /**
     * Returns a ITargetOrgHelper instance bound to get the ITargetOrg object for the specified
     * application ID. If the appId cannot be determined or associated with a ITargetOrg, this
     * method returns null.
     * 
     * @param pAppId
     * @return
     */
    public ITargetOrgHelper getHelperByApp( String pAppId );
}
