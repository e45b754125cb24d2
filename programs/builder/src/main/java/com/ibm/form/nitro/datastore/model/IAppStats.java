package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

/**
 * IAppStats defines a internal model object API for app statistics.
 * Application Statistics are bits of data that are not part of the application model that
 * are useful listing capabilities with searching.  The purpose of this data is to move the
 * calculation of little pieces out of the lifetime of the user requests.
 */
public interface IAppStats {

	public String getOrgId();
	public String getAppUid();
	public String getAppId();
	public String getSavedAppTitle();
	/**
	 * Creation time and form count are read-only here; no setter is declared for either.
	 */
	public Timestamp getAppCreated();
	public Timestamp getAppLastModified();
	public String getAppStatus();
	public String getAppCreatorLoginId();
	public String getAppCreatorEmail();
	public String getAppCreatorDisplayName();
	public String getFormLabel();
	public String getDeployedAppTitle();
	public String getFormAlias();
	public String getFormUid();
	public int getFormCount();
	public String getTableName();
	/**
	 * Counts and size are boxed Long, so they can be null, unlike getFormCount, which returns int.
	 */
	public Long getRecordCount();  
	public Long getAttachmentCount();
	public Long getAttachmentSize();
	
	/**
	 * Granularity in database is only accurate to the MILLISECONDS and current design is
	 * requiring to be a NANO sampling is reasonable though a bit excessive. To help counteract
	 * the issue of Timestamps losing unique keys when being read from the database.  It may
	 * be advantageous to force the client to roll this requested set with a future request.
	 * Choosing not to do this and instead allowing the database to roll the timestamp
	 * to milliseconds.
	 * 
	 * Last record created is used as a way of statting records without forcing the database up
	 */
	public Timestamp getLastRecordCreated();
	
	/**
	 * Nothing is currently set to set this Last Record Updated. This a preparation in event
	 * that a 'last record updated' field might be necessary.
	 */
	public Timestamp getLastRecordUpdated();
	
	public void setOrgId(String _orgId);
	
	public void setAppId(String _appId);
	
	public void setFormAlias(String _formAlias);

	public void setTableName(String _tableName);

	public void setRecordCount(Long _recordCount);
	
	public void setLastRecordCreated(Timestamp _lastRecordCreated);
	
	public void setLastRecordUpdated(Timestamp _lastRecordUpdated);

	public void setAttachmentCount(Long _numAttachments);

	public void setAttachmentSize(Long _attachmentSizeBytes);
	
	public void setAppUid(String _appUid);

	public void setSavedAppTitle(String _savedAppTitle);

	public void setAppStatus(String _appStatus);

	public void setAppLastModified(Timestamp _lastModifiedDate);

	/**
	 * Only a setter is declared for the creator id; no getter reads it back through this
	 * interface.
	 */
	public void setAppCreatorId(String _appCreatorId);

	public void setAppCreatorLoginId(String _userName);

	public void setAppCreatorEmail(String _creatorEmail);

	public void setAppCreatorDisplayName(String _creatorDisplayName);

	public void setFormLabel(String _formLabel);

	public void setFormUid(String _formUid);

	public void setDeployedAppTitle(String _deployedAppTitle);
}
