/*
 * Data access for running apps within an org. It gets one by id, or only when usable for a given
 * user; lists all or invalid ones; and creates, updates and deletes them. countRunningApps takes
 * no org id.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public abstract interface IRunningAppData
{
  public abstract IRunningApp getRunningAppById(String applicationId, String orgId);

  public abstract IRunningApp getUsableApplicationById(String applicationId, String orgId, String userId);

  public abstract int updateRunningApp(IRunningApp runningApp);

  public abstract Iterator<IRunningApp> getAllRunningApps(String orgId);

  public abstract Iterator<IRunningApp> getInvalidRunningApps(String orgId);

  public abstract void deleteRunningAppById(String applicationId, String orgId);

  public abstract void createRunningApp(IRunningApp runningApp);

  public abstract int countRunningApps();  
}
