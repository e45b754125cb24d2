/*
 * Permission checks for records, stages and app pages. Every method returns a boxed Boolean, so a
 * result can be null as well as true or false. Every method also takes an app id and an org id,
 * then narrows the check by record or form id, stage design id, role id, user id, or the isCR and
 * isOwnRead flags. The families cover create, read, update and delete per stage and across any
 * stage, plus app owner, invited user, anonymous user, more-than-guest and page-view checks.
 */
package com.ibm.form.nitro.datastore.model;

public interface IPermissionsData
{
	/**
	 * The only check with an isAnon flag; its other parameters match those of isReadable,
	 * isUpdateable and isDeleteable.
	 */
	public Boolean isCreateable( String appID, String recID, String stageDesignID, String roleID, String orgId, boolean isCR, boolean isOwnRead, String currentStageId, boolean isAnon );
	
	/**
	 * The AnyStage app-owner checks take a userId and no stage design id or role id.
	 */
	public Boolean isAnyStageAppOwnerDeleteable( String appID, String recID, String orgId, String userId );

	public Boolean isAnyStageAppOwnerUpdateable( String appID, String recID, String orgId, String userId );

	/**
	 * The other AnyStage checks add the isCr and isOwnRead flags and a caseFolderId, and take a
	 * userId in place of a roleId.
	 */
	public Boolean isAnyStageReadable( String appID, String recID, String orgId, String userId, boolean isCr, boolean isOwnRead, String caseFolderId );
  
	public Boolean isAnyStageDeleteable( String appID, String recID, String orgId, String userId, boolean isCr, boolean isOwnRead, String caseFolderId );

	public Boolean isAnyStageUpdateable( String appID, String recID, String orgId, String userId, boolean isCr, boolean isOwnRead, String caseFolderId );

	public Boolean isAnyStageCreateable( String appID, String recID, String orgId, String userId, boolean isCr, boolean isOwnRead, String caseFolderId );
	
    public Boolean isReadable( String appID, String recID, String stageDesignID, String roleID, String orgId, boolean isCR, boolean isOwnRead, String currentStageId );

	/**
	 * This check and the four MoreThanGuest checks take only app, record, stage design, role and
	 * org ids, with no flags.
	 */
	public Boolean isInviteSupportedOnStage( String appID, String recID, String stageDesignID, String roleID, String orgId );

	public Boolean isMoreThanGuestCreateAuthorized( String appID, String recID, String stageDesignID, String roleID, String orgId );
	
	public Boolean isMoreThanGuestReadAuthorized( String appID, String recID, String stageDesignID, String roleID, String orgId );
	
	public Boolean isMoreThanGuestUpdateAuthorized( String appID, String recID, String stageDesignID, String roleID, String orgId );
	
	public Boolean isMoreThanGuestDeleteAuthorized( String appID, String recID, String stageDesignID, String roleID, String orgId );
	
	public Boolean isUpdateable( String appID, String recID, String stageDesignID, String roleID, String orgId, boolean isCR, boolean isOwnRead, String currentStageId );
	
	public Boolean isDeleteable( String appID, String recID, String stageDesignID, String roleID, String orgId, boolean isCR, boolean isOwnRead, String currentStageId );	
	
	/**
	 * The app-owner and invited-user checks pair a userId with the stage design id and take no
	 * role id.
	 */
	public Boolean isAppOwnerUpdateable( final String appID, final String recID, final String stageDesignID, final String orgId, final String userId );

	public Boolean isAppOwnerDeleteable( final String appID, final String recID, final String stageDesignID, final String orgId, final String userId );

	public Boolean isInvitedUserReadable( final String appID, final String recID, final String stageDesignID, final String orgId, final String userId );
	
	public Boolean isAnonymousUserReadable(final String appID, final String recID, final String stageDesignID, final String roleID, final String orgId );

	/**
	 * Takes a formId where isAnonymousUserReadable takes a record id.
	 */
	public Boolean isAnonymousUserCreatable(final String appId, final String formId, final String stageDesignID, final String roleID, final String orgId );
	
	/**
	 * The page checks take a page design id instead of a record id; only isAppPageViewable also
	 * takes a userId.
	 */
	public Boolean isAppPageViewable( final String appID, final String pageDesignID, final String orgId, final String userId );
	
	public Boolean isAppPageMoreThanGuestViewable( final String appID, final String pageDesignID, final String orgId);

	public Boolean isAppPageAnonymousViewable( final String appID, final String pageDesignID, final String orgId);
}
