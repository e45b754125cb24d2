package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

/**
 * IApplicationAccess - is designed to track the access that a user can get to accesses AppExchange 
 * solutions. The solution stores the solution identifiers  as well as the applications installed
 * and if options are updated.
 * 
 */
public interface IApplicationAccess {

	public String getContent();

	public void setUuid(String pUuid);

	public void setApplicationUid(String pApplicationUid);

	public void setAuthorEmail(String pAuthorEmail);

	public void setAuthorName(String pAuthorName);

	public void setAuthorUri(String pAuthorUri);

	public void setTitle(String pTitle);

	public void setUpdated(Timestamp pUpdated);

	public void setAppAccess(String pAppAccess);

	public void setContent(String pContent);

	public String getAuthorEmail();

	public String getApplicationUid();

	public String getAppAccess();

	public String getSolutionName();

	public String getAuthorName();

	public String getTitle();

	public String getUuid();
	
	/**
	 * The id is the only numeric field; every other identifier here is a String.
	 */
	public void setId(long pId);

	public void setSolutionName(String pSolutionName);

	public Timestamp getUpdated();

	public String getAuthorUri();
	
	public long getId();
	

}
