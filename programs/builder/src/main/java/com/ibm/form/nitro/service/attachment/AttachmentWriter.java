package com.ibm.form.nitro.service.attachment;

import com.ibm.form.nitro.datastore.model.IAttachment;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Writes an attachment as the JSON a form's attachment field holds.
 */
public class AttachmentWriter {

	private AttachmentWriter() {
	}

	/**
	 * The attachment's id, uuid, file name, content type, size and creation time. With a download
	 * base URL the JSON also holds the attachment's URL (the base followed by the uuid); with
	 * pIncludeContent the content is included, Base64 encoded.
	 */
	public static String toJSON(IAttachment pAttachment, String pDownloadBaseUrl, boolean pIncludeContent) {
		JsonObject json = new JsonObject();
		json.addProperty("id", pAttachment.getId()); //$NON-NLS-1$
		json.addProperty("uuid", pAttachment.getUuid()); //$NON-NLS-1$
		json.addProperty("fileName", pAttachment.getFileName()); //$NON-NLS-1$
		json.addProperty("contentType", pAttachment.getContentType()); //$NON-NLS-1$
		byte[] content = pAttachment.getContent();
		if (content != null) {
			json.addProperty("size", content.length); //$NON-NLS-1$
		}
		if (pAttachment.getCreationTime() != null) {
			json.addProperty("created", pAttachment.getCreationTime().getTime()); //$NON-NLS-1$
		}
		if (pDownloadBaseUrl != null) {
			json.addProperty("url", pDownloadBaseUrl + pAttachment.getUuid()); //$NON-NLS-1$
		}
		if (pIncludeContent && content != null) {
			json.addProperty("content", Base64.getEncoder().encodeToString(content)); //$NON-NLS-1$
		}
		return json.toString();
	}
}
