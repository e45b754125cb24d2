/*
 * Adds paged child listing to an external member: all children, only users or only groups. Each
 * call takes the properties to return, the sort properties and locale, a result limit and a
 * next-page token, and returns an ExternalResultSet.
 */
package com.ibm.form.nitro.service.model.members;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface IExternalGroup extends IExternalMember
{
   /**
    * Default value for the type that getGroupType reports.
    */
   public static final int DEFAULT_GROUP_TYPE = 0;

   public ExternalResultSet<IExternalMember> getChildren( Set<String> pReturnPropertyIds, List<String> pSortByPropertyIds, Locale pSortLocale, int pMaxReturnResults, String pNextToken );

   public ExternalResultSet<IExternalUser> getUserChildren( Set<String> pReturnPropertySet, List<String> pSortByPropertySet, Locale pSortLocale, int pMaxReturnResults, String pNextToken );

   public ExternalResultSet<IExternalGroup> getGroupChildren( Set<String> pReturnPropertySet, List<String> pSortByPropertySet, Locale pSortLocale, int pMaxReturnResults, String pNextToken );

   public int getGroupType( );
}
