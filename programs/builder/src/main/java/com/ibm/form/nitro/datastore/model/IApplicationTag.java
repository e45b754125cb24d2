/*
 * Links one application id to one tag id, both Strings, as a join record.
 */
package com.ibm.form.nitro.datastore.model;

public interface IApplicationTag {
	
	public void setApplicationId(String pAppId);
	
	public void setTagId(String pTagId);
	
	public String getApplicationId();
	
	public String getTagId();
	
}
