/*
 * Holds the identity of one request: the org, the application under two spellings, form, item,
 * user and invite code, all fixed at construction. An ACL checker, an application handler, an
 * intent and a stage approval phase are set later through setters. The application is kept both in
 * the underscore form used by servlet URLs and in the hyphenated id used by REST URLs.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IPermission;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.tenancy.OrgProviderProvider;

/**
 * Holds a bunch of values. A calling user, the application, etc.
 */
public class AccessContextBase implements IAccessContext
{

    private final IOrg                               mOrg;
    private final String                             mApplicationName;
    private final String                             mAppId;
    private final String                             mFormName;
    private final String                             mItemID;
    private final IUser                              mUser;
    private final String                             mInviteCode;
    /**
     * These four fields are mutable and stay null (or None for the phase) until a setter is
     * called.
     */
    private IApplicationACLChecker                   mApplicationACLChecker;
    private StageApprovalPhase                       mStageApprovalPhase = StageApprovalPhase.None;
    private IApplicationHandler                      mApplicationHandler;

    private IPermission                              mIntent;

    /**
     * Construct an access context for a user object
     * 
     * @param pOrg
     *            The Org
     * @param pAppId
     *            The application name
     * @param pFormName
     *            The form name, null/empty if not used
     * @param pUser
     *            The user
     */
    public AccessContextBase( IOrg pOrg, String pAppId, String pFormName, String pItemId, IUser pUser, String pInviteCode )
    {
        mOrg = pOrg;
        // Example: _my_app gives the name _my_app and the id my-app, while my-app gives the id
        // my-app and the name _my_app. pAppId must be non-null and is not trimmed, and the other
        // arguments are stored as given.
        if ( pAppId.startsWith( "_" ) )
        {
            mApplicationName = pAppId;
            mAppId = pAppId.substring( 1 ).replace( '_', '-' );
        }
        else
        {
            mAppId = pAppId;
            mApplicationName = "_" + pAppId.replace( '-', '_' );
        }
        mFormName = pFormName;
        mItemID = pItemId;
        mUser = pUser;
        mInviteCode = pInviteCode;
    }

    /**
     * Construct an access context for a user object
     * 
     * @param pOrgID
     *            The Org id
     * @param pAppID
     *            The application name
     * @param pFormName
     *            The form name, null/empty if not used
     * @param pUser
     *            The user
     */
    public AccessContextBase( String pOrgID, String pAppID, String pFormName, String pItemID, IUser pUser, String pInviteCode )
    {
        // The org is looked up by id rather than passed in. getOrgID calls a method on the result,
        // so it must be non-null by the time that getter is used.
        mOrg = OrgProviderProvider.instance.getOrgModel().getOrgById( pOrgID, false );
        // Unlike the other constructor, the name is trimmed and kept without an added underscore:
        // " my-app " gives the name my-app and the id my-app, while _my_app gives the name _my_app
        // and the id my-app. A blank or null app id becomes null here, and the startsWith call
        // then throws NullPointerException.
        mApplicationName = stripEmptyString( pAppID );
        String appId = mApplicationName;
        // app name for servlet urls is _app_name and appId/appName for REST urls
        // is app-name
        if ( appId.startsWith( "_" ) )
            appId = appId.substring( 1 );
        appId = appId.replace( '_', '-' );
        mAppId = appId;
        // Blank form, item and invite values become null, so callers test for null rather than for
        // empty text.
        mFormName = stripEmptyString( pFormName );
        mItemID = stripEmptyString( pItemID );
        mUser = pUser;
        mInviteCode = stripEmptyString( pInviteCode );
    }

    /**
     * Returns the trimmed text, or null for null or whitespace-only input; for example, "  x "
     * gives x.
     */
    private static String stripEmptyString( String pText )
    {
        if ( null != pText )
        {
            pText = pText.trim();
            if ( pText.length() > 0 )
            {
                return pText;
            }
        }
        return null;
    }

    @Override
    public void setApplicationACLChecker( IApplicationACLChecker pAccessPlugin )
    {
        mApplicationACLChecker = pAccessPlugin;

    }

    @Override
    public IApplicationACLChecker getApplicationACLChecker()
    {
        return mApplicationACLChecker;
    }

    @Override
    public String getFormName()
    {
        return mFormName;
    }

    @Override
    public String getOrgID()
    {
        return mOrg.getOrgId();
    }

    @Override
    public IOrg getOrg()
    {
        return mOrg;
    }

    @Override
    public String getApplicationName()
    {
        return mApplicationName;
    }

    @Override
    public String getAppId()
    {
        return mAppId;
    }

    /**
     * @return the item ID
     */
    @Override
    public String getItemID()
    {
        return mItemID;
    }

    @Override
    public IUser getUser()
    {
        return mUser;
    }

    @Override
    public IApplicationHandler getApplicationHandler()
    {
        return mApplicationHandler;
    }

    @Override
    public void setApplicationHandler( IApplicationHandler pApplicationHandler )
    {
        mApplicationHandler = pApplicationHandler;
    }

    @Override
    public void setIntent( IPermission pIntent )
    {
        mIntent = pIntent;

    }

    @Override
    public IPermission getIntent()
    {
        return mIntent;
    }

    @Override
    public String getInviteCode()
    {
        return mInviteCode;
    }

    @Override
    public StageApprovalPhase getStageApprovalPhase()
    {
        return mStageApprovalPhase;
    }

    @Override
    public void setStageApprovalPhase( StageApprovalPhase pStageApprovalPhase )
    {
        mStageApprovalPhase = pStageApprovalPhase;
    }

}
