package com.ibm.form.nitro.service.attachment;

import com.ibm.form.nitro.datastore.model.IAttachment;
import com.ibm.form.nitro.datastore.model.IAttachmentData;
import com.ibm.form.nitro.datastore.model.IDataStoreFactory;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Stores attachments of an application's records in the data store.
 */
public class AttachmentService {

	private IDataStoreFactory mDataStoreFactory;

	public void setDataStoreFactory(IDataStoreFactory pDataStoreFactory) {
		mDataStoreFactory = pDataStoreFactory;
	}

	/**
	 * Stores the bytes as a new attachment of the application under a new UUID and returns it with
	 * its id. A temporary attachment is stored as not in use, so the expiry clean-up
	 * (IAttachmentData.deleteExpiredAttachments) removes it unless a record takes it up.
	 */
	public IAttachment addAttachment(byte[] pBytes, String pName, String pContentType, String pAppId,
			boolean pIsTemporary) {
		String uuid = UUID.randomUUID().toString();
		IAttachment attachment = mDataStoreFactory.createAttachment(pBytes, pName, pContentType, uuid, pAppId);
		attachment.setUuid(uuid);
		attachment.setCreationTime(new Timestamp(System.currentTimeMillis()));
		attachment.setInUse(pIsTemporary ? (short) 0 : (short) 1);

		IAttachmentData data = mDataStoreFactory.getAttachmentData();
		data.createAttachment(attachment);
		if (attachment.getId() == null) {
			attachment.setId(data.getIdByUuid(pAppId, uuid));
		}
		return attachment;
	}
}
