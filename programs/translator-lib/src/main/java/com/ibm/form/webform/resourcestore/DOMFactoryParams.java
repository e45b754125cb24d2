/*
 * Bundles the values a FormDOMFactory call reads: template, form instance ID and directory, user
 * info, action and read flags; three can be reset later.
 */
package com.ibm.form.webform.resourcestore;

public interface DOMFactoryParams {
	
	public String getAction();

	public String getFormInstanceId();

	public String getFormInstanceLocation();	

	public String getUserInfo();	
	
	public String getTemplateId();

	public int getReadFormFlags();

	public void setUserInfo(String userInfo);

	public void setFormInstance(String formInstanceId);

	public void setFormInstanceLocation(String formInstanceLocation); 	
}
