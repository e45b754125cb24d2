/*
 * Creates a tag link, or deletes one app-and-tag pair or every link for an application.
 */
package com.ibm.form.nitro.datastore.model;

public interface IApplicationTagData {
	
	public int deleteApplicationTagByAppID(String pAppId);

	
	public int deleteApplicationTag(String pAppId, String pTagId);
	
	public int createApplicationTag(IApplicationTag pAppTag);
	
	
	
}
