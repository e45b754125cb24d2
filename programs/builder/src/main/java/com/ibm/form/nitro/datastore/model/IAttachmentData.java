package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;
import java.util.Iterator;

/**
 * Interface that connects to the attachment table within the Database.
 * This is used to manage the data storage.
 *
 */
public interface IAttachmentData {

	
	/**
	 * Gets an attachment that is only returned if it is stated as in use. 
	 * @param pAppId
	 * @param pFormId
	 * @param pId
	 * @return
	 */
	public IAttachment getInUseAttachmentById(String pAppId, String pFormId, String pId);
	
	
	/**
	 * 
	 * @param pUiId
	 * @param pUUId
	 * @param pId
	 * @return
	 */
	public IAttachment getAttachmentById(String pUiId, String pUUId, String pId);

	
	/**
	 * 
	 * @param pUiId
	 * @param pUUId
	 * @param pId
	 * @return
	 */
	public IAttachment getReducedAttachmentById(String pUiId, String pUUId, String pId);

	
	/**
	 * Gets an attachment based on the application id, form id and uuid.
	 * @param pAppId - identifier that identifies the application
	 * @param pFormId - form identifier to allow for form level storage
	 * @param pUuid - unique universal identifier of the attachment
	 * @return
	 */
	public IAttachment getAttachmentByUuid(String pAppId, String pFormId, String pUuid);
	
	
	/**
	 * Gets an attachment based on the application id, form id and uuid.
	 * @param pAppId - identifier that identifies the application
	 * @param pFormId - form identifier to allow for form level storage
	 * @param pUuid - unique universal identifier of the attachment
	 * @return
	 */
	public IAttachment getAttachmentByUuidElevated(String pAppId, String pFormId, String pUuid);

	
	/**
	 * Creates a new attachment.
	 * @param pAttachment
	 */
	public int createAttachment(IAttachment pAttachment);
	
	
	
	/**
	 * 
	 * @param pAppId
	 * @param pFormId
	 * @return
	 */
	public Iterator<IAttachment> listReducedInUseAttachmentsByAppId(String pAppId, String pFormId);

	
	/**
	 * Delete items that are old enough
	 * @param pTimeFrom
	 * @return
	 */
	public int deleteExpiredAttachments(Timestamp pTimeFrom);
	
	
	
	/**
	 * 
	 * @param pApplicationId
	 * @param pFormId
	 * @param pFields
	 * @param pItems
	 */
	public int markAttachmentsAsNotInUse(String pApplicationId, String pFormId, String pFields, String pItems);

	
	/**
	 * 
	 * @param pApplicationId
	 * @param pFormId
	 */
	public int markAllAttachmentsAsNotInUse(String pApplicationId, String pFormId);

	
	/**
	 * 
	 * @param pAppId
	 * @param pFormId
	 * @param pItemId
	 * @param pAttachItem
	 * @param pJsSide
	 * @param pApplicationId
	 */
	public int markAttachmentAsInUse(String pAppId, String pFormId, String pItemId, String pAttachItem, String pJsSide, String pApplicationId);
	
	
	
	/**
	 * 
	 * @param pAttachmentId
	 * @return
	 */
	public String getUuidById(String pAttachmentId);

	
	/**
	 * 
	 * @param pApplicationId
	 * @param pUuid
	 * @return
	 */
	public String getIdByUuid(String pApplicationId, String pUuid);

	
	/**
	 * Purges the content of the attachment to be empty without deleting the attachment.
	 * @param pApplicationId
	 * @param pUuid
	 * @return
	 */
	public int updateAttachmentContentToEmptyByUuid(String pApplicationId, String pUuid);
	
}
