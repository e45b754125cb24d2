/*
 * Data access for roles per application and org. It lists design roles or all roles, and gets,
 * creates, updates and deletes roles by id or for a whole app. It also looks up the roles of a
 * user (static per app, dynamic per record and stage), of instance creators, of authenticated
 * users and of anonymous users.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IRoleData
{
    public Iterator<IRole> getDesignRolesByApp(String applicationId, String orgId);

    public void deleteRoleByApplicationId(String applicationId, String orgId);

    public void createRole(IRole role);

    public void updateRole(IRole role);

    public IRole getRoleById(String roleId, String applicationId, String orgId);

    public void deleteRoleById(String roleId, String applicationId, String orgId);

    public Iterator<IRole> getRolesByApp(String applicationId, String orgId);

    /**
     * These lookups return Iterator<? extends IRole>, so elements are read as IRole even if an
     * implementation yields a narrower type.
     */
    public Iterator<? extends IRole> getUserStaticRolesByApp(String applicationId, String orgId, String userId);

    public Iterator<? extends IRole> getUserDynamicRolesByRecord(String applicationId, String recordId, String stageId, String orgId, String userId);

    public Iterator<? extends IRole> getInstanceCreatorRolesByApp(String applicationId, String orgid);

    public Iterator<? extends IRole> getAllAuthenticateRolesByApp(String applicationId, String orgId);

    public Iterator<? extends IRole> getAnonymousRolesByApp(String applicationId, String orgId);
}
