/*
 * Describes a user or a group from an external identity store, told apart by getType. Properties
 * are read either by enum value or by store-specific ID, and ExternalResultSet's comparator sorts
 * members through getPropertyById. getGroups lists the groups holding the member, page by page,
 * through a next token.
 */
package com.ibm.form.nitro.service.model.members;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface IExternalMember
{
    public IMemberManager getMemberManager();

    public IExternalMemberType getType();

    public String getID();

    public String getProperty( IExternalMemberProperty pProperty );

    public String getPropertyById( String pPropertyId );

    public Set<IExternalMemberProperty> getAvailableProperties();

    public Set<String> getAvailablePropertyIds();

    public ExternalResultSet<IExternalGroup> getGroups( Set<String> pReturnPropertyIds, List<String> pSortByPropertyIds, Locale pSortLocale, boolean pForceTransitive, int pMaxReturnResults, String pNextToken );

    public List<Object> getPropertyValuesListByFieldName(String pFieldName);
    
    public List<Object> getPropertyValuesListById(String pID);

    public boolean isMemberOfGroup(String pGroupId);
}
