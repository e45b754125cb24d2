/*
 * Declares lookups of external groups: listing by a filter string, searching with a filter map,
 * list, locale and trial count, fetching one group by id, and reading a group's members. The
 * member reads take an IMemberManager from the caller.
 */
package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.service.model.members.ExternalResultSet;
import com.ibm.form.nitro.service.model.members.IExternalGroup;
import com.ibm.form.nitro.service.model.members.IExternalMember;
import com.ibm.form.nitro.service.model.members.IMemberManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IAccessGroupProvider {

	public int getType(IExternalGroup pGroup);

	public ExternalResultSet<IExternalGroup> getGroups(String pFilter);

	public ExternalResultSet<IExternalGroup> searchGroups(
			Map<String, String> pFilter, List<String> pArraylist, Locale pLocale, int pNumberOfTrials);

	public IExternalGroup getGroupById(String pGroupId);

	/**
	 * pPageLine is an int passed with the group id; the returned list holds external members, not
	 * groups.
	 */
	public List<IExternalMember> getMembersByGroupId(String pGroupId,
			 int pPageLine, IMemberManager pMemberManager);

	public IExternalGroup findGroupMemberById(String pGroupId,
			IMemberManager pMemberManager);

}
