/*
 * Describes a file attachment tied to an application, form and item, with its bytes, file name,
 * content type, creation time and a short in-use flag.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

public interface IAttachment {

	public short getInUse();
	
	public String getId();

	public String getUuid();

	public void setCreationTime(Timestamp pCreationTime);

	public void setApplicationId(String pAppId);

	public void setFormId(String pFormId);

	public void setItemId(String pItemId);

	public void setInUse(short pInUse);

	public void setContent(byte[] pContent);

	public void setFileName(String pFileName);

	public void setContentType(String pContentType);

	public String getItemId();

	public String getApplicationId();

	public String getFormId();

	public String getFileName();
	
	public String getContentType();

	public byte[] getContent();

	public void setUuid(String pUuid);
	
	public void setId(String pId);
	
	public Timestamp getCreationTime();

	/**
	 * Content may instead live on disk; this flag and the path below have no setters in this
	 * interface.
	 */
	public boolean isOnFileSystem();

	public String getFileSystemPath();
	
	

}
