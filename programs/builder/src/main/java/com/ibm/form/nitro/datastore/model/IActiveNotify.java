/*
 * Describes an email notification tied to an application id, holding its own id, recipient,
 * subject and content, each as a String getter and setter.
 */
package com.ibm.form.nitro.datastore.model;

public interface IActiveNotify {
	
	public void setId(String pId);
	public void setAppId(String pAppId);
	public void setEmailTo(String pEmailTo);
	public void setEmailSubject(String pEmailSubject);
	public void setEmailContent(String pEmailContent);
	
	public String getId();
	public String getAppId();
	public String getEmailTo();
	public String getEmailSubject();
	public String getEmailContent();
	
}
