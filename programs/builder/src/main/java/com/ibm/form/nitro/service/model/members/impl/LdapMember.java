/*
 * Represents one directory entry, user or group, by its distinguished name, its member type and
 * its attribute values keyed by lowercased attribute id. Member-property lookups ask the manager
 * which attribute holds the property for this type and then read that attribute from the map.
 * Group and membership queries throw UnsupportedOperationException.
 */
package com.ibm.form.nitro.service.model.members.impl;

import com.ibm.form.nitro.service.model.members.ExternalResultSet;
import com.ibm.form.nitro.service.model.members.IExternalGroup;
import com.ibm.form.nitro.service.model.members.IExternalMember;
import com.ibm.form.nitro.service.model.members.IExternalMemberProperty;
import com.ibm.form.nitro.service.model.members.IExternalMemberType;
import com.ibm.form.nitro.service.model.members.IExternalUser;
import com.ibm.form.nitro.service.model.members.IMemberManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A user or group found in the directory: its distinguished name as id, and its attributes, read
 * as member properties through the member manager's attribute mapping.
 */
public class LdapMember implements IExternalUser, IExternalGroup {

	private final LdapMemberManager mManager;
	private final IExternalMemberType mType;
	private final String mDN;
	/**
	 * Keys are lowercased attribute ids, as LdapMemberManager.values builds them, holding only
	 * String-valued attributes; both lookup methods lowercase before reading.
	 */
	private final Map<String, String> mValues;

	/**
	 * The values map is kept as given, not copied.
	 */
	LdapMember(LdapMemberManager pManager, IExternalMemberType pType, String pDN, Map<String, String> pValues) {
		mManager = pManager;
		mType = pType;
		mDN = pDN;
		mValues = pValues;
	}

	public IMemberManager getMemberManager() { return mManager; }
	public IExternalMemberType getType() { return mType; }
	public String getID() { return mDN; }

	public String getProperty(IExternalMemberProperty pProperty) {
		// For example, with the default mapping a user's email maps to attribute "mail", which is
		// read as mValues.get("mail"). The result is null when the property has no attribute for
		// the type or the entry lacks it.
		String attribute = mManager.attributeOf(mType, pProperty);
		return attribute == null ? null : mValues.get(attribute.toLowerCase());
	}

	public String getPropertyById(String pPropertyId) {
		// Matching is case-insensitive through lowercasing, so "Mail" and "mail" both read the
		// "mail" value.
		return pPropertyId == null ? null : mValues.get(pPropertyId.toLowerCase());
	}

	public Set<IExternalMemberProperty> getAvailableProperties() {
		// A property is included only when it is mapped and its attribute is present. Properties
		// sharing one attribute, such as a user's id and loginName both on uid, are included
		// together.
		Set<IExternalMemberProperty> set = EnumSet.noneOf(IExternalMemberProperty.class);
		for (IExternalMemberProperty p : IExternalMemberProperty.values()) {
			if (getProperty(p) != null) {
				set.add(p);
			}
		}
		return set;
	}

	/**
	 * The map's own key set is returned, so these are the lowercased attribute ids, and removing
	 * from it removes values from this member.
	 */
	public Set<String> getAvailablePropertyIds() { return mValues.keySet(); }

	/**
	 * Every member, including a user, reports DEFAULT_GROUP_TYPE.
	 */
	public int getGroupType() { return DEFAULT_GROUP_TYPE; }

	@Override
	public ExternalResultSet<IExternalGroup> getGroups(Set<String> pReturnPropertyIds, List<String> pSortByPropertyIds, Locale pSortLocale, boolean pForceTransitive, int pMaxReturnResults, String pNextToken) {
		throw new UnsupportedOperationException("getGroups"); //$NON-NLS-1$
	}

	@Override
	public List<Object> getPropertyValuesListByFieldName(String pFieldName) {
		throw new UnsupportedOperationException("getPropertyValuesListByFieldName"); //$NON-NLS-1$
	}

	@Override
	public List<Object> getPropertyValuesListById(String pID) {
		throw new UnsupportedOperationException("getPropertyValuesListById"); //$NON-NLS-1$
	}

	@Override
	public boolean isMemberOfGroup(String pGroupId) {
		throw new UnsupportedOperationException("isMemberOfGroup"); //$NON-NLS-1$
	}

	@Override
	public ExternalResultSet<IExternalMember> getChildren(Set<String> pReturnPropertyIds, List<String> pSortByPropertyIds, Locale pSortLocale, int pMaxReturnResults, String pNextToken) {
		throw new UnsupportedOperationException("getChildren"); //$NON-NLS-1$
	}

	@Override
	public ExternalResultSet<IExternalUser> getUserChildren(Set<String> pReturnPropertySet, List<String> pSortByPropertySet, Locale pSortLocale, int pMaxReturnResults, String pNextToken) {
		throw new UnsupportedOperationException("getUserChildren"); //$NON-NLS-1$
	}

	@Override
	public ExternalResultSet<IExternalGroup> getGroupChildren(Set<String> pReturnPropertySet, List<String> pSortByPropertySet, Locale pSortLocale, int pMaxReturnResults, String pNextToken) {
		throw new UnsupportedOperationException("getGroupChildren"); //$NON-NLS-1$
	}
}
