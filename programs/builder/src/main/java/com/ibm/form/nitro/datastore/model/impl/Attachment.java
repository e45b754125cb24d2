/*
 * A plain holder for one attachment row, filled field by field by AttachmentData when rows are
 * read and by DataStoreFactory when attachments are made, with no checks on what is set.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.nitro.datastore.model.IAttachment;

import java.sql.Timestamp;

/**
 * One row of FREEDOM.ATTACHMENTS: a file stored with an application, with its content in the
 * database. In use 1 marks an attachment kept; 0 a temporary one.
 */
public class Attachment implements IAttachment {

	/**
	 * Left null until AttachmentData.createAttachment assigns a random UUID string before the
	 * insert.
	 */
	private String mId;
	private String mUuid;
	private String mApplicationId;
	private String mFormId;
	private String mItemId;
	private String mFileName;
	private String mContentType;
	/**
	 * Null after the reduced lookups in AttachmentData clear it.
	 */
	private byte[] mContent;
	/**
	 * When null at insert, the row gets the current time but this object keeps null.
	 */
	private Timestamp mCreationTime;
	/**
	 * Defaults to 0, so an attachment never set to 1 is inserted as temporary.
	 */
	private short mInUse;

	public short getInUse() { return mInUse; }
	public String getId() { return mId; }
	public String getUuid() { return mUuid; }
	public void setCreationTime(Timestamp pCreationTime) { mCreationTime = pCreationTime; }
	public void setApplicationId(String pAppId) { mApplicationId = pAppId; }
	public void setFormId(String pFormId) { mFormId = pFormId; }
	public void setItemId(String pItemId) { mItemId = pItemId; }
	public void setInUse(short pInUse) { mInUse = pInUse; }
	public void setContent(byte[] pContent) { mContent = pContent; }
	public void setFileName(String pFileName) { mFileName = pFileName; }
	public void setContentType(String pContentType) { mContentType = pContentType; }
	public String getItemId() { return mItemId; }
	public String getApplicationId() { return mApplicationId; }
	public String getFormId() { return mFormId; }
	public String getFileName() { return mFileName; }
	public String getContentType() { return mContentType; }
	public byte[] getContent() { return mContent; }
	public void setUuid(String pUuid) { mUuid = pUuid; }
	public void setId(String pId) { mId = pId; }
	public Timestamp getCreationTime() { return mCreationTime; }

	/** The content is always kept in the database. */
	public boolean isOnFileSystem() { return false; }

	/**
	 * Always null, matching isOnFileSystem returning false.
	 */
	public String getFileSystemPath() { return null; }
}
