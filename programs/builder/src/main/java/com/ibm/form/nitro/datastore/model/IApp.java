/*
 * Models an application record as getters and setters on top of IPrimaryKeyObject, covering a
 * numeric id and a uuid, title, naming, author details, org, owner and lock holder, content,
 * status, timestamps, versions and URLs. Tags are kept as one String that addTag extends one tag
 * at a time. The creating and last-modifying users are attached as IUser objects.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

public interface IApp extends IPrimaryKeyObject {
	
	/**
	 * The id here is a long, while related interfaces such as IAppDependency and IAppPage pass
	 * application ids as Strings.
	 */
	public long getId();
	public void setId(long id);
	
	public String getUuid();
	public void setUuid(String pUuid);
	
	public String getTitle();
	public void setTitle(String pTitle);
	
	public Timestamp getUpdated();
	public void setUpdated(Timestamp pUpdated);
	
	public String getAuthorName();
	public void setAuthorName(String pAuthorName);
	
	public String getAuthorURI();
	public void setAuthorURI(String pAuthorURI);
	
	public String getAuthorEmail();
	public void setAuthorEmail(String pAuthorEmail);
	
	public String getAuthorExternalId();
	public void setAuthorExternalId(String pAuthorExternalId);
	
	public String getStatus();
	public void setStatus(String pStatus);
	
	public String getName();
	public void setName(String pName);
	
	public String getUppercaseName();
	public void setUppercaseName(String pUppercaseName);
	
	public String getOrgId();
	public void setOrgId(String pOrgId);
	
	public String getLabel();
	public void setLabel(String pLabel);
	
	public String getDescription();
	public void setDescription(String pDescription);
	
	public String getContent();
	public void setContent(String pContent);
	
	public Timestamp getCreated();
	public void setCreated(Timestamp pCreated);
	
	public boolean isEveryoneAccess();
	public void setEveryoneAccess(boolean pEveryoneAccess);
	
	public String getOwnerId();
	public void setOwnerId(String pOwnerId);
	
	/**
	 * Holds the lock holder's id as a String; IApplicationData.isApplicationEditable also takes a
	 * locked-by id.
	 */
	public String getLockedById();
	public void setLockedById(String pLockedById);
	
	public String getTags();
	
	public String getSourceURL();
	public void setSourceURL(String pSourceURL);
	
	public String getPreviewURL();
	public void setPreviewURL(String pPreviewURL);
	
	/**
	 * App version and source version are separate ints with their own setters, so changing one
	 * leaves the other as it was.
	 */
	public int getAppVersion();
	public void setAppVersion(int pAppVersion);	
	
	public int getSourceVersion();
	public void setSourceVersion(int pSourceVersion);
	
	
	
	public void setTags(String pTags);
	
	public void addTag(String pTag);
	
	public void adjustForOutbound();
	
	/**
	 * No setter is declared for this value, so callers can only read it.
	 */
	public String getDeployedDefaultLaunchId();
	
	public IUser getCreatedBy();
	public void setCreatedBy(IUser pUser);
	
	public IUser getLastModifiedBy();
	public void setLastModifiedBy(IUser pUser);
	
}
