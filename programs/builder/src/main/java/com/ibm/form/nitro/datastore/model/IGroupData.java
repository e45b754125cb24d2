/*
 * Data access for groups, mostly scoped by org. It offers single lookups by id, name or external
 * id, listings by app, role or user or of all groups, create and update, and linking a group to or
 * from a role in an application.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;
import java.util.List;

public interface IGroupData
{

    public abstract List<? extends IGroup> getDesignGroupsByAppID(String applicationId, String orgId);

    public abstract IGroup getGroupById(String groupId, String orgId);

    public abstract IGroup getGroupByExternalId(String externalGroupId, String orgId);

    public abstract Iterator<IGroup> getGroupsByRoleId(String roleId, String applicationId, String orgId);

    public abstract IGroup getGroupByName(String groupName, String orgId);

    public abstract int updateGroup(IGroup group);

    public abstract Iterator<IGroup> getReducedGroupsByUserId(String userId, String orgId);

    /**
     * Adds groupType to the external-id lookup; this is the same int that IGroup.getGroupType
     * returns.
     */
    public abstract IGroup getGroupByExternalIdAndType(String externalGroupId, String orgId, int groupType);

    /**
     * The only single-group lookup here that takes no orgId.
     */
    public abstract IGroup getGroupByOnlyExternalId(String externalGroupId);

    public abstract int createGroup(IGroup group);

    public abstract Iterator<IGroup> getAllGroups();

    public abstract IGroup getGroupByExternalIdExclusive(String externalGroupId, String orgId);

    /**
     * addGroupToRole and removeGroupFromRole return void, so callers get no count of changed
     * links.
     */
    public abstract void addGroupToRole(String groupId, String roleId, String applicationId, String orgId);

    public abstract void removeGroupFromRole(String groupId, String roleId, String applicationId, String orgId);

    /**
     * Scoped to one record by formId and recordId, the same keys IRecordGroupRole carries, as well
     * as by role, app and org.
     */
    public abstract Iterator<IGroup> getDynamicGroups(String applicationId, String formId, String recordId, String roleId, String orgId);

}
