/*
 * Declares create, read, update and delete for notifications; the lookup and one delete go by
 * application id, the others take a notification object.
 */
package com.ibm.form.nitro.datastore.model;

public interface IActiveNotifyData {
	
	
	public int deleteActiveNotify(IActiveNotify pNotify);
	
	public int deleteActiveNotify(String pAppId);
	
	public IActiveNotify getActiveNotify(String pAppId);
	
	public int createActiveNotify(IActiveNotify pAppNotify);
	
	public int updateActiveNotify(IActiveNotify pAppNotify);
	
	
	
	
}
