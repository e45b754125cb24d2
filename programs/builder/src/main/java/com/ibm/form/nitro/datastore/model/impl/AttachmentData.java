/*
 * Reads and writes attachment rows through JdbcData, which runs each statement in the calling
 * thread's open transaction or else on a connection of its own. Rows come back as maps that
 * toAttachment turns into Attachment objects, and the reduced lookups then drop the content.
 * IN_USE carries the lifecycle: rows inserted with 0 stay temporary until deleteExpiredAttachments
 * removes them, markAllAttachmentsAsNotInUse returns a form's rows to 0, and the in-use lookup and
 * listing see only rows with 1.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.nitro.datastore.model.IAttachment;
import com.ibm.form.nitro.datastore.model.IAttachmentData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The attachments in FREEDOM.ATTACHMENTS. An attachment gets its id when created (a new UUID unless
 * it has one); it is found by that id or, within its application, by its uuid.
 */
public class AttachmentData implements IAttachmentData {

	/**
	 * The column order must match the ten placeholders of the insert and the values passed with
	 * them; toAttachment reads by name, so order does not matter there.
	 */
	private static final String sCOLUMNS = "ID, UUID, APP_ID, FORM_ID, ITEM_ID, FILE_NAME, CONTENT_TYPE, CONTENT, CREATION_TIME, IN_USE"; //$NON-NLS-1$

	private final JdbcData mData;

	AttachmentData(JdbcData pData) {
		mData = pData;
	}

	/**
	 * Null in gives null out, so lookups that find no row return null. IN_USE is read through
	 * Number because the driver may map SMALLINT to Short or Integer, and shortValue fits both.
	 */
	private static IAttachment toAttachment(Map<String, Object> pRow) {
		if (pRow == null) {
			return null;
		}
		Attachment a = new Attachment();
		a.setId((String) pRow.get("ID"));
		a.setUuid((String) pRow.get("UUID"));
		a.setApplicationId((String) pRow.get("APP_ID"));
		a.setFormId((String) pRow.get("FORM_ID"));
		a.setItemId((String) pRow.get("ITEM_ID"));
		a.setFileName((String) pRow.get("FILE_NAME"));
		a.setContentType((String) pRow.get("CONTENT_TYPE"));
		a.setContent((byte[]) pRow.get("CONTENT"));
		a.setCreationTime((Timestamp) pRow.get("CREATION_TIME"));
		a.setInUse(((Number) pRow.get("IN_USE")).shortValue());
		return a;
	}

	@Override
	public int createAttachment(IAttachment pAttachment) {
		// The id is written back onto the caller's object, so after the call the caller knows the
		// new row's key.
		if (pAttachment.getId() == null) {
			pAttachment.setId(UUID.randomUUID().toString());
		}
		// The caller's creation time wins; otherwise now is used, for the row only.
		Timestamp created = pAttachment.getCreationTime() != null ? pAttachment.getCreationTime() : new Timestamp(System.currentTimeMillis());
		// Returns the update count, 1 for a stored row; a duplicate id breaks the primary key and
		// surfaces as ServicesPlatformException.
		return mData.update("INSERT INTO FREEDOM.ATTACHMENTS (" + sCOLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", //$NON-NLS-1$ //$NON-NLS-2$
				pAttachment.getId(), pAttachment.getUuid(), pAttachment.getApplicationId(), pAttachment.getFormId(), pAttachment.getItemId(),
				pAttachment.getFileName(), pAttachment.getContentType(), pAttachment.getContent(), created, pAttachment.getInUse());
	}

	@Override
	public IAttachment getAttachmentById(String pUiId, String pUUId, String pId) {
		return toAttachment(mData.queryFirst("SELECT " + sCOLUMNS + " FROM FREEDOM.ATTACHMENTS WHERE ID = ?", pId)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IAttachment getInUseAttachmentById(String pAppId, String pFormId, String pId) {
		return toAttachment(mData.queryFirst("SELECT " + sCOLUMNS + " FROM FREEDOM.ATTACHMENTS WHERE ID = ? AND APP_ID = ? AND IN_USE = 1", pId, pAppId)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IAttachment getReducedAttachmentById(String pUiId, String pUUId, String pId) {
		// Same row as getAttachmentById, with the content cleared on the returned object only; the
		// stored content is untouched.
		IAttachment a = getAttachmentById(pUiId, pUUId, pId);
		if (a != null) {
			a.setContent(null);
		}
		return a;
	}

	@Override
	public IAttachment getAttachmentByUuid(String pAppId, String pFormId, String pUuid) {
		// The (APP_ID, UUID) index is not unique and there is no ORDER BY, so with duplicates the
		// database decides which row comes first.
		return toAttachment(mData.queryFirst("SELECT " + sCOLUMNS + " FROM FREEDOM.ATTACHMENTS WHERE APP_ID = ? AND UUID = ?", pAppId, pUuid)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IAttachment getAttachmentByUuidElevated(String pAppId, String pFormId, String pUuid) {
		return getAttachmentByUuid(pAppId, pFormId, pUuid);
	}

	@Override
	public Iterator<IAttachment> listReducedInUseAttachmentsByAppId(String pAppId, String pFormId) {
		List<IAttachment> list = new ArrayList<IAttachment>();
		// Rows come oldest first by creation time, and each has its content dropped before it is
		// listed.
		for (Iterator<Map<String, Object>> rows = mData.queryIterator("SELECT " + sCOLUMNS //$NON-NLS-1$
				+ " FROM FREEDOM.ATTACHMENTS WHERE APP_ID = ? AND IN_USE = 1 ORDER BY CREATION_TIME", pAppId); rows.hasNext();) { //$NON-NLS-1$
			IAttachment a = toAttachment(rows.next());
			a.setContent(null);
			list.add(a);
		}
		return list.iterator();
	}

	@Override
	public int deleteExpiredAttachments(Timestamp pTimeFrom) {
		// Only temporary rows older than the cutoff go: for a cutoff one hour ago, a row with
		// IN_USE 0 created two hours ago is deleted, one created ten minutes ago stays, and a row
		// with IN_USE 1 stays whatever its age.
		return mData.update("DELETE FROM FREEDOM.ATTACHMENTS WHERE IN_USE = 0 AND CREATION_TIME < ?", pTimeFrom); //$NON-NLS-1$
	}

	@Override
	public int markAttachmentsAsNotInUse(String pApplicationId, String pFormId, String pFields, String pItems) {
		throw new UnsupportedOperationException("markAttachmentsAsNotInUse"); //$NON-NLS-1$
	}

	@Override
	public int markAllAttachmentsAsNotInUse(String pApplicationId, String pFormId) {
		// Creation times are left as they were, so an old attachment marked here can be removed by
		// the next deleteExpiredAttachments run.
		return mData.update("UPDATE FREEDOM.ATTACHMENTS SET IN_USE = 0 WHERE APP_ID = ? AND FORM_ID = ?", pApplicationId, pFormId); //$NON-NLS-1$
	}

	@Override
	public int markAttachmentAsInUse(String pAppId, String pFormId, String pItemId, String pAttachItem, String pJsSide, String pApplicationId) {
		throw new UnsupportedOperationException("markAttachmentAsInUse"); //$NON-NLS-1$
	}

	@Override
	public String getUuidById(String pAttachmentId) {
		Map<String, Object> row = mData.queryFirst("SELECT UUID FROM FREEDOM.ATTACHMENTS WHERE ID = ?", pAttachmentId); //$NON-NLS-1$
		// Null when no row has that id.
		return row == null ? null : (String) row.get("UUID"); //$NON-NLS-1$
	}

	@Override
	public String getIdByUuid(String pApplicationId, String pUuid) {
		Map<String, Object> row = mData.queryFirst("SELECT ID FROM FREEDOM.ATTACHMENTS WHERE APP_ID = ? AND UUID = ?", pApplicationId, pUuid); //$NON-NLS-1$
		// Null when no row matches; with duplicate uuids in one application, the id of the first
		// row returned is given.
		return row == null ? null : (String) row.get("ID"); //$NON-NLS-1$
	}

	@Override
	public int updateAttachmentContentToEmptyByUuid(String pApplicationId, String pUuid) {
		// Content becomes a zero-length array, not null, and the row keeps its name, type and
		// flags; returns how many rows matched.
		return mData.update("UPDATE FREEDOM.ATTACHMENTS SET CONTENT = ? WHERE APP_ID = ? AND UUID = ?", new byte[0], pApplicationId, pUuid); //$NON-NLS-1$
	}
}
