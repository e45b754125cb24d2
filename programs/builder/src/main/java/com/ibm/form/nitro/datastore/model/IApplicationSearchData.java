/*
 * Declares the listing queries for applications, split by audience (the user's own apps, all apps
 * in an org, apps a user can use, published and deployed apps) and by sort direction, each
 * returning an iterator. Designer-side lists return IApp, while use-side lists return IRunningApp.
 * Paging takes an int start, filtering takes a collection of tags, and the locale is passed as a
 * plain Object.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Collection;
import java.util.Iterator;

public interface IApplicationSearchData {

	/**
	 * The ASC and DESC variants share one signature, so the direction is chosen by which method is
	 * called, not by an argument.
	 */
	public Iterator<IApp> getMyApplicationsASC(String pOrgId, String pUserId, int pStart, String pSortBy, Collection<String> pTagArray, Object pLocale);

	public Iterator<IApp> getMyApplicationsDESC(String pOrgId, String pUserId, int pStart, String pSortBy, Collection<String> pTagArray, Object pLocale);

	public Iterator<IApp> getAllApplicationsASC(String pOrgId, int pStart, String pSortBy, Collection<String> pTags, Object pLocale);

	public Iterator<IApp> getAllApplicationsDESC(String pOrgId, int pStart, String pSortBy, Collection<String> pTags, Object pLocale);

	/**
	 * Unlike the other paged lists, the sort argument comes before the start value here, so
	 * positional callers must keep this order.
	 */
	public Iterator<IApp> getAllApplicationsAndDesigners(String pOrgId, String pUId, String pSortBy, int pStart, Object pLocale);

	/**
	 * This overload adds pIgnoreTheseIds as a single String before the start value, and its tag
	 * collection parameter is named pDefaultTarget.
	 */
	public Iterator<IApp> getMyApplicationsASC(String pOrgId, String pUserId, String pIgnoreTheseIds, int pStart, String pSortById, Collection<String> pDefaultTarget, Object pLocale);

	public Iterator<IApp> getMyApplicationsDESC(String pOrgId, String pUserId, String pIgnoreTheseIds, int pStart, String pSortById, Collection<String> pDefaultTarget, Object pLocale);

	/**
	 * This is the only listing here with neither a start value nor a tag collection.
	 */
	public Iterator<IApp> getAllApplicationsASC(String pOrgId, String pSortById, Object pLocale);

	public Iterator<IRunningApp> getUseableApplicationsASC(String pOrgId, String pUserId, int pStart, String pSortId, Collection<String> pTagArray, Object pLocale);

	public Iterator<IRunningApp> getUseableApplicationsDESC(String pOrgId, String pUserId, int pStart, String pSortId, Collection<String> pTagArray, Object pLocale);

	/**
	 * Published apps have only an ascending-by-name query in this interface.
	 */
	public Iterator<IRunningApp> getPublishedApplicationsSortNameASC(String pOrgId, String pUserId, Object pLocale);

	/**
	 * Deployed lists come in four sorts (name or last updated, each ascending or descending)
	 * across three parameter shapes.
	 */
	public Iterator<IRunningApp> getDeployedApplicationsSortNameASC(String pOrgId, String pUserId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortNameDESC(String pOrgId, String pUserId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedASC(String pOrgId, String pUserId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedDESC(String pOrgId, String pUserId, Object pLocale);

	/**
	 * These overloads take an app id and an int options value in place of the user id. Java tells
	 * them apart from the user-and-app overloads because the third argument is an int rather than
	 * a String.
	 */
	public Iterator<IRunningApp> getDeployedApplicationsSortNameASC(String pOrgId, String pAppId, int pOptions, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortNameDESC(String pOrgId, String pAppId, int pOptions, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedASC(String pOrgId, String pAppId, int pOptions, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedDESC(String pOrgId, String pAppId, int pOptions, Object pLocale);

	/**
	 * These overloads take both the user id and the app id, one more argument than the user-only
	 * forms above.
	 */
	public Iterator<IRunningApp> getDeployedApplicationsSortNameASC(String pOrgId, String pUserId, String pAppId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortNameDESC(String pOrgId, String pUserId, String pAppId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedASC(String pOrgId, String pUserId, String pAppId, Object pLocale);

	public Iterator<IRunningApp> getDeployedApplicationsSortLastUpdatedDESC(String pOrgId, String pUserId, String pAppId, Object pLocale);


}
