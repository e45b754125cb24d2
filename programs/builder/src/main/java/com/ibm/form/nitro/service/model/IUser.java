package com.ibm.form.nitro.service.model;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

/**
 * A user of one org. It gives access to the applications the user can use, edit or own, to the
 * user's roles, and to the target org and the org running this server.
 */
public interface IUser extends IMember {

	/**
	 * 
	 * Generally speaking, a user should fall into one of the following roles.
	 * 
	 * SUPER_ADMIN_ROLE - Users with this role should be allowed to administer a multi-tenancy server.
	 * 
	 * ADMIN_ROLE - This is the administrator of the current tenancy of the Nitro server.
	 * 
	 * EDIT_APPS_ROLE - Users with this role can view published apps as well as list apps they can edit and make changes to them within the designer application or designer services.
	 * 
	 * USE_APPS_ROLE - Users with this role are actually authorized to use a published app.
	 * 
	 *
	 */
	public enum ValidRoles {
		/**
		 * Declaration order fixes ordinal(), so reordering changes any ordinal that is stored or
		 * compared.
		 */
		USE_APPS_ROLE,
		ADMIN_ROLE ,
		EDIT_APPS_ROLE,
		SUPER_ADMIN_ROLE

	}
	
    /**
     * Fixed user id strings; changing one changes which user ids match it.
     */
    public static final String sNITRO_GUEST_USER_ID = "Anonymous Guest User";
    public static final String sNITRO_MOCK_USER_ID = "Mock Admin User";
    /**
     * Constant name for the current user.
     */
    public static final String sNITRO_CURRENT_USER = "NitroCurrentUser";

    public String getUserId();

    public void setUserId( String userid );

    public String getLoginId();

    public void setLoginId( String loginId );

    public String getDisplayName();

    public void setDisplayName( String displayName );

    public String getEmail();

    public void setEmail( String email );

    public String getExternalId();

    public void setExternalId( String externalId );

    public String getSTContactId();

    public void setSTContactId( String externalId );

    public Timestamp getLastUpdate();

    public void setLastUpdate( Timestamp last_update );

    public boolean isArchived();

    public void setArchived( boolean isArchived );

    /**
     * Checks whether this User is a visitor of an Application.
     * 
     * @param pAppId
     * @return boolean
     */
    public boolean isVisitor( String pAppId );

    /**
     * Creates a new visitor for this User who's origin is from an App-Id.
     * 
     * @param pAppId
     */
    public void createVisitor( String pAppId );

    /**
     * Deletes an association between this User and application if its found. If not then this method does nothing.
     * 
     * @param pAppId
     */
    public void deleteVisitor( String pAppId );

    /**
     * returns an Iterator of IApplication for all published applications defined on this Nitro installation.
     * 
     * @return
     */
	public Iterator<IApplication> getPublishedApplications( int firstResult, int maxResults);

	/**
     * returns an Iterator of IApplication for all published applications defined on this Nitro installation.
     * Returns one more entry than result limit requested, if there are more entries
     * @param pFirstResult zero-based index for first result to return
     * @param pMaxResults positive value or zero (no limit) for supported backends
     * @return
     */
	Iterator<IApplication> getPublishedApplicationsWithOneMoreItem(int pFirstResult, int pMaxResults);

    /**
     * returns an Iterator of IApplication for all applications a user can use. This includes all published apps, or apps previously added using deep linking.
     * sortBy can be sort by name, app id, or creation date.
     * 
     * @param pName
     * @param pSortBy
     * @return
     */
    public Iterator<IApplication> getUsableApplications( String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults );
    
    /**
     * get Usable applications places limit on the query
     * @param pFirstResult zero-based index of result for first row
     * @param pMaxResults value greater than 0 or null for no limit
     */
    public Iterator<IApplication> getUsableApplicationsWithOneMoreItem( String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults );

    /**
     * This method will return a runtime application the user has access to.
     *
     * @param pAppId
     * @return
     */
    public IRunningApplication getUsableApplication( String pAppId );

    /**
     * Creates an application with the given name for this user.
     */
    public IApplication createApplication( String pName );

    public void deleteApplication( String pAppId );

    /**
     * True for the guest user, whose id is sNITRO_GUEST_USER_ID.
     */
    public boolean isGuestUser();

    /**
     * Same filters as getUsableApplications, but limited to applications this user can edit.
     */
    public Iterator<IApplication> getEditableApplications( String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults );

    /**
     * The WithOneMoreItem variants return up to one extra entry so a caller can tell whether
     * another page exists. For example, pMaxResults 10 yields up to 11 entries, and an 11th means
     * more remain.
     */
    public Iterator<IApplication> getEditableApplicationsWithOneMoreItem( String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults) ;
    
	/**
	 * Returns an iterator containing only one application that match given application Id, 
	 * and that has some services exposed. The application is limited to the apps this user
	 * has read permissions for.
	 * 
	 * @param pAppId application Id
	 * @return an iterator with only one application or an empty one
	 */
	public Iterator<IDataEntryApplication> getApplicationWithExposedServices(String pAppId);

	/**
	 * Returns an iterator containing applications the user has Create, Read, Update or Delete permissions 
	 * to and were at least one service is exposed
	 * 
	 * @return an iterator with the matching applications
	 */
	public Iterator<IDataEntryApplication> getApplicationsWithExposedServices();

	/**
	 * Single-application counterpart of getEditableApplications.
	 */
	public IApplication getEditableApplication(String pAppId);

    public boolean isOwnerOfApplication( String pApplicationId );

    /**
     * Loads the application for pAppId as the type the caller names in pAppClass.
     */
    public <T> T getDelayedApplication( String pAppId, Class<T> pAppClass );

    /**
     * Checks the coarse server-wide ValidRoles, unlike getRoles, which works per org, app and
     * form.
     */
    public boolean isUserInRole( ValidRoles pUserRole );

    /**
     * Roles this user holds within the given org, app and form.
     */
    public List<IRole> getRoles( String pOrgId, String pAppId, String pFormId );

    /**
     * pGroupCategory and pGroupType match the pair held by an IPublicGroupTypeFilter.
     */
    public List<IApplication> getDeployedApplicationsByGroupIdAndGroupType(String pGroupId, String pGroupCategory, String pOrgId, int pGroupType);
    
    public List<IApplication> getDeployedApplicationsByGroupId(String pGroupId, String pOrgId, String pAppId);

	public List<IApplication> getEditableApplicationsByGroupId(String pGroupId, String pOrgId, List<String> pAppIds, String pName, String pSortBy);
	
	/**
	 * Get the organization that is targeted for the current request, if one exists for this context.
	 * 
	 * @return
	 */
	public ITargetOrg getTargetOrg();
	
	/**
	 * Get the organization running this Nitro server instance. This would be consistent across all
	 * requests into this Nitro server instance.
	 */
	public IEnhancedOrg getSelfOrg();

    /**
     * Checks whether this User is a member of the given group. Not implemented by default.
     * 
     * @param pGroupId
     * @return
     */
    default boolean isMemberOfGroup(String  pGroupId) {
        // The default always throws NotImplementedException, so call this only on implementations
        // that override it.
        throw new NotImplementedException();
    }
}
