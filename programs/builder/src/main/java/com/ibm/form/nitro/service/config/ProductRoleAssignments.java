/*
 * Holds, for each product role, the user ids, group ids and special markers assigned to it, and
 * decides whether a caller is in a role. fromJSON() builds one ProductRole per name in
 * SecurityConstants.ROLE_NAMES from a "roleAssignments" object and wraps the results. isInRole()
 * on the outer class looks the role up by name and hands the check to that role. Group membership
 * is not resolved here; the caller passes a predicate that tests it.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.definitions.SecurityConstants;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Product role assignments that match those found in the configuration
 * 
 * <p>
 * The assignments can be checked against role having different roles retrieved from configuration
 */
public class ProductRoleAssignments
{
	/**
	 * The only special marker kept from the JSON; a role that has it matches every non-guest user.
	 */
	private static final String ALL_AUTHENTICATED = "all-authenticated";
	
	/**
	 * Assignments for one named role. The sets are held as given and only exposed through
	 * read-only views.
	 */
	public static class ProductRole {
		private String mName;
		private Set<String> mUserIds;
		private Set<String> mGroupIds;
		private Set<String> mSpecials;

		private ProductRole(String pName, Set<String> pUserIds, Set<String> pGroupIds, Set<String> pSpecials) {
			mName = pName;
			mUserIds = pUserIds;
			mGroupIds = pGroupIds;
			mSpecials = pSpecials;
		}

		/**
		 * The checks run in order and the first hit wins. A guest is in the role only if it is
		 * named "UseApplicationsUsers", and no other assignment is checked for a guest. For
		 * others, all-authenticated matches first, then a user id compared in lower case, then any
		 * assigned group for which pIsMemberOfGroup returns true. pUserId must be non-null for
		 * non-guests.
		 */
		public boolean isInRole(String pUserId, boolean pIsGuest, Predicate<String> pIsMemberOfGroup) {
			if (pIsGuest) {
				if (this.mName.equals("UseApplicationsUsers")) {
					return true;
				}
				else {
					return false;
				}
			}
			
			// check role assigned to "all-authenticated" pseudo-group
			if (this.mSpecials.contains(ALL_AUTHENTICATED)) {
				return true;
			}
			
			// query user assignments
			if (this.mUserIds.contains(pUserId.toLowerCase())) {
				return true;
			}
			
			// query group assignments
			if (this.mGroupIds.stream().filter(grp -> pIsMemberOfGroup.test(grp)).findAny().isPresent()) {
				return true;
			}
			
			// default fall-through
			return false;
		}

		public Set<String> getUserIds() {
			// A read-only view over the role's set, not a copy.
			return Collections.unmodifiableSet(this.mUserIds);
		}

		public Set<String> getGroupIds() {
			return Collections.unmodifiableSet(this.mGroupIds);
		}

		@Override
		public String toString() {
			return String.format("role=\"%s\", assignments={users=%s, groups=%s, specials=%s}", mName, mUserIds, mGroupIds, mSpecials);
		}
	}
	
	private Map<String, ProductRole> mRoles;
	
	public ProductRoleAssignments(Map<String, ProductRole> pRoles) {
		mRoles = pRoles;
	}
	
	/**
	 * pRoleName must be one of the names that were loaded; the check itself is done by the
	 * matching ProductRole.
	 */
	public boolean isInRole(String pRoleName, String pUserId, boolean pIsGuest, Predicate<String> pIsMemberOfGroup) {
		return mRoles.get(pRoleName).isInRole(pUserId, pIsGuest, pIsMemberOfGroup);
	}
	
	public Map<String, ProductRole> getProductRoles() {
		// A read-only view; the ProductRole objects inside are the live ones.
		return Collections.unmodifiableMap(mRoles);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Collection<ProductRole> roles = this.mRoles.values();
		Iterator<ProductRole> iter = roles.iterator();
		sb.append("\nRole Assignments:\n");
		while (iter.hasNext()) {
			sb.append("  ");
			sb.append(iter.next().toString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Reads the "roleAssignments" object of the form:
	 * 
	 * <code>
	 * "roleAssignments": {
	 * 		"<role name>": {
	 * 			"users": [
	 * 	            "<long user identifier>",
	 * 			    ...
	 * 		    ],
	 * 			"groups": [
	 * 	            "<long group identifier>",
	 * 			    ...
	 * 		    ],
	 * 			"special": ["all-authenticated"]
	 * 		},
	 * 		...
	 * }
	 * </code>
	 * 
	 * @return the assignments, or null if there is no "roleAssignments" object
	 */
	public static ProductRoleAssignments fromJSON(JSONValue pJsonVal) {
		
		// Expects every role in SecurityConstants.ROLE_NAMES to be present, each with "users",
		// "groups" and "special" arrays. Role names in the JSON that are not in that list are
		// ignored.
		try {
			Map<String, ProductRole> roles = new HashMap<>();
			
            Map<String, JSONValue> valuesMap = pJsonVal.getObjectValue();
			JSONValue roleAssignmentsMap = valuesMap.get("roleAssignments");
			// Returns null, not an empty assignment set, when there is no "roleAssignments"
			// object.
			if (roleAssignmentsMap == null) return null;
			
            Map<String, JSONValue> rolesMap = roleAssignmentsMap.getObjectValue();
            
            for (int i=0; i < SecurityConstants.ROLE_NAMES.length; i++) {
            	String roleName = SecurityConstants.ROLE_NAMES[i];
            	Set<String> userIds = new HashSet<String>();
				Set<String> groupIds =  new HashSet<String>();
				Set<String> specials =  new HashSet<String>();

				Map<String, JSONValue> roleMap = rolesMap.get(roleName).getObjectValue();
				
				List<JSONValue> usersJson = roleMap.get("users").getArrayValue();
				for (JSONValue user : usersJson) {
					// User ids are lower-cased to match the lower-cased lookup in isInRole();
					// group ids below keep their case.
					String userId = user.getStringValue().toLowerCase();
					userIds.add(userId);
				}
				
				List<JSONValue> groupsJson = roleMap.get("groups").getArrayValue();
				for (JSONValue group : groupsJson) {
					String groupId = group.getStringValue();
					groupIds.add(groupId);
				}
				
				// check for all-authenticated pseudo group
				List<JSONValue> specialsJson = roleMap.get("special").getArrayValue();
				for (JSONValue special : specialsJson) {
					String specialStr = special.getStringValue();
					// Other values in the special array are ignored.
					if (ALL_AUTHENTICATED.equals(specialStr)) {
						specials.add(specialStr);
					}
				}
				
				roles.put(roleName, new ProductRole(roleName, userIds, groupIds, specials));
            }
            
            ProductRoleAssignments roleAssignments = new ProductRoleAssignments(roles);
            
            return roleAssignments;
		}
		catch(SajException ex) {
			// Parse errors are rethrown unchecked, so callers need not handle SajException.
			throw new RuntimeException(ex);
		}
	}
}
