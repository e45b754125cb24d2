package com.ibm.form.nitro.service.model;

import javax.servlet.http.HttpServletRequest;

/**
 * Looks up users and groups per org. It also covers guest users, role checks, logout and identity
 * lookups in the external store.
 */
public interface IUserModel {
	
	/**
	 * Back reference to the owning IRootModel, which returns this model from getUserModel.
	 */
	IRootModel getContainer();
	void setContainer(IRootModel pContainer);
	
    
    /**
     * Gets an existing User using specified ID. Note that this runs a query on the
     * DB every time. If the result of the query is null and {@code pCreateIfMissingInDB}
     * is {@code true} a corresponding User object for the currently logged in Identity
     * is created and returned, with its details updated.
     * 
     * @param pOrgId
     *            ID of Org to which the User belongs. If null or blank, the ID of the
     *            Org determined from current request URL is used.
     * @param pLoginId
     *            ID of the User to find
     * @param pCreateIfMissingInDB
     *            if {@code true} a User object corresponding to the Identity of the
     *            currently logged in user is created
     * @return IUser
     */
    default IUser getUserByLoginId( String pOrgId, String pLoginId, boolean pCreateIfMissingInDB) {
    	// Always updates the user's details and never uses verify-only mode. With
    	// pCreateIfMissingInDB true, a user not found in the database is added without first being
    	// looked up in LDAP.
    	return getUserByLoginId(pOrgId, pLoginId, pCreateIfMissingInDB, /* updateDetails= */ true, /* verifyOnly= */ false);
    }
    
    /**
     * Gets an existing User using specified ID. Note that this runs a query on the
     * DB every time. If the result of the query is null and {@code pCreateIfMissingInDB}
     * is {@code true} a corresponding User object for the currently logged in Identity
     * is created and returned.
     * 
     * @param pOrgId
     *            ID of Org to which the User belongs. If null or blank, the ID of the
     *            Org determined from current request URL is used.
     * @param pLoginId
     *            ID of the User to find
     * @param pCreateIfMissingInDB
     *            if {@code true} 
     * @param pUpdateDetails
     *            if {@code pCreateIfMissingInDB} is {@code true} and {@code pUpdateDetails} 
     *            is {@code true} then the newly created User's fields are updated. If
     *            {@code false} only the User's {@code loginId} is set to {@code pLoginId}.
     * @param pVerifyOnly
	 *            if {@code pCreateIfMissingInDB} is {@code true} and {@code pVerifyOnly} 
	 *            is {@code false} then the user is searched in the database, if the user is 
	 *            not found, it is added on database; if {@code pVerifyOnly} is {@code true} 
	 *            then the user is searched in the database and only if the user is not found 
	 *            then it is searched in LDAP; if the user is found in LDAP, then it's added to 
	 *            database, otherwise it's not.
     * @return IUser
     */
    public IUser getUserByLoginId( String pOrgId, String pLoginId, boolean pCreateIfMissingInDB, boolean pUpdateDetails, boolean pVerifyOnly);

	/**
	 * @param pOrgId
	 * @param pUserId
	 * @return
	 */
	IUser getUserByUserId(String pOrgId, String pUserId);

	/**
	 * Gets the default guest user for an organization
	 * @param pOrgId
	 * @return
	 */
	IUser getGuestUser(String pOrgId);

	/**
	 * Checks whether pUser is in the role pRoleName.
	 * 
	 * @param pUser
	 * @param pRoleName
	 * @return
	 */
	public boolean isUserInRole(IUser pUser, String pRoleName );

	/**
	 * @param pOrgId
	 * @return
	 */
	IEnhancedOrg getOrg(String pOrgId);
	
	/**
	 * Logs out a user, performing cleanup of Identity objects and data
	 * @param pUser
	 */
	void logoutUser(IUser pUser);

    /**
     * returns a groups given the associated org and group name. If the group does not exist 
     * and pCreate is true, the group will be created if the org identity store supports groups 
     * creation; otherwise null will be returned.
     * @param pOrgId the ID of the organization
     * @param pGroupName the group name
     * @param pCreate will be created if true and the group does not exist
     * @return the existing group or the group that was just created
     */
    public IGroup getGroupByName( String pOrgId, String pGroupName, boolean pCreate );

    /**
     * Gets an IGroup that corresponds to the externalId specified. If {@code pCreateIfMissing} is 
     * {@code true} and there is no IGroup with matching {@code pExternalId}, an IGroup is created
     * with {@code pExternalId} if the call succeeds in creating the IGroup in corresponding external
     * data source, such as a relational database.
     * 
     * @param pOrgId
     *            Org ID
     * @param pExternalId
     *            external ID of IGroup to look for
     * @param pGroupType
     *            type of Group
     * @param pCreateIfMissing
     *            if {@code true} a new IGroup object is created
     * @param pForceCreate
     *            passed on to {@link #getGroupByExternalIdOrName(String, String, String, int, boolean, boolean)}
     * @return IGroup
     */
    default IGroup getGroupByExternalId( String pOrgId, String pExternalId, int pGroupType, boolean pCreateIfMissing, boolean pForceCreate ) {
    	// Passes a null name, so the group is identified by its external id alone.
    	return getGroupByExternalIdOrName( pOrgId, pExternalId, null, pGroupType, pCreateIfMissing, pForceCreate);
    }
    
    /**
     * Gets an IGroup that is identified by the {@code pName} if {@code pExternalId} is null or 
     * blank. An IGroup is identified by {@code pExternalId} if {@code pName} is null or blank.
     * If {@code pCreateIfMissing} is {@code true} and there is no IGroup that is identified by
     * {@code pName} or {@code pExternalId}, an IGroup is created with {@code pName} and
     * {@code pExternalId} if the call succeeds in creating the IGroup in corresponding external data
     * source, such as a relational database.
     * 
     * @param pOrgId
     *            Org ID
     * @param pExternalId
     *            external ID of IGroup to look for
     * @param pName
     *            name of IGroup to look for
     * @param pGroupType
     *            type of Group
     * @param pCreateIfMissing
     *            if {@code true} a new IGroup object is created
     * @return IGroup
     */
    default IGroup getGroupByExternalIdOrName( String pOrgId, String pExternalId, String pName, int pGroupType, boolean pCreateIfMissing) {
    	// Forces the attempt to create the group directly in the external data source. To let
    	// configuration choose how a missing group is created, call the six-argument overload with
    	// pForceCreate false.
    	return getGroupByExternalIdOrName(pOrgId, pExternalId, pName, pGroupType, pCreateIfMissing, /* pForceCreate= */ true);
    }

    /**
     * Gets an IGroup that is identified by the {@code pName} if {@code pExternalId} is null or 
     * blank. An IGroup is identified by {@code pExternalId} if {@code pName} is null or blank.
     * If {@code pForceCreate} is {@code true} and {@code pCreateIfMissing} is {@code true} and there is
     * no IGroup that is identified by {@code pName} or {@code pExternalId}, an IGroup is created
     * with {@code pName} and {@code pExternalId} if the call succeeds in creating the IGroup in
     * corresponding external data source, such as a relational database. If {@code pForceCreate}
     * is {@code false} and {@code pCreateIfMissing} is {@code true} and there is no IGroup that is
     * identified by {@code pName} or {@code pExternalId} an IGroup can be created by a different
     * method depending on configuration.
     * 
     * @param pOrgId
     *            Org ID
     * @param pExternalId
     *            external ID of IGroup to look for
     * @param pName
     *            name of IGroup to look for
     * @param pGroupType
     *            type of Group
     * @param pCreateIfMissing
     *            if {@code true} a new IGroup object is created
     * @param pForceCreate
     *            if {@code true} then an attempt to create an IGroup directly in the corresponding
     *            external data source is made.
     * @return IGroup
     */
    public IGroup getGroupByExternalIdOrName( String pOrgId, String pExternalId, String pName, int pGroupType, boolean pCreateIfMissing, boolean pForceCreate);

    /**
     * Looks up the user for a login id together with the HTTP request being served.
     */
    public IUser getLoggedInUserByLoginId( String pOrgId, String pLoginId, HttpServletRequest pHttpRequest );

    /**
     * The flags choose the sources and the error policy: whether to load from the cache, whether
     * to query the LC user registry, and whether HTTP failures produce an error.
     */
    public boolean verifyUserDetails( IUser pUser, boolean pLoadFromCache, boolean pQueryLCUserRegistry, boolean pReturnErrOnHttpFailures );

    /**
     * Checks to see if the external identity store (LDAP) contains an identity matching the external 
     * identifier specified and return an IMember encapsulating that identity.
     * @param pExternalId the external identifier
     * @return a member if one exists for the specified external identifier, otherwise null
     */
	IMember getMemberByExternalId(String pExternalId);
	
}
