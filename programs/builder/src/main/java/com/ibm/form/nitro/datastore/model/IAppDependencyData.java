/*
 * Stores dependency rows. Delete takes app then org, but lookup takes org then app.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IAppDependencyData {

	
	public int deleteAppDependencyForApp(String pAppID, String pOrgId);
	public int createAppDependency(IAppDependency pAppDependency);
	
	public Iterator<IAppDependency> getAppDependencysById(String pOrgId, String pAppId);
}
