/*
 * Connects role mapping keys to application roles and adds users or groups to them for the current
 * record. Resolving "role:<id>.members" finds the matching role and returns a child bound to it,
 * while a role key ending in "userRoles" returns this context itself. Reading a bound child
 * returns its role, and reading an unbound context lists the roles of the user named in the
 * processing options. Writing names to a bound child adds each name as a dynamic member of the
 * role for the record, matched either in the user model alone or also through the external member
 * manager.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IGroup;
import com.ibm.form.nitro.service.model.IRole;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.members.IExternalGroup;
import com.ibm.form.nitro.service.model.members.IExternalMemberProperty;
import com.ibm.form.nitro.service.model.members.IExternalMemberType;
import com.ibm.form.nitro.service.model.members.IExternalUser;
import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.executor.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

public class ServiceInvocationContextRole extends ServiceInvocationContextBase implements ServiceInvocationContext
{
   private static final Log sLog = LogFactory.getLog(ServiceInvocationContextRole.class);
   private static final String ROLE_PREFIX = "role:";
   private static final int ROLE_PREFIX_LENGTH = ROLE_PREFIX.length();
   private static final String ROLE_SUFFIX = ".members";
   private static final String USER_ROLE_SUFFIX = "userRoles";
   private static final int ROLE_SUFFIX_LENGTH = ROLE_SUFFIX.length();

   /**
    * Property-id sets for external member searches. They are built on first use under a
    * class-level lock and then shared by every instance.
    */
   private static Set<String> sGroupProps;
   private static Set<String> sUserProps;

   private ServiceInvocationContext mParent;
   private Map<String, Object> mBusinessObjectMap;
   private IRole mRole;
   private NitroConfig mNitroConfig;

   public ServiceInvocationContextRole(IForm pForm, ServiceInvocationContext pParent, Map<String, Object> pProcessingOptions,
                                       Map<String, Object> pBusinessObjectMap, IRole pRole, NitroConfig pNitroConfig)
   {
      super(pForm);
      // The options supply the user, owner id and record id that get reads when no role is bound.
      setProcessingOptions(pProcessingOptions);
      if (pParent == null)
      {
         throw new IllegalArgumentException();
      }
      mBusinessObjectMap = pBusinessObjectMap;
      mRole = pRole;
      mParent = pParent;
      mNitroConfig = pNitroConfig;
   }

   public ServiceInvocationContextRole(IForm pForm, ServiceInvocationContext pParent, Map<String, Object> pBusinessObjectMap, IRole pRole,
                                       NitroConfig pNitroConfig)
   {
      // Without explicit options an empty map is used, so an unbound context built this way fails
      // in get.
      this(pForm, pParent, new HashMap<String, Object>(), pBusinessObjectMap, pRole, pNitroConfig);
   }

   @Override
   public ServiceInvocationContext resolve(String pKey)
   {
      ServiceInvocationContext result = null;
      if (pKey.startsWith(ROLE_PREFIX))
      {
        if (pKey.endsWith(ROLE_SUFFIX))
            {
              // For "role:approver.members" the role id is "approver"; the prefix and suffix are
              // cut by their lengths.
              String givenRoleId = pKey.substring(ROLE_PREFIX_LENGTH, pKey.length() - ROLE_SUFFIX_LENGTH);
              // Roles are matched by exact id among all roles of the application. With no match
              // the result stays null, and a later match replaces an earlier one.
              List<IRole> knownRoles = mForm.getApplication().getApplicationAccess().getAllRoles();
              for (IRole role : knownRoles)
            {
              if (role.getId().equals(givenRoleId))
            {
                    // The child gets this context's business object map but not its processing
                    // options.
                    result = new ServiceInvocationContextRole(mForm, this, mBusinessObjectMap, role, mNitroConfig);
            }
        }
      }
      else if (pKey.endsWith(USER_ROLE_SUFFIX))
            {
              // A key such as "role:userRoles" returns this context, whose get yields the current
              // user's roles when no role is bound.
              result = this;
      }
      else
      {
              // Any other role key is rejected with a message naming the expected suffix and the
              // key.
              throw new ServicesPlatformException(Messages.ServiceInvocationContextRole_CLFNI1728E_RoleMappingMustEnd, new Object[] { ROLE_SUFFIX, pKey });
      }
      }
      else if (mParent != null)
      {
         result = mParent.resolve(pKey);
      }
      return result;
   }

   @Override
   public Object get()
   {
      if (mRole != null)
      {
        return mRole;
      }
      // No role bound: return the roles of the current user for this record
      IUser user = (IUser) this.getProcessingOptions().get("iuser_object_key");
      if (user == null)
      {
         throw new UnresolvedContextError();
      }
      Object ownerId = this.getProcessingOptions().get("ownerid");
      boolean bUserIsInstanceCreator = user.getUserId().equals(ownerId);
      String recordId = (String) this.getProcessingOptions().get("uid");
      // Roles are requested by application uid, form alias and record id, then filtered by creator
      // below.
      List<IRole> userRoles = user.getRoles(mForm.getApplication().getUid(), mForm.getAlias(), recordId);
      List<IRole> roles = new ArrayList<IRole>();
      // A role with runtime state 2 is kept for any user; with state 3 the low bit is set, so it
      // is kept only when the user is the owner.
      for (IRole role : userRoles)
      {
         // Roles with runtime state bit 1 set apply only to the record's creator
         if ((role.getRuntimeState() & 1) != 1)
        {
          roles.add(role);
      }
         else if (bUserIsInstanceCreator)
        {
          roles.add(role);
        }
      }
      return roles;
   }

   @SuppressWarnings("unchecked")
   @Override
   public void set(Object pValue)
   {
      // The external lookup path is used only when both user and group lookup are configured;
      // otherwise names are matched in the user model alone.
      boolean lookupEnabled = mNitroConfig.hasUserLookup() && mNitroConfig.hasGroupLookup();
      // Only a context bound to a role by resolve can take members.
      if (mRole == null)
      {
         throw new UnresolvedContextError();
      }

         // Each string in a list is added in turn and nested lists are handled recursively; items
         // of other types are ignored, as are values that are neither lists nor strings.
         if (pValue instanceof List<?>)
         {
         for (Object o : (List<?>) pValue)
            {
          if (o instanceof String)
                  {
              if (lookupEnabled)
              {
                addUserOrGroupToRoleWithLookups((String) o, mRole);
              }
              else
              {
                addUserOrGroupToRoleWithoutLookups((String) o, mRole);
              }
            }
            else if (o instanceof List<?>)
            {
              set(o);
            }
         }
         }
         else if (pValue instanceof String)
        {
        if (lookupEnabled)
              {
          addUserOrGroupToRoleWithLookups((String) pValue, mRole);
         }
         else
         {
          addUserOrGroupToRoleWithoutLookups((String) pValue, mRole);
         }
        }
   }

   /**
   * Determines if the group is already in the role
   * 
   * @param pGroup
   * @param pRole
   * @return Returns true if the group is in the role, Returns false if the group is not in the role
   */
   private boolean isGroupInRole(IGroup pGroup, IRole pRole)
  {
    // Static groups are checked first; the dynamic groups, looked up by form and role name rather
    // than by record, are checked only on a miss.
    boolean isInRole = false;
    List<IGroup> groupsInRole = pRole.getGroups();
    isInRole = groupsInRole.contains(pGroup);
    if (!isInRole)
    {
      isInRole = (pRole.getDynamicGroups(getForm(), pRole.getName())).contains(pGroup);
    }
    return isInRole;
   }

  /**
  * Determines if user is already in role
  * 
  * @param pUser
  * @param pRole
  * @return Returns true if the user is in the role, Returns false if the user is not in the role
  */
   private boolean isUserInRole(IUser pUser, IRole pRole)
   {
    // Same two-step check as for groups, against static and then dynamic users.
    boolean isInRole = false;
    List<IUser> usersInRole = pRole.getUsers();
    isInRole = usersInRole.contains(pUser);
    if (!isInRole)
      {
      isInRole = (pRole.getDynamicUsers(getForm(), pRole.getName())).contains(pUser);
    }
    return isInRole;
  }

  private void addUserOrGroupToRoleWithoutLookups(String pName, IRole pRole)
  {
    String orgId = mForm.getApplication().getOrg().getOrgId();
    // The record id scopes each dynamic membership to this record.
    String formInstanceId = (String) mBusinessObjectMap.get(ServiceInvocationContext.RECORD_ID_KEY);
    IGroup group = mForm.getContainer().getUserModel().getGroupByName(orgId, pName, false);
    IUser user = mForm.getContainer().getUserModel().getUserByLoginId(orgId, pName, false);
    // A name found as both a group and a user is skipped if either is already in the role;
    // otherwise the group is added.
    if ((user != null && isUserInRole(user, pRole)) || (group != null && isGroupInRole(group, pRole)))
    {
      return; // The user/group is already a member of the role
    }
    else if (group != null)
    {
      // Every caller passes mRole, so the role that is checked is the same role that gets the new
      // member.
      mRole.addDynamicGroup(group, mForm, formInstanceId);
      }
    else if (user != null)
      {
        mRole.addDynamicUser(user, mForm, formInstanceId);
      }
    else
      {
      // When the name matches neither, both lookups are repeated with the last argument true, and
      // each that returns a value is added, so a name can be added as both a group and a user.
      group = mForm.getContainer().getUserModel().getGroupByName(orgId, pName, true);
     if (group != null)
      {
             mRole.addDynamicGroup(group, mForm, formInstanceId);
      }

      user = mForm.getContainer().getUserModel().getUserByLoginId(orgId, pName, true);
     if (user != null)
      {
       mRole.addDynamicUser(user, mForm, formInstanceId);
      }
   }
    }

   private void addUserOrGroupToRoleWithLookups(String pName, IRole pRole)
  {
    String orgId = mForm.getApplication().getOrg().getOrgId();
    String formInstanceId = (String) mBusinessObjectMap.get(ServiceInvocationContext.RECORD_ID_KEY);

    Set<String> memberProps = new HashSet<String>();
    memberProps.add(IExternalMemberProperty.id.name());
    // A name is treated as a group when the member manager returns a group for it; only the id
    // property is requested.
    boolean bIsGroup = (mForm.getContainer().getMemberManager().getGroupByIdentifier(pName, memberProps) != null);
    IUser user = mForm.getContainer().getUserModel().getUserByLoginId(orgId, pName, false);
    // A user already in the role ends the call, even if the name is also a group.
    if (user != null && isUserInRole(user, pRole))
    {
      return; // the user is already a member of the role
    }
    else if (!bIsGroup && user == null)// the user has not been provisioned
    {
      // A name that is neither a known group nor a user-model user is searched externally by its
      // login-name property. A match is then fetched from the user model by that login name with
      // the last argument true.
      synchronized (ServiceInvocationContext.class)
      {
        if (sUserProps == null)
        {
          sUserProps = new HashSet<String>();
           IMemberManager mgr = mForm.getContainer().getMemberManager();
           sUserProps.add(mgr.getSpecificPropertyId(IExternalMemberType.USER, IExternalMemberProperty.loginName));
        }
      }
       IExternalUser extUser = mForm.getContainer().getMemberManager().getUserByIdentifier(pName, sUserProps);
      if (extUser != null)
      {
        String loginName = extUser.getProperty(IExternalMemberProperty.loginName);
        user = mForm.getContainer().getUserModel().getUserByLoginId(orgId, loginName, true);
      }
    }

    // A non-group name that yields a user either way is added without a second membership check.
    if (!bIsGroup && user != null)
    {
      mRole.addDynamicUser(user, mForm, formInstanceId);
    }
    else
    {
         // Otherwise the name is treated as a group and matched by external id or by name. This
         // branch also catches non-group names that no user lookup found.
         IGroup group = mForm.getContainer().getUserModel()
         .getGroupByExternalIdOrName(orgId, pName, pName, 0, false);
      if (group != null && isGroupInRole(group, pRole))
      {
        return; // the group is already a member of the role
      }
      else if (group == null)// the group has not been provisioned
      {
        synchronized (ServiceInvocationContext.class)
        {
          if (sGroupProps == null)
          {
                sGroupProps = new HashSet<String>();
                IMemberManager mgr = mForm.getContainer().getMemberManager();
                // Both id and display name are requested because the second user-model lookup
                // needs them.
                sGroupProps.add(mgr.getSpecificPropertyId(IExternalMemberType.GROUP, IExternalMemberProperty.id));
                sGroupProps.add(mgr.getSpecificPropertyId(IExternalMemberType.GROUP, IExternalMemberProperty.displayName));
            }
         }
            IExternalGroup extGroup = mForm.getContainer().getMemberManager().getGroupByIdentifier(pName, sGroupProps);
         if (extGroup != null)
            {
               // we found a group by the given name
               String groupId = extGroup.getProperty(IExternalMemberProperty.id);
               String groupName = extGroup.getProperty(IExternalMemberProperty.displayName);
               group =
                  mForm.getContainer().getUserModel()
                        .getGroupByExternalIdOrName(orgId, groupId, groupName, 0, true);
         }
            else
            {
               // if we don't find a group by the given name, we give up
              LocalizedString message = Messages.ServiceInvocationContextRole_CLFNI1729E_InvalidUserGroup;
              // A name unknown both in the user model and externally fails with an error naming it
              // instead of being skipped.
              throw new ServiceRuntimeException(message, new Object[] { pName });
         }
      }
       
      // Reached for a group found locally but not yet in the role, or for one returned by the
      // second lookup.
      if (group != null)
      {
         mRole.addDynamicGroup(group, mForm, formInstanceId);
      }
   }
   }

   @Override
   public ServiceInvocationContext newChild()
   {
      throw new NotImplementedException();
   }
}
