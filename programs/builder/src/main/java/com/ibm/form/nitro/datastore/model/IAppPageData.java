/*
 * Lists an application's pages and creates, fetches, updates or deletes one page by app id and
 * page id. Create and update return nothing.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IAppPageData {

	public Iterator<? extends IAppPage> getAppPagesByApp(String appId);
	
	public void updateAppPage(IAppPage appPage);
	
	public IAppPage getAppPage(String appId, String appPageId);
	
	public void createAppPage(IAppPage appPage);
	
	public void deleteAppPage(String appId, String appPageId);	

}
