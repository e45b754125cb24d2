/*
 * Data access for stored files: list per app and org, fetch or delete one file, delete all files
 * of an app, copy between apps and orgs, and insert.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface ILocalStorageData 
{
  public abstract Iterator<ILocalStorage> listReducedByAppID( String appID, String orgId );

  /**
   * The caller names the table and the column to match fileId against, so one method serves more
   * than one table; deleteById works the same way.
   */
  public abstract ILocalStorage getByFileId( String table, String field, String fileId );

  public abstract void deleteByAppId( String appId, String orgId );

  public abstract void deleteById( String table, String field, String fileId );
  
  public abstract void copyStorage(String srcAppId, String tgtAppId, String srcOrgId, String tgtOrgId);  
 
  public abstract void createLocalStorage(ILocalStorage localStorageDO);
}
