/*
 * Declares user storage: counting and creating users, several lookups by user id, login id or
 * external id, and role membership keyed by app, role name and default role id. Login lookups come
 * in three forms: one scoped to an organization, one with no organization, and one returning a
 * list. Dynamic users are resolved per app, form, stage and dynamic role.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;
import java.util.List;

public interface IUserData
{
   public int countAllUsers(String orgId);
   public IUser getUser(String userId);
   public IUser getUserByLoginId(String loginId, String orgId);	
   public IUser getUserByOnlyLoginId(String loginId);
   public void createUser(IUser newUser);	
   public void updateUser(IUser user);
   public List<IUser> getDesignUsersByAppId(String appId, String orgId);
   public Iterator<IUser> getDynamicUsers(String appId, String formId, String stageId, String dynamicRole, String orgId);
   /**
    * Specific role specified by roleName or defaultRoleId.==> One of default roles not specified in any stage role.
    */
   public Iterator<IUser> getUsersByRoleId(String appId, String roleName, String defaultRoleId);
   /**
    * Takes the same app, role name and default role id key as getUsersByRoleId, so users added
    * here belong to that role.
    */
   public void addUserToRole(String appId, String roleName, String defaultRoleId, String userId);   
   public void removeUserFromRole(String appId, String roleName, String defaultRoleId, String userId);
   /**
    * Returns an IMember rather than an IUser, unlike the other lookups.
    */
   public IMember getMemberByExternalId(String externalId);
   public List<IUser> getUsersByLoginId(String loginId, String orgId);
}
