/*
 * Searches and looks up users and groups in an external identity store and maps its property IDs.
 * Searches return ExternalResultSet pages, whose next token is passed back to fetch the following
 * page. The default combined search, the detailed user lookup and the lookup by criteria return
 * null unless an implementation overrides them, so callers must handle a null result.
 */
package com.ibm.form.nitro.service.model.members;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface IMemberManager
{
	public ExternalResultSet<IExternalMember> search( IExternalMemberType pMemberType, Map<String, String> pRestrictions, Set<String> pReturnProperties, List<String> pSortByProperties, Locale pSortLocale, int pMaxReturnResults, String pNextToken );
	public default ExternalResultSet<IExternalMember> search( Map<String, String> pUserRestrictions, Map<String, String> pGroupRestrictions, Set<String> pUserReturnProperties, Set<String> pGroupReturnProperties, List<String> pUserSortByProperties, List<String> pGroupSortByProperties, Locale pSortLocale, int pMaxReturnResults, String pNextToken ) {
		return null;
	}
    public IExternalUser getUserByIdentifier( String pName, Set<String> pReturnProperties );
    public default IExternalUser getUserByIdentifier( String pID, Set<String> pUserReturnProperties, boolean pRequireMatchOnCommonName, boolean pAllowMatchOnCommonNames, boolean pAllowMatchOnShortName, boolean pAllowMatchOnEmail ) {
    	return null;
    }
    public IExternalGroup getGroupByIdentifier( String pName, Set<String> pReturnProperties );
    public default IExternalMember getMemberByCriteria ( Map<String, String> pUserCriteria, Set<String> pUserReturnProperties, Map<String, String> pGroupCriteria, Set<String> pGroupReturnProperties ) {
    	return null;
    }
    /**
     * Lists the property IDs the store offers for users or for groups.
     */
    public Set<String> getPropertyIDs( IExternalMemberType type);
    public LocalizedString getPropertyDisplayName( IExternalMemberType type, String propertyID);
    /**
     * Maps a generic property to this store's own property ID, the form that getPropertyById
     * expects.
     */
    public String getSpecificPropertyId( IExternalMemberType pMemberType, IExternalMemberProperty pProperty );
    public String convertPrincipalToLoginId(String pLPrincipal);
}
