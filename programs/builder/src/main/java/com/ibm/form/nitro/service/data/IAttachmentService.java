/*
 * Declares storage, lookup and listing of attachments. Content arrives as a byte array or a File,
 * lookups go by id or UUID within an app, and callers can query which attachments a form record
 * has. A validity check on length, name and content type sits alongside these.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.IAttachment;
import com.ibm.form.nitro.service.model.IRunningApplication;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.freedom.FreedomException;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IAttachmentService {
	/**
	 * Byte-array uploads carry an isTemporary flag. The second overload also takes a source URL
	 * and a user instead of an app id.
	 */
	public IAttachment addAttachment(byte[] bytes, String name, String contentType, String appId, boolean isTemporary);

    public IAttachment addAttachment(byte[] bytes, String name, String sourceUrl, String contentType, String user, boolean isTemporary);
    
    /**
     * File uploads come in two overloads: one without user or app, and one with both.
     */
    public IAttachment addAttachment(File file, String name, String contentType);

    public IAttachment addAttachment(File file, String name, String contentType, String userId, String appId);

    public IAttachment getAttachmentById(IHttpHelper httpHelper, String attachmentId, String appId);

    public IAttachment getAttachmentByUuid(IHttpHelper httpHelper, String attachmentUUID, String appId);

    public IAttachment getAttachmentByUuidNoSecurity(IHttpHelper httpHelper, String attachmentUUID, String appId);

	/**
	 * This is the only method here that throws SQLException directly.
	 */
	public Map<String, String> getAttachmentsInfo(String formName, String currentRecordId) throws SQLException;

	/**
	 * Listing can fail with ServiceAuthenticationException as well as FreedomException, and it
	 * takes the record ACL as a string.
	 */
	public List<Map<String, Object>> getAvailableAttachmentList(String formUid, String recordUid, String appId, String recordACL) throws FreedomException, ServiceAuthenticationException;

	/**
	 * Accepts either a form UID or a table name in one string parameter.
	 */
	public boolean checkForAttachments(IRunningApplication runningApplication, String formUidOrTableName);

	/**
	 * Check validity of attachment file.
	 */
	public void checkFileValidity(long length, String filename, String contentType);
}
